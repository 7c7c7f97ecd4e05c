/*
 * Formats and parses dates through a set of per-thread SimpleDateFormat instances, compares dates
 * by day or hour, and turns durations into clock strings. Each ThreadLocal field builds its
 * formatter the first time a thread calls get(), so the static helpers can share these fields
 * across threads without locking. Format helpers return an empty string on null input or failure.
 * Most parse helpers fall back to the current time instead; one returns 0 and two return null, and
 * every failure is logged through LogUtil. The day and hour checks compare Calendar fields, and
 * the list sorters parse the strings, order them newest first and format them again.
 */
package com.mivaro.snadlib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 与时间相关的工具类
 * TimeUtils
 */
public class TimeUtils {
    private static final String TAG = TimeUtils.class.getSimpleName();
    public static final int SECONDS_IN_DAY = 24 * 60 * 60;
    /**
     * Milliseconds in a fixed 24-hour day (86,400 × 1000); isSameDayOfMillis and toDay divide and
     * compare by this fixed length.
     */
    public static final long MILLIS_IN_DAY = 86400000L;
    /** 一小时毫秒数 */
    public static  final  long MILLIS_AN_HOUR = 3600000L;
    /** 华东8时区时间偏移数 */
    public static final long BEIJING_OFF_TIME = 28800000L;

    /**获取当前时间（线程安全）*/
    public static ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() {
        // Runs once per thread on its first get(), because a SimpleDateFormat holds mutable state
        // while formatting and parsing. The pattern gives day of month plus time to the
        // millisecond, in the default locale and time zone.
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd HH:mm:ss.SSS");
        }
    };
    public static String currentTimeStr(){
        // Wraps the stamp in parentheses, e.g. day 7 at 09:05:03.042 gives "(07 09:05:03.042)".
        return "("+sdf.get().format(new Date(System.currentTimeMillis()))+")" ;
    }

    /** 线程安全formater:yyyy-MM-dd_HH-mm-ss */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MM_dd_HH_mm_ss_kuzo = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        }
    };

    /** 线程安全formater:yyyy-MM-dd */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MM_dd_HH = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // The pattern is the same as SDF_yyyy_MM_dd; parseString_to_Date_SDF_yyyy_MM_dd_HH
            // reads text through this instance.
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /** 线程安全formater:yyyyMMddHHmmss */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyyMMddHHmmss = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMddHHmmss");
        }
    };

    /** 线程安全formater:yyyyMMdd_HHmmss */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyyMMdd_HHmmss = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd_HHmmss");
        }
    };

    /** 线程安全formater:mm:ss */
    public static final ThreadLocal<SimpleDateFormat> SDF_mmss = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("mm:ss");
        }
    };

    /** 线程安全formater:yyyy-MM-dd_HH-mm-ss_SSS */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MM_dd_HH_mm_ss_SSS = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS");
        }
    };

    /** 线程安全formater:yyyy-MM-dd HH:mm:ss */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MM_dd_HHmmss_SSS = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // The pattern stops at seconds, so formatting writes no milliseconds and parsing
            // expects no fractional part.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /** 线程安全formater:MM-dd HH:mm:ss */
    public static final ThreadLocal<SimpleDateFormat> SDF_MM_dd_HHmmss = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm:ss");
        }
    };

    /** 线程安全formater:yyyy-MM-dd */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MM_dd = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /** 线程安全formater:yyyy-MM-dd000000 */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MM_dd000000 = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // The six zeros are not pattern letters, so formatting writes them literally after the
            // day: yyyy-MM-dd followed by 000000.
            return new SimpleDateFormat("yyyy-MM-dd000000");
        }
    };

    /** 线程安全formater:yyyyMMdd */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyyMMdd = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    /** 线程安全formater:yyyyMMddHH0000 */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyyMMddHH0000 = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // The literal 0000 follows the hour, so minutes and seconds always print as zeros,
            // e.g. hour 14 ends in "140000".
            return new SimpleDateFormat("yyyyMMddHH0000");
        }
    };

    /** 线程安全formater:VideoFileNamePatternFormat */
    public static final ThreadLocal<SimpleDateFormat> SDF_VideoFileNamePatternFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // Same pattern as SDF_yyyy_MM_dd_HH_mm_ss_kuzo, kept as its own per-thread instance.
            return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        }
    };

    /** 线程安全formater:yyyy/MM/dd HH:mm:ss 带斜杠的 */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MM_dd_HHmmss_slash= new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }
    };

    /** 线程安全formater:yyyy_MMdd_HHmmss */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MMdd_HHmmss= new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy_MMdd_HHmmss");
        }
    };

    /** 线程安全formater:yyyy/MM/dd-HH:mm:ss带斜杠带短横线的 */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MM_dd_HHmmss_slash_dash= new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
        }
    };

    /** 线程安全formater:yyyy-MM-ddHH:mm:ss */
    public static final ThreadLocal<SimpleDateFormat> SDF_yyyy_MM_ddHHmmss= new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        }
    };


    /**
     * 把(yyyy-MM-ddHH:mm:ss) 格式的String转化成Date
     *
     * @param sDate
     * @return 返回一个long型的Date毫秒值；如果失败，返回 0
     */
    public static long parse_SDF_yyyy_MM_dd_HHmmss(final String sDate) {
        // Null or unparseable input both return 0, the epoch, so 0 also serves as the failure
        // value.
        if (sDate == null) {
            return 0l;
        }
        try {
            // Parsing uses the default time zone, so the same text gives different millis on
            // devices set to different zones.
            return SDF_yyyy_MM_ddHHmmss.get().parse(sDate).getTime();
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return 0l;
    }

    public static Date parseSDF_yyyy_MM_dd_HHmmss_slash_dash(final String sDate) {
        // Null input and parse failure both fall back to the current time rather than null, so
        // callers always receive a Date.
        if (sDate == null) {
            return new Date(System.currentTimeMillis());
        }
        try {
            return SDF_yyyy_MM_dd_HHmmss_slash_dash.get().parse(sDate);
        } catch (ParseException e) {
            LogUtil.e(TAG, "parseSDF_yyyy_MM_dd_HHmmss_slash_dash: " + e.getMessage());
        }
        return new Date(System.currentTimeMillis());
    }

    public static String formatSDF_yyyy_MM_dd_HHmmss_slash_dash(final Date date) {
        // Null gives an empty string; any exception thrown while formatting is logged and also
        // yields an empty string.
        if (date == null) {
            return "";
        }
        try {
            return SDF_yyyy_MM_dd_HHmmss_slash_dash.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, "formatSDF_yyyy_MM_dd_HHmmss_slash_dash: " + e.getMessage());
        }
        return "";
    }

    /**
     * 把(yyyy_MMdd_HHmmss) 格式的String转化成Date
     *
     * @param sDate
     * @return
     */
    public static Date parseSDF_yyyy_MMdd_HHmmss(final String sDate) {
        if (sDate == null) {
            return new Date(System.currentTimeMillis());
        }
        try {
            return SDF_yyyy_MMdd_HHmmss.get().parse(sDate);
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return new Date(System.currentTimeMillis());
    }

    /**
     * 把(yyyy/MM/dd HH:mm:ss) 格式的String转化成Date
     *
     * @param sDate
     * @return
     */
    public static Date parseSDF_yyyy_MM_dd_HHmmss_slash(final String sDate) {
        if (sDate == null) {
            return new Date(System.currentTimeMillis());
        }
        try {
            return SDF_yyyy_MM_dd_HHmmss_slash.get().parse(sDate);
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return new Date(System.currentTimeMillis());
    }

    /**
     * SDF_yyyy_MM_dd_HHmmss_slash
     *
     * @param date
     * @return
     */
    public static String formatDateSDF_yyyy_MM_dd_HHmmss_slash(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_yyyy_MM_dd_HHmmss_slash.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * SDF_yyyy_MMdd_HHmmss
     *
     * @param date
     * @return
     */
    public static String formatDateSDF_yyyy_MMdd_HHmmss(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_yyyy_MMdd_HHmmss.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatSDF_VideoFileNamePatternFormat(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_VideoFileNamePatternFormat.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatSDF_yyyyMMddHH0000(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_yyyyMMddHH0000.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatSDF_yyyy_MM_dd(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_yyyy_MM_dd.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * Takes epoch millis directly, so no null check is needed; 0 formats as the epoch day in the
     * default zone.
     */
    public static String formatSDF_yyyy_MM_dd(long date) {
        try {
            return SDF_yyyy_MM_dd.get().format(new Date(date));
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatSDF_MM_dd_HHmmss(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_MM_dd_HHmmss.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatSDF_yyyyMMdd(long date) {
        try {
            // Format.format receives a boxed Long here, which DateFormat treats as epoch
            // milliseconds.
            return SDF_yyyyMMdd.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatSDF_mmss(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_mmss.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatDateSDF_yyyy_MM_dd_HH_mm_ss_kuzo(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_yyyy_MM_dd_HH_mm_ss_kuzo.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatDateSDF_yyyyMMddHHmmss(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_yyyyMMddHHmmss.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatDateSDF_yyyy_MM_dd_HH_mm_ss_SSS(Date date) {
        if (date == null) {
            return "";
        }
        try {
            return SDF_yyyy_MM_dd_HH_mm_ss_SSS.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * 得到yyyy-MM-dd HH:mm:ss
     * @param sTime
     * @return sDate
     */
    public static Date SDF_yyyy_MM_dd_HHmmss_SSS_stringToDate(String sTime) {
        // TextUtils.isEmpty covers both null and "", so either one returns the current time
        // without attempting a parse.
        if(TextUtils.isEmpty(sTime)){
            return new Date(System.currentTimeMillis());
        }
        try {
            return SDF_yyyy_MM_dd_HHmmss_SSS.get().parse(sTime);
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return new Date(System.currentTimeMillis());
    }

    public static Date parseSDF_yyyy_MM_dd000000(String sTime) {
        if(TextUtils.isEmpty(sTime)){
            return new Date(System.currentTimeMillis());
        }
        try {
            return SDF_yyyy_MM_dd000000.get().parse(sTime);
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return new Date(System.currentTimeMillis());
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     * @param date
     * @return sTime
     */
    public static String SDF_yyyy_MM_dd_HHmmss_SSS_dateToString(Date date) {

        if(date == null) {
            return "";
        }

        try {
            return SDF_yyyy_MM_dd_HHmmss_SSS.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     * @param date
     * @return sTime
     */
    public static String formatDateSDF_yyyy_MM_dd_HHmmss_SSS(Date date) {

        if(date == null) {
            return "";
        }

        try {
            return SDF_yyyy_MM_dd_HHmmss_SSS.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatDateSDF_yyyy_MM_dd_HHmmss_SSS(long date) {

        try {
            return SDF_yyyy_MM_dd_HHmmss_SSS.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatDateSDF_yyyyMMddHHmmss(long date) {

        try {
            return SDF_yyyyMMddHHmmss.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static Date parseStringSDF_yyyyMMddHHmmss(String sTime){
        try {
            // Any exception is caught and logged and null is returned, unlike the parsers that
            // fall back to the current time; callers must check for null.
            return SDF_yyyyMMddHHmmss.get().parse(sTime);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }

    public static Date parseString_to_Date_SDF_yyyy_MM_dd_HH(String sTime){
        try {
            // Reads yyyy-MM-dd text, the pattern of SDF_yyyy_MM_dd_HH; any failure gives null.
            return SDF_yyyy_MM_dd_HH.get().parse(sTime);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }


    /**
     * yyyy-MM-dd_HH-mm-ss
     * @param date
     * @return
     */
    public static String formatDateSDF_yyyy_MM_dd_HH_mm_ss_kuzo(long date) {

        try {
            return SDF_yyyy_MM_dd_HH_mm_ss_kuzo.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String formatDateSDF_yyyyMMdd_HHmmss(long date) {

        try {
            return SDF_yyyyMMdd_HHmmss.get().format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * yyyy-MM-dd_HH-mm-ss
     * @param sTime
     * @return
     */
    public static Date parseStringSDF_yyyy_MM_dd_HH_mm_ss_kuzo(String sTime) {
        if(sTime == null) {
            return new Date(System.currentTimeMillis());
        }
        try {
            return SDF_yyyy_MM_dd_HH_mm_ss_kuzo.get().parse(sTime);
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return new Date(System.currentTimeMillis());
    }

    /**
     * yyyy-MM-dd
     * @param sTime
     * @return
     */
    public static Date parseStringSDF_yyyy_MM_dd(String sTime) {
        if(TextUtils.isEmpty(sTime)){
            return new Date(System.currentTimeMillis());
        }
        try {
            return SDF_yyyy_MM_dd.get().parse(sTime);
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return new Date(System.currentTimeMillis());
    }

    public static Date parseStringSDF_yyyyMMdd_HHmmss(String sTime) {
        // This catches Exception rather than only ParseException, so any failure during parse
        // falls back to the current time.
        if(sTime == null) {
            return new Date(System.currentTimeMillis());
        }
        try {
            return SDF_yyyyMMdd_HHmmss.get().parse(sTime);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return new Date(System.currentTimeMillis());
    }

    public static int getHourOfDay(Date date){
        // Null gives 0, the same value a real midnight hour returns.
        if(date == null){
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // HOUR_OF_DAY is the 24-hour field (0–23) in the default time zone.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** 同一天且同一小时*/
    public static boolean isSameHour(Date date1, Date date2) {
        boolean isSame = false;
        // isSameDay handles null and the calendar-date check, so only dates on the same day reach
        // the hour comparison.
        isSame = isSameDay(date1, date2);
        if (!isSame) {
            return false;
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        isSame = calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY);
        if (!isSame) {
            return false;
        }
        return true;
    }

    /** 是否是同一天*/
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        // Year, month and day of month are compared in the default time zone and all three must
        // match, so 23:59 and 00:01 on the next day differ.
        if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
            return false;
        }

        if (calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH)) {
            return false;
        }

        if (calendar1.get(Calendar.DAY_OF_MONTH) != calendar2.get(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        return true;
    }

    /** 时间的年份不小于当前的年份*/
    public static boolean isValidYear(Date date, Date currentTime) {
        if (date == null || currentTime == null) {
            return false;
        }

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(currentTime);

        // Only years are compared: any date in the year of currentTime or later passes, and
        // earlier years fail.
        if (calendar1.get(Calendar.YEAR) >= calendar2.get(Calendar.YEAR)) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否是同一天
     * @param calendar1
     * @param calendar2
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2, Date date1, Date date2) {
        if (calendar1 == null || calendar2 == null || date1 == null || date2 == null) {
            return false;
        }

        // Overwrites the time held by the caller's Calendar objects, which afterwards hold date1
        // and date2. The fields follow each Calendar's own time zone.
        calendar1.setTime(date1);
        calendar2.setTime(date2);

        if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
            return false;
        }

        if (calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH)) {
            return false;
        }

        if (calendar1.get(Calendar.DAY_OF_MONTH) != calendar2.get(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        return true;
    }

    //判断是否是同一个小时
    public static boolean isSameHour(Calendar calendar1, Calendar calendar2, Date date1, Date date2) {
        boolean isSame = false;

        if (calendar1 == null || calendar2 == null || date1 == null || date2 == null) {
            return false;
        }

        calendar1.setTime(date1);
        calendar2.setTime(date2);

        // Compares hour of day alone, with no day check, so 10:15 and 10:40 on two different days
        // give true; callers that need the same day check isSameDay as well.
        isSame = calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY);

        return isSame;
    }
    /**
    * 是不是同一天
    *
    * @param t1 毫秒数
    * @param t2 毫秒数
    * @return true时同一天
    */
    public static boolean isSameDayOfMillis(final long t1, final long t2) {
        // The range test rejects any pair 24 hours or more apart before the time zone lookups in
        // toDay.
        long interval = t1 - t2;
        // Example in UTC+8: t1 = 57,600,000 (16:00 UTC) and t2 = 0 are 16 hours apart, but toDay
        // gives 1 and 0, so they fall on different local days.
        return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY && toDay(t1) == toDay(t2);
    }

    /** 按默认时区换算为自1970年起的天数 */
    private static long toDay(long miliis) {
        // The offset includes any daylight saving in effect at that instant, not just the zone's
        // raw offset.
        long offset = TimeZone.getDefault().getOffset(miliis);
        // Shifts to local wall time and then whole-day divides, e.g. UTC+8 and 57,600,000:
        // (57,600,000 + 28,800,000) / 86,400,000 = 1.
        return (miliis + offset) / MILLIS_IN_DAY;
    }

    public static String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        // l must not be null, because unboxing a null Long throws. The millis pass through int and
        // are truncated to whole seconds.
        second = l.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // Only minutes and seconds are joined, e.g. 3,725,000 ms → 3725 s → 62 min 5 s → hour 1,
        // minute 2 → "02:05".
        return (getTwoLength(minute) + ":" + getTwoLength(second));
    }

    public static String formatLongToTimeStr000(Long l) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        second = l.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // No padding is applied: 65,000 ms → 65 s → 1 min 5 s → "1:5".
        return (minute + ":" + second);
    }

    public static String formatSecondToTimeStr(int second) {
        int hour = 0;
        int minute = 0;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // E.g. 3725 → 62 min 5 s → 1 h 2 min → "01:02:05"; hours past 99 print all their digits.
        return (getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second));
    }

    /**
     * 格式化时间
     *
     * @param createTime
     * @return
     */
    public static String formatDateTimeStr(String createTime) {
        // createTime needs at least 8 characters or substring throws; only the first 8 are used,
        // e.g. "abcdefghXY" gives "abcd-ef-gh".
        return createTime.substring(0, 4) + "-" + createTime.substring(4, 6) + "-" + createTime.substring(6, 8);
    }

    public static String getTwoLength(final int data) {
        // Pads values below 10 with a single zero: 7 → "07", while 12 stays "12".
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }



    /**
     * 对yyyyMMdd的时间字符串进行排序
     * @return
     */
    public static List<String> sortDayString(List<String> list){

        // A new formatter is created on each call, so this method does not touch the shared
        // ThreadLocal fields.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        List<Date> dateList = new ArrayList<>();
        // There is no null check on list, unlike the two sorters below, so list must not be null.
        for(String date:list){
            try {
                dateList.add(sdf.parse(date));
            } catch (ParseException e) {
                // Strings that fail to parse are logged and dropped, so the result can be shorter
                // than the input.
                LogUtil.e("sortDateTimeString", "",e);
            }
        }
        Collections.sort(dateList);

        // Sorting ascending and then reversing puts the newest date first; duplicates are kept.
        Collections.reverse(dateList);

        List<String> dateStrList = new ArrayList<>();
        for(Date date:dateList){
            // Output strings are formatted again from the parsed Date, not copied, so they come
            // out in the formatter's own form.
            String dateStr = sdf.format(date);
            dateStrList.add(dateStr);
        }

        return dateStrList;
    }

    /**
     * 对HH的时间字符串进行排序
     *
     * @return
     */
    public static List<String> sortHourString(List<String> temps) {

        // Each string parses to that hour on the epoch day, so the dates order by hour alone, e.g.
        // ["08", "23", "5"] comes back as ["23", "08", "05"].
        SimpleDateFormat sdf = new SimpleDateFormat("HH");

        if (temps == null) {
            // A null list is returned as is, so the caller gets null back.
            return temps;
        }
        List<Date> dateList = new ArrayList<>();
        for (String str : temps) {
            try {
                dateList.add(sdf.parse(str));
            } catch (ParseException e) {
                LogUtil.e("sortDateTimeString", "", e);
            }
        }
        Collections.sort(dateList);

        Collections.reverse(dateList);

        List<String> dateStrList = new ArrayList<>();
        for (Date date : dateList) {
            String dateStr = sdf.format(date);
            dateStrList.add(dateStr);

            LogUtil.d("sortDateTimeString", "dateStr-->" + dateStr);
        }

        return dateStrList;
    }

    /**
     * 对yyyyMMddHH的时间字符串进行排序
     *
     * @return
     */
    public static List<String> sortDayHourString(List<String> temps) {

        // The ten digits abut, so the parser splits them by each field's width: four for the year,
        // then two each for month, day and hour.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");


        if (temps == null) {
            return temps;
        }
        List<Date> dateList = new ArrayList<>();
        for (String str : temps) {
            try {
                dateList.add(sdf.parse(str));
            } catch (ParseException e) {
                LogUtil.e("sortDateTimeString", "", e);
            }
        }
        Collections.sort(dateList);

        Collections.reverse(dateList);

        List<String> dateStrList = new ArrayList<>();
        for (Date date : dateList) {
            String dateStr = sdf.format(date);
            dateStrList.add(dateStr);

            LogUtil.d("sortDateTimeString", "dateStr-->" + dateStr);
        }

        return dateStrList;
    }

    private String getDate() {
        // Builds year-month-day hour:minute from the current default-zone time with no zero
        // padding; the month is moved from the 0-based Calendar value, and minute 5 prints as
        // ":5".
        Calendar ca = Calendar.getInstance();
        // 年
        String year = String.valueOf(ca.get(Calendar.YEAR));
        // 月 ，因系统中月份范围是从(0-11)，所以要对其加1
        String month = String.valueOf(ca.get(Calendar.MONTH) + 1);
        // 日
        String day = String.valueOf(ca.get(Calendar.DATE));
        // 时
        String hour = String.valueOf(ca.get(Calendar.HOUR_OF_DAY));
        // 分
        String minute = String.valueOf(ca.get(Calendar.MINUTE));

        StringBuffer date = new StringBuffer().append(year).append("-").append(month).append("-").append(day).append(" ").append(hour).append(":").append(minute);
        return date.toString();
    }

    public static boolean isDateListEquals(List<Date> listA, List<Date> listB) {
        // An empty list on either side gives false.
        if (EmptyUtils.isEmpty(listA)) {
            return false;
        }

        if (EmptyUtils.isEmpty(listB)) {
            return false;
        }

        if (listA.size() != listB.size()) {
            return false;
        }

        // The sizes are equal at this point, so one bound serves both lists.
        int size = listB.size();
        for (int a = 0; a < size; a++) {
            // Null entries in listA are skipped and need no partner; null entries in listB are
            // never matched.
            if (listA.get(a) == null) {
                continue;
            }
            //区分小时
            long dateA = listA.get(a).getTime();
            // The remainder by one hour truncates the value to the start of its hour counted from
            // the epoch, e.g. 3,900,000 and 6,900,000 both become 3,600,000.
            long differ = dateA % MILLIS_AN_HOUR;
            dateA -= differ;
            // The truncated value stays local, so the caller's Date objects are not changed.


            int b;
            // Linear search for any listB entry in the same hour. Matches are not consumed, so
            // listA of 3,900,000 and 6,900,000 matches listB of 4,000,000 and 90,000,000.
            for (b = 0; b < size; b++) {
                if (listB.get(b) == null) {
                    continue;
                }

                long dateB = listB.get(b).getTime();
                differ = dateB % MILLIS_AN_HOUR;
                dateB -= differ;
                if (dateA == dateB) {
                    break;
                }
            }
            // The inner loop reached the end without a break, so this listA hour has no partner in
            // listB.
            if (b == size) {
                return false;
            }
        }

        // True means the hour of each non-null listA entry appears somewhere in listB; listB is
        // not checked back against listA.
        return true;
    }
}
