/*
 * Synchronizes with an NTP server through TrueTime and serves network-corrected time, falling back
 * to the device clock. init has to complete successfully before getNetTime returns network time.
 */
package com.mivaro.snadlib.utils;

import com.instacart.library.truetime.TrueTime;
import com.mivaro.snadlib.utils.rxjava.SchedulerTransformer;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetTimeUtil {

    public static final String USTC_HOST = "ntp.ntsc.ac.cn";

    public static void init() {

        LogUtil.e("AD_Play", "开始同步网络时间");
        // If initialize() or now() throws, the catch block only logs and the Single never emits,
        // so neither subscribe callback runs.
        Single.create(emitter -> {
            try {
                TrueTime.build()
                        .withNtpHost(USTC_HOST)
                        .initialize();

                Date date = TrueTime.now();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                emitter.onSuccess("当前时间：" + format.format(date));
            }
            catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("AD_Play", "网络时间同步失败");
            }
        })
                .compose(new SchedulerTransformer())
                .subscribe(s -> {
                    LogUtil.e("AD_Play", "网络时间同步完成，当前时间：" + s);
                }, throwable -> {
                    LogUtil.e("AD_Play", "网络时间同步失败！");
                });

    }

    public static long getNetTime() {

        try {
            Date date = TrueTime.now();
            return date.getTime();
        }
        catch (Exception e) {
            // Reached when TrueTime.now() throws, for example before init has completed.
            return System.currentTimeMillis();
        }
    }
}
