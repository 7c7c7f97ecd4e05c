/*
 * Runs the MonitorCore singleton's dispatchTask on the calling thread, with failures caught and
 * logged by SafeRunnable.
 */
package app.monitor;

import app.monitor.executor.SafeRunnable;
import com.stats.sdk.MonitorCore;

public final class DispatchTask extends SafeRunnable {
    @Override
    public void doWork() {
        MonitorCore.getInstance().dispatchTask.run();
    }
}
