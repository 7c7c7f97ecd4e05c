/*
 * Collects method timing records and frame-sample records into two static lists. startTracing
 * stores a per-thread ActivityTrace, but only when aw.j() allows it. enterMethod then builds Trace
 * objects keyed to that context: the synchronized three-argument overload stores the result as the
 * thread's current trace, which exitMethod() completes and appends to mTraceList if its spend time
 * exceeds StatisticsService.a().r().o(). startTracing must run on the thread before enterMethod,
 * or enterMethod returns null. syncAdrData appends records to mAdrList and sends message 13 once
 * the list holds more than 10.
 */
package com.mivaro.statistics.agent.tracing;

import android.text.TextUtils;

import com.mivaro.statistics.beans.b;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.aw;
import com.mivaro.statistics.tools.o;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 页面与页面方法栈及流程
 */
public class TraceMachine {

    /**
     * 方法追踪链
     */
    public static List<Trace> mTraceList = new ArrayList<Trace>();

    /**
     * 卡顿数据数组
     */
    public static List<b> mAdrList = new ArrayList<b>();

    /**
     * 追踪者环境
     */
    private static ThreadLocal<ActivityTrace> traceThreadLocal = new ThreadLocal<ActivityTrace>();

    /**
     * The argument is ignored; all tracing goes through static members.
     */
    protected TraceMachine(Trace trace) {
    }

    /**
     * 启动追踪
     * @param name 追踪名称
     */
    public static void startTracing(String name) {
        startTracing(name, false);
    }

    /**
     * 启动追踪
     * @param name 追踪名称
     */
    public static void startTracing(String name, boolean destroy) {
        // The three-argument form does not read destroy or keepTimes, so this overload and the
        // one-argument one end the same way.
        startTracing(name, false, false);
    }

    /**
     * 启动追踪
     * @param name 追踪名称
     */
    public static void startTracing(String name, boolean destroy, boolean keepTimes) {
        try {
            // When this check fails no context is stored, so enterMethod on this thread logs and
            // returns null.
            if (!aw.j()) {//是否采集判断
                o.d("[startTracing] \u91c7\u6837\u8bbe\u7f6e\u4e3a\u7a7a\u6216\u8005\u4e0d\u5728\u91c7\u96c6\u8303\u56f4\u5185\uff0c\u4e0d\u91c7\u96c6");
                return;
            } else {
                o.d("[startTracing] name " + name + "\u53ef\u4ee5\u91c7\u96c6");
            }

            // A new context replaces any earlier one on this thread, dropping its current trace.
            ActivityTrace trace = new ActivityTrace();
            trace.enterTime = aw.c();
            trace.key = aw.d();
            trace.name = name;

            //给每个traceContext设置一个ActivityTrace对象,内部存有该环境的追踪标识
            traceThreadLocal.set(trace);

        } catch (Exception e) {
            o.f("[startTracing] occur exception, " + e);
        }
    }

    /**
     * 方法进入点
     */
    public static Trace enterMethod(String method) {
        return enterMethod(method, null);
    }

    /**
     * 方法进入点
     */
    public static synchronized void enterMethod(Trace tr, String method,
                                                ArrayList<String> parameters) {
        // The tr argument is unused; the new trace becomes the one exitMethod() completes, and
        // nothing is stored if the thread has no context.
        Trace returnTrace = enterMethod(method, parameters);
        if (returnTrace != null &&  traceThreadLocal.get()!= null) {
            traceThreadLocal.get().trace = returnTrace;
        }
    }

    /**
     * 方法进入点
     */
    @Deprecated
    public static Trace enterMethod(String method, ArrayList<String> parameters) {
        o.c("[enterMethod] method = " + method);
        ActivityTrace activityTrace = traceThreadLocal.get();
        if (activityTrace == null) {
            o.e("[enterMethod] activtyTrace is null");
            return null;
        }
        Trace trace = new Trace();
        // Example: "com.x.Foo#bar" gives class "com.x.Foo" and method "bar"; "a#b#c" keeps only
        // "a" and "b"; a string without '#' becomes the class name and leaves the method unset.
        String[] methodInfo = method.split("#");
        trace.setStartTime(aw.c());
        if (methodInfo != null && methodInfo.length >= 2) {
            trace.setClzName(methodInfo[0]);
            trace.setMethodName(methodInfo[1]);
        } else {
            trace.setClzName(method);
        }
        // The key ties the trace to the context created by startTracing on this thread.
        trace.setKey(activityTrace.key);
        return trace;
    }

    public static synchronized void exitMethod() {
        ActivityTrace activityTrace = traceThreadLocal.get();
        if (activityTrace == null) {
            o.e("[exitMethod] activtyTrace is null");
            return;
        }
        // The stored trace is not cleared here, so a repeated call reaches the isFinish check with
        // the same object.
        Trace trace = activityTrace.trace;

        if (trace == null) {
            o.e("[exitMethod] trace is null");
            return;
        }
        if (StatisticsService.a().r() == null) {//尚未初始化完成不采集
            return;
        }
        if (trace.isFinish()) {
            o.e("trace \u6570\u636e\u5df2\u810f\uff0c\u5ffd\u7565\u540e\u7eed\u5904\u7406");
            return;
        }
        trace.setEndTime(aw.c());
        // The comparison is strict: with a threshold of 100, a spend time of 100 is dropped and
        // 101 is kept.
        if (trace.buildSpendTime() > StatisticsService.a().r().o()) {//配置过滤小于该时间的数据
            o.e(" add trace -> " + trace);
            mTraceList.add(trace);
        } else {
            o.e("[exitMethod] invalid spend time");
        }
    }

    @Deprecated
    public static synchronized void exitMethod(Trace trace) {
        ActivityTrace activityTrace = traceThreadLocal.get();
        if (activityTrace == null) {
            o.e("[exitMethod] activtyTrace is null");
            return;
        }

        if (trace == null) {
            o.e("[exitMethod] trace is null");
            return;
        }

        if (trace.getStartTime() == 0L) {
            o.e("[exitMethod] loss start time, no need to trace");
            return;
        }

        if (StatisticsService.a().r() == null) {//尚未初始化完成不采集
            return;
        }

        trace.setEndTime(aw.c());

        if (trace.buildSpendTime() > StatisticsService.a().r().o()) {//配置过滤小于该时间的数据
            o.e(" add trace -> " + trace);
            mTraceList.add(trace);
        } else {
            o.e("[exitMethod] invalid spend time");
        }
    }

    /**
     * The argument appears only in the log message; the call clears this thread's context.
     */
    public static void unloadTraceContext(Object context) {
        if (traceThreadLocal.get() != null) {
            o.c("[unloadTraceContext] ..." + context);
            traceThreadLocal.set(null);
        }
    }

    public static synchronized void syncAdrData(long spendTime, String clzName, String methodName, long smValue) {

        try {
            b adrBean = new b();
            adrBean.a(spendTime);
            adrBean.c(aw.l());
            adrBean.b(clzName);
            // Example: "Foo@onResume" becomes "onResume", "@x" becomes "x", and "x@" stays "x@"
            // because its split yields one part.
            if (!TextUtils.isEmpty(methodName) && methodName.indexOf("@") != -1) {
                String[] parts = methodName.split("@");
                if (parts.length > 1) {
                    methodName = parts[1];
                }
            }
            adrBean.a(methodName);
            adrBean.b(smValue);
            // The size is read before the lock, and the local count is that value plus one.
            int size = mAdrList.size();
            synchronized (mAdrList) {
                mAdrList.add(adrBean);
                size++;
            }

            // mAdrList is not emptied here, so while it holds more than 10 entries every call
            // sends message 13 again.
            if (size > 10) {
                StatisticsService.a().s().sendEmptyMessage(13);

            }

        } catch (Exception e) {
            o.f("[syncAdrData] occur exception, " + e);
        }

    }
}
