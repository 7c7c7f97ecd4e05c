/*
 * Wraps Android Handler message sending so that, by default, a new message first removes every
 * pending message with the same what, leaving only the latest one queued. Each send path, post
 * included, drops the call when the handler is null or its looper thread is no longer alive, as
 * judged by isThreadQuit. Extra values travel in msg.obj, in the message Bundle under KEY_OBJ_2
 * and KEY_OBJ_3, or in a two-slot Object[] that getRespData and getRequestTag take apart on the
 * receiving side. clearHandler empties the whole queue when the handler's owner is released.
 */
package com.mivaro.snadlib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Date;

/**
 * 消息发送类，Handler类发送消息的封装，消息默认为单发最后一条消息模式，
 * 释放时需要使用clearHandler()清空Handler消息
 */
public class MsgUtils {

    // 索引
    public static final int IDX_RESP_OBJECT = 0;
    /**
     * Slots of the Object[] that the resp_object/request_object overload stores in msg.obj:
     * getRespData reads slot 0 and getRequestTag reads slot 1.
     */
    public static final int IDX_TAG_OBJECT = 1;
    // Bundle 中的 key
    public static final String KEY_OBJ_2  = "obj_2";
    /**
     * The Date/Date/String overload stores obj_2 and obj_3 under these keys and the Date/Date
     * overload stores only obj_2, both as Serializable; the delayed String overload stores obj_2
     * with putString, so receivers must read each key with the type its sender used.
     */
    public static final String KEY_OBJ_3  = "obj_3";
    public static final String KEY_TAG_1  = "tag_1";
    public static final String KEY_LIST   = "list";

    /**
     * obj 长度，统一使用2个 obj
     */
    public static final int OBJECT_DEF_NUM   = 2;

    /**
     * 发送消息
     * 
     * @param handler
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     * @param obj_2
     * @param obj_3
     */
    public static void sendMsg(Handler handler, int what, int arg1, int arg2, Date obj, Date obj_2, String obj_3) {

        // When the handler is null or its looper thread has died, the call returns without sending
        // and gives the caller no signal.
        if (handler != null && (!isThreadQuit(handler))) {
            // removeMessages(what) removes every pending message with this what, whatever its
            // args, obj or due time, so only the message sent below stays queued.
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            // obtainMessage takes a Message from the global pool and sets this handler as its
            // target.
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            // getData() creates the Bundle on first use, so both puts land in the same Bundle
            // attached to msg.
            msg.getData().putSerializable(KEY_OBJ_2, obj_2);
            msg.getData().putSerializable(KEY_OBJ_3, obj_3);
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送消息
     * 
     * @param handler
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     * @param obj_2
     */
    public static void sendMsg(Handler handler, int what, int arg1, int arg2, Date obj, Date obj_2) {

        if (handler != null && (!isThreadQuit(handler))) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            msg.getData().putSerializable(KEY_OBJ_2, obj_2);
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送消息
     * 
     * @param handler
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     */
    public static void sendMsg(Handler handler, int what, int arg1, int arg2, Object obj) {

        if (handler != null && (!isThreadQuit(handler))) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            // obj may be any object, but if it is an Object[] the receiver's getRespData returns
            // its first element rather than the array.
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送消息
     * 
     * @param handler
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     * @param clear
     */
    public static void sendMsg(Handler handler, int what, int arg1, int arg2, Object obj, boolean clear) {

        if (handler != null && (!isThreadQuit(handler))) {
            // With clear false, earlier messages of this what stay queued and this one is added
            // behind them, so each is handled in turn.
            if (clear && handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * 延时 多少毫秒发送 传obj
     * 
     * @param handler
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     * @param delay
     */
    public static void sendMsg(Handler handler, int what, int arg1, int arg2, Object obj, long delay) {

        if (handler != null && (!isThreadQuit(handler))) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            // Because earlier pending messages of this what were removed first, repeated calls
            // restart the wait: calls at 0 ms and 300 ms with delay 500 give one delivery near 800
            // ms.
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 延时 多少毫秒发送 传obj
     * 
     * @param handler
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     * @param delay
     * @param clear
     */
    public static void sendMsg(Handler handler, int what, int arg1, int arg2, Object obj, long delay, boolean clear) {

        if (handler != null && (!isThreadQuit(handler))) {
            // Without clear, calls at 0 ms and 300 ms with delay 500 queue two messages, delivered
            // near 500 ms and 800 ms.
            if (clear && handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 延时 多少毫秒发送 传obj
     * 
     * @param handler
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     * @param obj_2
     * @param delay
     */
    public static void sendMsg(Handler handler, int what, int arg1, int arg2, Object obj, String obj_2, long delay) {

        if (handler != null && (!isThreadQuit(handler))) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            msg.getData().putString(KEY_OBJ_2, obj_2);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 发送消息 最后一条 单发
     * 
     * @param handler
     * @param what
     */
    public static void sendMsg(Handler handler, int what) {

        if (handler != null && (!isThreadQuit(handler))) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = handler.obtainMessage();
            msg.what = what;
            // A zero delay makes this an immediate send, placed behind messages that are already
            // due.
            handler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * 发送延时消息 最后一条 单发 延时
     * 
     * @param handler
     * @param what
     * @param delay
     *            延时多少毫秒
     */
    public static void sendMsg(Handler handler, int what, long delay) {

        if (handler != null && (!isThreadQuit(handler))) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = handler.obtainMessage();
            msg.what = what;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 发送Runnable
     *
     * @param handler
     * @param runnable
     */
    public static void post(Handler handler, Runnable runnable) {

        if (handler != null && (!isThreadQuit(handler))) {
            // Nothing is removed first, so each call queues another run of the runnable.
            handler.post(runnable);
        }
    }

    /**
     * 清空Handler的消息和回调
     * 
     * @param handler
     */
    public static void clearHandler(Handler handler) {

        if (handler == null) {
            return;
        }
        // A null token removes every pending callback and message of this handler, whatever its
        // what; unlike the send methods, this runs even when the looper thread has died.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 删除此handler对应的某一what值的消息，释放时调用 clearHandler(handler)方法
     * 
     * @param handler
     * @param message
     *            确定删除的消息
     */
    public static void removeMsg(Handler handler, int message) {

        // Unlike clearHandler, this removes nothing once the looper thread is no longer alive.
        if (handler != null && (!isThreadQuit(handler))) {
            if (handler.hasMessages(message)) {
                handler.removeMessages(message);
            }
        }
    }

    /**
     * Handler所在线程是否已经停止
     * 
     * @param handler
     * @return
     */
    private static boolean isThreadQuit(Handler handler) {

        if (handler == null) {
            return true;
        }
        // The handler counts as quit when it has no looper, its looper has no thread, or that
        // thread is not alive; isAlive is the only test, so a looper that has quit while its
        // thread still runs passes the check.
        Looper looper = handler.getLooper();
        if (looper != null) {
            Thread thread = looper.getThread();
            if (thread == null || (!handler.getLooper().getThread().isAlive())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 发送消息 追加request 类型
     * 
     * @param handler
     * @param what
     * @param arg1
     * @param arg2
     * @param resp_object
     * @param request_object
     * @param clear
     */
    public static void sendMsg(Handler handler, int what, int arg1, int arg2, Object resp_object, Object request_object, boolean clear) {

        if (handler != null && (!isThreadQuit(handler))) {
            if (clear && handler.hasMessages(what)) {
                handler.removeMessages(what);
            }

            // A fresh two-element array is built on every send, holding the response and the
            // request tag side by side.
            Object[] objs = new Object[OBJECT_DEF_NUM];
            objs[IDX_RESP_OBJECT] = resp_object;
            objs[IDX_TAG_OBJECT] = request_object;

            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = objs;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取返回结果 不区分tag
     *
     * @param msg
     * @return
     */
    public static final Object getRespData(Message msg) {

        if (msg != null && msg.obj != null) {
            // An array is taken to be the pair from the resp/request overload, so slot 0 is
            // returned; any other obj is returned unchanged, which lets receivers call this on
            // messages from every overload.
            if (msg.obj instanceof Object[]) {
                Object[] objs = (Object[]) msg.obj;
                return objs[IDX_RESP_OBJECT];
            }
            else {
                return msg.obj;
            }
        }
        return null;
    }

    /**
     * 获取请求tag
     *
     * @param msg
     * @return
     */
    public static final Object getRequestTag(Message msg) {

        if (msg != null && msg.obj != null) {
            if (msg.obj instanceof Object[]) {
                Object[] objs = (Object[]) msg.obj;
                // An array shorter than two slots has no tag: a one-element array gives null
                // rather than an index error.
                if (objs.length < OBJECT_DEF_NUM) {
                    return null;
                }
                return objs[IDX_TAG_OBJECT];
            }
            else {
                return null;
            }
        }
        return null;
    }
}
