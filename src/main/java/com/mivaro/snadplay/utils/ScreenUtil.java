/*
 * Stores the screen resolution, screen type and row/column split in CacheData as comma-joined
 * strings and reads them back with defaults. Save methods write values such as "1920,1080" or
 * "2,3". Getters split on the comma and parse one side, falling back to 1920×1080, type "1" or a
 * 1×1 split when the value is missing, has no comma or is not digits. cleanSavedResolution empties
 * all three values, after which every getter returns its default.
 */
package com.mivaro.snadplay.utils;

import android.text.TextUtils;

import com.mivaro.snadplay.cache.CacheData;

public class ScreenUtil {
    public static int getSavedScreenWidth(){
        String resolution = CacheData.getResolution();
        // A missing or comma-less value falls back to 1920; for example "1280,720" gives 1280 and
        // "abc,720" gives 1920.
        if(TextUtils.isEmpty(resolution) || resolution.length() <=1 || !resolution.contains(",")){
            return 1920;
        }
        String[] split = resolution.split(",");
        String width = split[0];
        return TextUtils.isDigitsOnly(width)?Integer.parseInt(width):1920;
    }

    public static int getSavedScreenHeight(){
        String resolution = CacheData.getResolution();
        if(TextUtils.isEmpty(resolution) || resolution.length() <=1 || !resolution.contains(",")){
            return 1080;
        }
        String[] split = resolution.split(",");

        // A value such as "1280," splits into one element because split drops trailing empty
        // strings, so the height falls back to 1080.
        if(split.length <= 1){
            return 1080;
        }
        String height = split[1];
        return TextUtils.isDigitsOnly(height)?Integer.parseInt(height):1080;
    }
    public static String getScreenType(){
        String screenType = CacheData.getScreenType();
        // Defaults to "1" when no type is stored.
        return !TextUtils.isEmpty(screenType)?screenType: "1";
    }
    public static void saveScreenResolution(String resWidth, String resHeight){
        CacheData.setResolution(resWidth+","+resHeight);
    }
    public static void saveScreenType(String screenType){
        CacheData.setScreenType(screenType);
    }
    public static void saveScreenSplit(int screenRowCount,int screenColumnCount){
        saveScreenSplit(screenRowCount+","+screenColumnCount);
    }
    public static void saveScreenSplit(String screenSplit){
        // Input that is null or has no comma is ignored, so the stored split is kept;
        // saveScreenSplit(2, 3) stores "2,3".
        if(screenSplit != null && screenSplit.contains(",")){
            CacheData.setScreenSplit(screenSplit);
        }
    }
    public static int getScreenRow(){
        String screenSplit = CacheData.getScreenSplit();
        if(TextUtils.isEmpty(screenSplit) || screenSplit.length() <=1 || !screenSplit.contains(",")){
            return 1;
        }
        String[] split = screenSplit.split(",");

        if(split.length <= 1){
            return 1;
        }
        String screenRowString = split[0];
        // For "2,3" this returns 2 rows; a non-digit row part returns 1.
        return TextUtils.isDigitsOnly(screenRowString)?Integer.parseInt(screenRowString):1;
    }
    public static int getScreenColumn(){
        String screenSplit = CacheData.getScreenSplit();
        if(TextUtils.isEmpty(screenSplit) || screenSplit.length() <=1 || !screenSplit.contains(",")){
            return 1;
        }
        String[] split = screenSplit.split(",");

        if(split.length <= 1){
            return 1;
        }
        String screenColumnString = split[1];
        // For "2,3" this returns 3 columns.
        return TextUtils.isDigitsOnly(screenColumnString)?Integer.parseInt(screenColumnString):1;
    }
    public static boolean isScreenTypeSet(){
        // Unlike getScreenType, this ignores the "1" default and reports whether a type was
        // actually stored.
        return !TextUtils.isEmpty(CacheData.getScreenType());
    }

    public static void cleanSavedResolution(){
        CacheData.setResolution("");
        CacheData.setScreenType("");
        CacheData.setScreenSplit("");
    }
}
