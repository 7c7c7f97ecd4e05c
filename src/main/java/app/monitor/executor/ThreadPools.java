/*
 * Lazily creates three shared executors, each with double-checked locking on the class. The
 * volatile fields make sure another thread never sees a half-built pool. The two DedupThreadPools
 * drop tasks whose hash matches a running one, while the loop scheduler is a plain single-thread
 * scheduled executor.
 */
package app.monitor.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadPools {
    public static volatile DedupThreadPool httpPool = null; // HTTP请求线程池
    public static volatile ScheduledExecutorService loopScheduler = null; // 定时循环调度器
    public static volatile DedupThreadPool singlePool = null; // 单线程任务线程池

    /**
     * 获取HTTP请求线程池
     */
    public static DedupThreadPool getHttpPool() {
        // ThreadPoolExecutor adds threads beyond the 2 core ones only when the 400-slot queue is
        // full, so a third thread appears only under that load.
        if (httpPool == null) {
            synchronized (ThreadPools.class) {
                if (httpPool == null) { // 双重检查锁定
                    // 创建HTTP请求线程池，支持去重
                    httpPool = new DedupThreadPool(
                            2, // 核心线程数
                            4, // 最大线程数
                            60, // 空闲时间（秒）
                            TimeUnit.SECONDS, // 空闲时间单位
                            new ArrayBlockingQueue<Runnable>(400), // 任务队列
                            "http" // 线程池名称
                    );
                }
            }
        }
        return httpPool; // 返回线程池实例
    }

    public static ScheduledExecutorService getLoopScheduler() {
        if (loopScheduler == null) {
            synchronized (ThreadPools.class) {
                if (loopScheduler == null) { // 双重检查锁定
                    // 创建单线程定时调度器
                    loopScheduler = Executors.newScheduledThreadPool(1, new DedupThreadPool.NamedThreadFactory("loop"));
                }
            }
        }
        return loopScheduler;
    }

    public static DedupThreadPool getSinglePool() {
        // With 0 core threads and at most 1, queued tasks run one at a time in queue order on a
        // single thread, which ends after 60 seconds idle.
        if (singlePool == null) {
            synchronized (ThreadPools.class) {
                if (singlePool == null) { // 双重检查锁定
                    // 创建单线程任务线程池，支持去重
                    singlePool = new DedupThreadPool(
                            0, // 核心线程数
                            1, // 最大线程数
                            60, // 空闲时间（秒）
                            TimeUnit.SECONDS, // 空闲时间单位
                            new ArrayBlockingQueue<Runnable>(800), // 任务队列
                            "single" // 线程池名称
                    );
                }
            }
        }
        return singlePool;
    }
}
