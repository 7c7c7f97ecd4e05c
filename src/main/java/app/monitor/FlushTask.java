/*
 * Calls MonitorCore's flush when run, with any thrown error caught and logged by SafeRunnable.
 */
package app.monitor;

import app.monitor.executor.SafeRunnable;
import com.stats.sdk.MonitorCore;

public final class FlushTask extends SafeRunnable {

    @Override
    public void doWork() {
        MonitorCore.getInstance().flush();
    }
}
