/*
 * Each parser trims the text first, so " 42 " gives 42. "4.2" for an int, or "3000000000", which
 * overflows int, both throw NumberFormatException and give the default. Blank text is not empty to
 * StringUtil, but after trimming it fails to parse, so it also gives the default.
 */
package com.mivaro.snadlib.utils;

/**
 * Number parsing with defaults: text that is null, empty or not a number gives the default.
 */
public class MathUtils {

    private MathUtils() {
    }

    public static int valueOf(String str, int defaultValue) {
        // Same as valueOfInt.
        return valueOfInt(str, defaultValue);
    }

    public static int valueOfInt(String str, int defaultValue) {
        if (StringUtil.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long valueOfLong(String str) {
        // The default here is 0.
        return valueOfLong(str, 0L);
    }

    public static long valueOfLong(String str, long defaultValue) {
        if (StringUtil.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Has no default parameter: empty or unparsable text gives 0.
     */
    public static double ValueOfDouble(String str) {
        if (StringUtil.isEmpty(str)) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
