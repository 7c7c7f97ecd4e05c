/*
 * Static helpers reading device and app identity: brand and model from Build, the SDK level, the
 * secure ANDROID_ID setting and the app's version code. isModel checks the upper-cased "brand
 * model" string against one of a fixed set of model texts by substring, so a short text like a
 * bare brand matches every device of that brand.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Function:OsBuild
 */
public class OsBuild  {
    private static final String TAG = "OsBuild";
    public static final int VERSION_SDK_14 = 14;

    /**
     * Each constant holds an upper-case brand and model text that isModel searches for in the
     * device string.
     */
    public enum Model {
        XIAOMI_MI_1S("XIAOMI MI 1S"),
        KTOUCH_V8("K-TOUCH V8"),
        KTOUCH_W760("K-TOUCH W760"),
        KTOUCH_W806("K-TOUCH W806"),
        MOTOROLA_ME("MOTO ME"),
        SAMSUNG("SAMSUNG"),
        SAMSUNG_GT_S6("SAMSUNG GT-S6"),
        SAMSUNG_GT_S7562i("SAMSUNG GT-S7562I"),
        SAMSUNG_GT_S6102E("SAMSUNG GT-S6102E"),
        LENOVO_A60("LENOVO A60"),
        LENOVO_3GW101("LENOVO 3GW101"),
        ZTE_U_V880("ZTE-U V880"),
        COOLPAD_7260("COOLPAD 7260"),
        COOLPAD_7019("COOLPAD 7019"),
        COOLPAD_7266("COOLPAD 7266"),
        COOLPAD_7230("COOLPAD 7230"),
        COOLPAD_5860A("COOLPAD 5860A"),
        HS_U950("HS-U950");

        private String codeValue;

        /**
         * 构造函数，赋值
         */
        Model(String codeValue) {
            this.codeValue = codeValue;
        }

        public String getCodeValue() {
            return codeValue;
        }
    }

    /**
     * 获取手机品牌和型号
     */
    public static String getBrandModel() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // Null brand or model become empty, so the joined string never contains the text "null".
        if (brand == null) {
            brand = "";
        }
        if (model == null) {
            model = "";
        }
        Log.e("yz", "brand = " + brand + ", model = " + model);

        // Example: brand "abc" and model "X1" give "abc X1".
        return brand + " " + model;
    }

    /**
     * 获取android SDK版本号
     *
     * @return android SDK版本号
     */
    public static int getVersionSDK() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 是否是手机型号 使用 设备品牌及型号判断
     *
     * @param model 手机型号
     * @return true表示是此手机，否则不是
     */
    public static boolean isModel(Model model) {
        boolean isModel = false;
        if (model == null) {
            return false;
        }
        // 加强判断，同时满足品牌和型号的最小匹配值
        String marks[] = model.getCodeValue().split("\\n+?");
        String android = getBrandModel().toUpperCase();
        if (android == null) {
            return false;
        }
        boolean temp = true;
        // Every mark must occur as a substring; the first one missing ends the loop with false.
        for (String mark : marks) {
            if (!android.contains(mark)) {
                temp = false;
                break;
            }
        }
        isModel = temp;
        return isModel;
    }

    /**
     * 获取设备唯一标识的DeviceId。
     *
     * @return 返回设备唯一标识的DeviceId。
     */
    public static String getDeviceId(Context context){
        // Returns the ANDROID_ID secure setting for this device.
        return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取应用的版本号
     *
     * @return 0 if package name not found.
     */
    public static int getVersionCode(Context mContext) {
        // Stays 0 when the package lookup fails.
        int version = 0;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionCode;// 应用的版本号
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtil.je(TAG, exception);
        }
        return version;
    }

}
