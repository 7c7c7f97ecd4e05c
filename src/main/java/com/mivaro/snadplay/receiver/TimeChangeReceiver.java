/*
 * Posts one TimeEvent per day once the clock passes 19:00:00 plus a random offset of up to five
 * minutes either way. It is driven by the system's once-a-minute ACTION_TIME_TICK broadcast. The
 * per-day state lives in instance fields, so it lasts only while one receiver instance stays
 * registered.
 */
package com.mivaro.snadplay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivaro.snadlib.utils.TimeUtils;
import com.mivaro.snadplay.event.TimeEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：每天固定时间通知检查广告更新
 */

public class TimeChangeReceiver extends BroadcastReceiver {

    private static final int SHIFTING = 300;
    boolean isChecked = false;
    long randomTimeDelay = 0;
    private long lastTime = 0;
    private SimpleDateFormat sdf;

    public TimeChangeReceiver() {
        randomTimeDelay = getRandomMs(SHIFTING);
        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Log.e("test", randomTimeDelay + "ms");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equalsIgnoreCase(intent.getAction())) {
            if (!TimeUtils.isSameDayOfMillis(lastTime, System.currentTimeMillis())) {
                isChecked = false;
                randomTimeDelay = getRandomMs(SHIFTING);
                lastTime = System.currentTimeMillis();
            }
            Calendar c = Calendar.getInstance();
            // Builds today's date with an unpadded month and day; the "yyyy/MM/dd" pattern still
            // parses it. The time equals Constant.CHECK_UPDATE_TIME but is written out here.
            String s = "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + " 19:00:00";
            try {
                Date date = sdf.parse(c.get(Calendar.YEAR) + s);
                // Because ticks come once a minute, an offset of +150000 ms sets the target to
                // 19:02:30 and the event is posted on the 19:03 tick. A receiver registered after
                // the target posts on its first tick.
                if (date.getTime() + randomTimeDelay <= System.currentTimeMillis() && !isChecked) {
                    isChecked = true;
                    EventBus.getDefault().post(new TimeEvent());
                }
            } catch (Exception e) {
                Log.e("AD_Play", e.getMessage());
            }
        }
    }


    /**
     * 在 ±time 秒范围内随机的时间偏移  单位 ms
     *
     * @param time 时间  单位s
     * @return Milliseconds 毫秒
     */
    public static long getRandomMs(int time) {
        // The result lies in (-time*1000, time*1000] ms; for time 300 and Math.random() 0.25 it is
        // 300000 - 150000 = 150000.
        return (long) ((time * 1000f) - ((time * 1000f) * Math.random() * 2f));
    }
}
