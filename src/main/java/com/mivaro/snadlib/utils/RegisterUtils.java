/*
 * Null-tolerant wrappers around the default EventBus: register and unregister act only when
 * needed, so repeated calls are harmless, and postEvent delivers network-error events to
 * subscribers.
 */
package com.mivaro.snadlib.utils;

import com.mivaro.snadlib.event.EventNetAbnormal;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:注册公共类
 */
public class RegisterUtils {

    public static void registerEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        // Checked first because EventBus throws when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 发送网络异常消息到事件订阅函数
     */
    public static void postEvent(EventNetAbnormal abnormal) {
        if (abnormal == null) {
            return;
        }
        EventBus.getDefault().post(abnormal);
    }

}
