/*
 * Compares dotted numeric version strings segment by segment, and reads the running app's version
 * name and code from PackageManager, falling back to defaults when the package lookup fails.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * <p>
 * Description: 版本号比较工具类
 */
public class VersionUtil {
    /**
     * 对比版本号
     *
     * @param verOld 当前版本号
     * @param verNew 要比较的版本号
     * @return 0 表示相等，-1表示当前版本号低于要比较的版本号，1表示当前版本号高于要比较的版本号
     */
    public static int compareVersion(String verOld, String verNew) {
        // Identical strings, or either one empty, count as equal.
        if (verOld.equals(verNew) || TextUtils.isEmpty(verOld) || TextUtils.isEmpty(verNew)) {
            return 0;
        }
        String[] version1Array = verOld.split("\\.");
        String[] version2Array = verNew.split("\\.");
        int diff = 0;
        int i = 0;

        // Compares numerically, so "1.2.10" against "1.2.9" gives 10 - 9 > 0, returning 1. A
        // non-numeric segment such as "2b" makes parseInt throw.
        while (i < version1Array.length && i < version2Array.length) {
            diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
            if (diff != 0) {
                break;
            }
            i++;
        }
        // With the shared prefix equal, the longer string wins only if one of its extra segments
        // is nonzero, so "1.2.0" equals "1.2" while "1.2.1" is greater.
        if (diff == 0) {
            while (i < version1Array.length) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
                i++;
            }
            for (; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    // 获取当前APP的版本号
    public static String getVersion(Context context) {

        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback name used when the package lookup fails.
            versionName = "1.0";//没取到版本号的时候，设定个默认值
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
