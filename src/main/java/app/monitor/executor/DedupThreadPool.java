/*
 * Wraps ThreadPoolExecutor so that a task is dropped when a task with the same hashCode is
 * currently executing. beforeExecute records the hash in runningTasks and afterExecute removes it,
 * while execute and submit check the map first. Only executing tasks are recorded, so equal tasks
 * waiting in the queue are not detected. Threads come from NamedThreadFactory, and tasks rejected
 * by a full queue go to RejectHandler, which logs and discards them.
 */
package app.monitor.executor;

import com.common.lang.text.LogBuilder;
import com.stats.sdk.util.StringUtils;
import com.stats.sdk.common.Logger2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带去重功能的线程池
 * 继承自ThreadPoolExecutor，添加任务去重、命名线程等功能
 */
public class DedupThreadPool extends ThreadPoolExecutor {
    // 记录正在执行的任务哈希值
    public ConcurrentHashMap<Integer, Integer> runningTasks = new ConcurrentHashMap<>();

    // 构造方法，支持自定义核心线程数、最大线程数、空闲时间、任务队列等
    public DedupThreadPool(int corePoolSize,
                           int maximumPoolSize,
                           long keepAliveTime,
                           TimeUnit unit,
                           BlockingQueue<Runnable> workQueue,
                           String name) {
        // 调用父类构造方法，使用自定义线程工厂和拒绝策略
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new NamedThreadFactory(name),  new RejectHandler());
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        // Runs on the worker thread after the task finishes, even if it threw, so the entry is
        // cleared on every outcome.
        super.afterExecute(r, t); //父类方法
        //当前任务从正在执行任务集合中移除
        runningTasks.remove(r.hashCode());
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // The hash is stored as both key and value, so a non-null get in isDuplicate means a task
        // with that hash is running.
        final int key = r.hashCode(); //取得当前任务哈希值，并将当前任务添加到正在执行任务集合中
        runningTasks.put(key, key);
    }

    /**
     * 检查任务是否重复
     */
    public final boolean isDuplicate(Runnable r) {
        // SendQueueTask hashes by its queue type, so a second task for a queue type already running
        // is a duplicate; other tasks keep Object's hashCode, so a match means that same instance
        // is running now.
        if (runningTasks.get(r.hashCode()) != null) {
            Logger2.error(LogBuilder.start("队列中已有同类型任务:").append(r.hashCode()).toString());
            return true;
        }
        return false;
    }

    @Override
    public void execute(Runnable r) {
        // A duplicate is dropped silently, with no exception to the caller.
        if (isDuplicate(r)) {
            return;
        }
        if (StringUtils.check(r instanceof SafeRunnable)) {
            Logger2.warn("execute", "runnable is not instanceof SNRunnable!");
        }
        super.execute(r);
    }

    @Override
    public Future<?> submit(Runnable r) {
        if (isDuplicate(r)) {
            // Callers must handle a null Future for dropped duplicates; super.submit wraps r in a
            // FutureTask and passes it to this class's execute, so the map records the wrapper's
            // hash.
            return null;
        }
        if (StringUtils.check(r instanceof SafeRunnable)) {
            Logger2.warn("submit", "runnable is not instanceof SNRunnable!");
        }
        return super.submit(r);
    }

    /**
     * 自定义拒绝任务处理器，当线程池队列已满时打印错误日志
     */
    public static class RejectHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Only logs; the task is discarded and the submitting caller gets no exception.
            Logger2.error(LogBuilder.start("当前线程池队列已满，抛弃任务：")
                    .append(r.hashCode())
                    .append(",最大线程数：")
                    .append(executor.getMaximumPoolSize())
                    .append(",排队数：")
                    .append(executor.getQueue().size())
                    .toString());
        }
    }

    /**
     * 自定义线程工厂，设置线程名称和优先级
     */
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so threads are named e.g. statistics:http-1, statistics:http-2.
         */
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        public NamedThreadFactory(String name) {
            this.group = Thread.currentThread().getThreadGroup();
            this.namePrefix = "statistics:" + name + "-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 means no requested size.
            final Thread thread = new Thread(this.group, r, this.namePrefix + this.threadCounter.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from the thread creating it, so
            // both are reset here to non-daemon and normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
