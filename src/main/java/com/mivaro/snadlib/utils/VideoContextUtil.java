/*
 * Exposes the application context stored in PubStaticVar through a static getter.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;

import com.mivaro.snadlib.cache.PubStaticVar;

/**
 * <p>
 * Description:  视频相关的上下文工具类<br>
 */

public class VideoContextUtil {

    public static Context getContext(){
        return  PubStaticVar.getAppContext();
    }
}
