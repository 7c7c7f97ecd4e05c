package com.ixraren.protocols.utils;

import java.lang.reflect.Method;

/**
 * Calls a static method by class and method name; null when the class or method is missing or the
 * call fails.
 */
public class ReflectUtil {

    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, types);
            return method.invoke(null, args);
        } catch (Throwable e) {
            LogUtils.e("ReflectUtil", "invokeStaticMethod " + className + "." + methodName + " failed: " + e);
            return null;
        }
    }
}
