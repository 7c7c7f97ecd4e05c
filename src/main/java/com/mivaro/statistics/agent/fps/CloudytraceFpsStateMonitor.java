/*
 * Samples frame rate by counting Choreographer frame callbacks in windows that last at least 1000
 * units of aw.c(). When a window closes with a nonzero count below the configured limit, an
 * AdrAddTask is handed to StatisticsService.a().a(), at most once per 10000 units, and the task
 * forwards the data to TraceMachine.syncAdrData. getInstance supplies one shared instance. start
 * posts the callback, each frame reposts it, and stop or the StatisticsService.a().u() check
 * removes it.
 */
package com.mivaro.statistics.agent.fps;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import com.mivaro.statistics.agent.tracing.TraceMachine;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.aw;
import com.mivaro.statistics.tools.o;

public final class CloudytraceFpsStateMonitor {
    /**
     * 上一次采样的时间戳
     */
    private long lastTime = 0L;
    /**
     * 当前采样次数
     */
    private long curSm = 0L;
    /**
     * 初始化标志
     */
    private boolean initFlag = false;
    /**
     * 帧回调调度器
     */
    private Choreographer choreographer;
    /**
     * callback
     */
    private Choreographer.FrameCallback callback = null;

    /**
     * 上一次添加卡顿数据的时间戳
     */
    private long lastAddTimeStamp = 0L;

    /**
     * 开始处理数据
     */
    public final void start() {
        try {
            // choreographer is only set in the constructor when SDK_INT is 16 or above. Otherwise start
            // only logs.
            if (choreographer != null) {
                // Any exception is caught, so start never throws; without a choreographer it only
                // calls o.e.
                initChoreographer();
            } else {
                o.e("\u65e0\u6cd5\u83b7\u53d6\u5361\u987f\u4fe1\u606f\uff0c\u5e94\u7528\u7248\u672c\u592a\u4f4e");
            }
        } catch (Exception e) {
            o.f("start adrCheck failure, " + e.getMessage());
        }

    }

    /**
     * 结束处理数据
     */
    @TargetApi(16)
    public final void stop() {
        try {
            if (choreographer != null) {
                choreographer.removeFrameCallback(callback);
            }
            // Clearing the flag lets a later start post the callback again.
            setInitFlag(this, false);
        } catch (Exception e) {
            o.f("stop adrCheck failure, " + e.getMessage());
        }
    }

    /**
     * Creates the instance lazily on first use; the constructor is protected.
     */
    public static CloudytraceFpsStateMonitor getInstance() {
        if (instance == null) {
            instance = new CloudytraceFpsStateMonitor();
        }
        return instance;
    }

    private static CloudytraceFpsStateMonitor instance;

    protected CloudytraceFpsStateMonitor() {
        // Below API 16 choreographer stays null, so start only calls o.e and stop skips the
        // removal.
        if (Build.VERSION.SDK_INT >= 16) {
            choreographer = Choreographer.getInstance();
        }
    }

    @TargetApi(16)
    private void initChoreographer() {
        //校验通参开关
        if (!aw.k()) {
            o.e("\u672a\u83b7\u53d6\u5230\u91c7\u6837\u7387\uff0c\u6216\u8005\u670d\u52a1\u7aef\u4e0b\u53d1\u505c\u7528\u5361\u987f\u68c0\u6d4b");
            return;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            // doFrame resets initFlag to false on every frame, so this guard holds only until the
            // first frame; removing before posting keeps at most one callback pending.
            if (!initFlag) {
                initFlag = true;
                if (callback == null) {
                    callback = new CallbackImpl(this);
                }
                // Each start opens a new window with a zero count.
                curSm = 0;
                lastTime = aw.c();
                choreographer.removeFrameCallback(callback);
                choreographer.postFrameCallback(callback);
            }
        } else {
            o.e("\u624b\u673a\u7248\u672c\u592a\u4f4e " + Build.VERSION.SDK_INT + "\uff0c\u65e0\u6cd5\u83b7\u53d6\u5e27\u4fe1\u606f.");
        }
    }

    @TargetApi(16)
    public final void dealFrame(long frameTimeNanos) {
        if (Build.VERSION.SDK_INT >= 16) {
            // 继续下一次调用
            choreographer.postFrameCallback(callback);
            // When u() is true, the callback posted just above is removed, so frames stop until
            // start is called again.
            if (!StatisticsService.a().u()) {
                long nowTime = aw.c();
                long diffTime = nowTime - lastTime;
                // Example: with a limit of 50, a window of 1005 units holding 30 frames is
                // reported if 10000 units have passed since the last report; a count of 0 or of 50
                // or more is not reported.
                if (diffTime >= 1000) {
                    int config = StatisticsService.a().r().r();
                    if (curSm > 0 && curSm < config) {
                        o.c("nowTime - lastTime = " + diffTime + ", curSm = " + curSm);
                        if (nowTime - lastAddTimeStamp >= 10000) {
                            //重新校验通参key
                            if (!aw.k()) {
                                // stop removes the callback that was already reposted for the next
                                // frame.
                                stop();
                                return;
                            }
                            StatisticsService.a().a(new AdrAddTask(diffTime, curSm));
                            lastAddTimeStamp = nowTime;
                        }
                    }
                    // Every closed window resets the count and start time, whether or not it was
                    // reported; the frame that closes a window is not counted.
                    curSm = 0;
                    lastTime = aw.c();
                } else {
                    curSm++;
                }
            } else {
                choreographer.removeFrameCallback(callback);
            }
        }
    }

    /**
     * A static setter that also returns the value it stored.
     */
    public static boolean setInitFlag(CloudytraceFpsStateMonitor monitor, boolean initFlag) {
        monitor.initFlag = initFlag;
        return initFlag;
    }

    /**
     * 采样数据处理类
     */
    class AdrAddTask implements Runnable {
        /**
         * Holds the window length and frame count taken when the task is created.
         */
        long spendTime = 0L;
        long smValue = 0L;

        AdrAddTask(long spendTime, long smValue) {
            this.spendTime = spendTime;
            this.smValue = smValue;
        }

        @Override
        public void run() {
            try {
                // Indexes 0 and 1 of the StatisticsService.a().o() array become the class and
                // method names; any exception drops the report silently.
                String[] classAndMethod = StatisticsService.a().o();
                TraceMachine.syncAdrData(spendTime, classAndMethod[0], classAndMethod[1], smValue);
                o.c("\u5df2\u6dfb\u52a0\u5361\u987f\u6570\u636e\u5230\u961f\u5217");
            } catch (Exception e) {

            }
        }

    }

    @TargetApi(16)
    class CallbackImpl implements Choreographer.FrameCallback {
        final CloudytraceFpsStateMonitor monitor;

        CallbackImpl(CloudytraceFpsStateMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // The flag is cleared before each frame, so a start call between frames removes and
            // reposts the callback.
            CloudytraceFpsStateMonitor.setInitFlag(monitor, false);
            monitor.dealFrame(frameTimeNanos);
        }
    }
}
