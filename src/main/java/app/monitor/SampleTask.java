/*
 * Takes one performance sample via PerformanceMonitor.collectSample each time it is run, guarded
 * by SafeRunnable.
 */
package app.monitor;

import app.monitor.executor.SafeRunnable;

/**
 * 性能监控任务
 * 采集应用性能数据并保存到缓冲区
 */
public final class SampleTask extends SafeRunnable {

    @Override
    public void doWork() { //收集app运行时info
        PerformanceMonitor.collectSample();
    }
}
