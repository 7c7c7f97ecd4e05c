/*
 * Null-tolerant helpers for equality and ordering, plus conversions between primitive and boxed
 * long and int arrays.
 */
package com.mivaro.snadlib.utils;

/**
 * 对象相关工具类
 */
public class ObjectUtils {

    /**
     * 判断两个对象是否相同
     *
     * @param obj1 对象
     * @param obj2 对象
     * @return true 相同，false 不同
     */
    public static boolean isEquals(final Object obj1, final Object obj2) {
        if (null == obj1) {
            return null == obj2;
        }

        return obj1.equals(obj2);
    }

    /**
     * long数组转Long数组
     *
     * @param a
     * @return
     */
    public static Long[] transformLongArray(long[] a) {
        Long[] b = new Long[a.length];
        for (int i = 0; i < a.length; i++)
            b[i] = a[i];

        return b;
    }

    /**
     * Long数组转long数组
     *
     * @param a
     * @return
     */
    public static long[] transformLongArray(Long[] a) {
        // Each element is unboxed, so a null entry throws NullPointerException, as does a null
        // array.
        long[] b = new long[a.length];
        for (int i = 0; i < a.length; i++)
            b[i] = a[i];

        return b;
    }

    /**
     * int数组转Integer数组
     *
     * @param a
     * @return
     */
    public static Integer[] transformIntArray(int[] a) {
        Integer[] b = new Integer[a.length];
        for (int i = 0; i < a.length; i++)
            b[i] = a[i];

        return b;
    }

    /**
     * Integer数组转int数组
     *
     * @param a
     * @return
     */
    public static int[] transformIntArray(Integer[] a) {
        // The same unboxing rule as the Long version applies: every element must be non-null.
        int[] b = new int[a.length];
        for (int i = 0; i < a.length; i++)
            b[i] = a[i];

        return b;
    }

    public static <V> int compare(V v1, V v2) {
        // Nulls sort first: compare(null, x) is -1 for non-null x and compare(null, null) is 0;
        // otherwise v1 must implement Comparable or the cast throws ClassCastException.
        if (v1 == null) {
            return v2 == null ? 0 : -1;
        }
        if (v2 == null) {
            return 1;
        }
        return ((Comparable<V>) v1).compareTo(v2);
    }

}
