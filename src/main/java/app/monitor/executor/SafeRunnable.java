/*
 * Base for pool tasks: subclasses put their work in doWork, and run catches any Throwable from it.
 * The failure is then logged with the thread name, the process name and pid from
 * PerformanceMonitor.sample, and the stack trace. Because the error never leaves run, the
 * executor's afterExecute receives a null throwable and the worker thread survives.
 */
package app.monitor.executor;

import app.monitor.PerformanceMonitor;
import com.stats.sdk.common.Logger2;

/**
 * 实现Runnable，内部try catch保护。
 */
public abstract class SafeRunnable implements Runnable {
    public abstract void doWork();

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable e) {
            Logger2.log(
                    "SNRunnable",
                    new StringBuilder(128)
                            .append("\r\n")
                            .append("FATAL EXCEPTION:")
                            .append(Thread.currentThread().getName())
                            .append("\r\n")
                            .append("Process: ")
                            .append(PerformanceMonitor.sample.processName)
                            .append(", PID: ")
                            .append(PerformanceMonitor.sample.pid)
                            .append("\r\n")
                            .append(Logger2.stackTrace(e))
                            .toString(),
                    true
            );
        }
    }
}
