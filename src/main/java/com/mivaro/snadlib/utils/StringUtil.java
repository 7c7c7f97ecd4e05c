package com.mivaro.snadlib.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * null and "" are empty; blank text is not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
