/*
 * Lazily creates one shared SPUtils store named "utilcode" and keeps the application context. It
 * exposes get, put, remove and clear for long modification times keyed by file name. Every
 * accessor goes through getSpUtils, which runs init first, so no explicit init call is needed once
 * PubStaticVar holds a context.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;

import com.mivaro.snadlib.cache.PubStaticVar;

/**
 * <pre>
 *     desc  : SharedPreferences相关工具类
 * </pre>
 */
public class ShopSPUtils {
	
	private static volatile SPUtils sSPUtils;
	private static Context context;

    private ShopSPUtils() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	/**
	 * Init utils.
	 *
	 * @param context context
	 */
	public static void init(Context context) {
		// Double-checked locking on the volatile field sets the store and context once, even when
		// several threads make the first call at the same time. Later calls skip the lock.
		if (sSPUtils == null) {
			synchronized (ShopSPUtils.class) {
				if (sSPUtils == null) {
					ShopSPUtils.context = context.getApplicationContext();
					sSPUtils = new SPUtils("utilcode");
				}
			}
		}
	}

	/**
	 * Return the context of Application.
	 *
	 * @return the context of Application
	 */
	public static Context getContext() {
		if (context != null) return context;
		throw new NullPointerException("u should init first");
	}

	public static SPUtils getSpUtils() {
		init(PubStaticVar.getAppContext());
		return sSPUtils;
	}

	//对外暴露了几个方法，get put remove 以及 clean

	public static long getFileModifyTime(String internalFile) {
		return getSpUtils().getLong(internalFile);
	}

	public static void setFileModifyTime(String key, long modifyTime) {
		getSpUtils().put(key, modifyTime);
	}

	public static void removeFileModifyTime(String key) {
		getSpUtils().remove(key);
	}

	public static void cleanData() {
		getSpUtils().clear();
	}

}
