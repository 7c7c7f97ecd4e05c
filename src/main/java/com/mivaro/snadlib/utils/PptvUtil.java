/*
 * Sets the player library's global DataConfig and SystemPlayerImp switches, starts
 * BaseSceneController with a fixed parameter map, and then selects the production data level. init
 * takes the Application and runs these steps in one fixed order.
 */
package com.mivaro.snadlib.utils;

import android.app.Application;

import com.ixraren.ottplayer.app.Constants;
import com.ixraren.ottplayer.app.DataConfig;
import com.ixraren.ottplayer.core.BaseSceneController;
import com.ixraren.ottplayer.player.instance.SystemPlayerImp;

import java.util.HashMap;

public class PptvUtil {

    public static void init(Application application) {

        // These static settings are assigned before BaseSceneController.init receives its
        // parameters, while HOST_LEVEL is assigned only after it returns.
        DataConfig.setDefaultEngine(0);
        DataConfig.multiProcess = true;
        SystemPlayerImp.async=true;
        DataConfig.bitmapQuality = 100;
        DataConfig.bitmapMaxSize = 256;
        DataConfig.bitmapSampleSize = 2;
        DataConfig.setLogOn(false);
        BaseSceneController.init(application, getParams(false));
        //使用生产环境
        Constants.HOST_LEVEL = Constants.ProductDataLevel.PRD;
    }

    /**
     * Rebuilt from scratch on every getParams call, so the field holds only the last map passed to
     * the controller.
     */
    private static HashMap<String, String> staticParams;

    private static HashMap<String, String> getParams(boolean isBackupIP) {

        //您需要正确配置参数，否则影响视频播放相关功能的正确使用。
        staticParams = new HashMap<>(20);
        //放入分配给您的appid
        staticParams.put("appid", "YOUR_APP_ID");
        //放入设备唯一性ID
        staticParams.put("ppi", "YOUR_PPI");
        //必须设置为atv
        staticParams.put("appplt", "atv");
        //微型化SDK必须设置为6，标清化SDK必须设置为4
        staticParams.put("ver", "6");
        //APP名
        staticParams.put("appname", "联播网");
        //SDK版本号，版本更换，需要再此处更改
        staticParams.put("appnumber", "7");
        //必须设置为0
        staticParams.put("appswtype", "0");
        //必须设置为5
        staticParams.put("appcate", "5");
        //App的版本号
        staticParams.put("appver", "2.0.0");
        //Vip渠道标识（10位以内的字符）
        staticParams.put("app_channel", "sn.cultural");
        // 应用注册时分配的ChannelID（6位数字）
        staticParams.put("app_channel_id", "230001");
        //可选参数：该设备使用的视频格式
        staticParams.put("allowft", "14");
        // 必须设置成32
        staticParams.put("ad_platform", "32");
        staticParams.put("Dchannel", "");
        // init passes false, so the playBackupIP entry is not added on that path.
        if (isBackupIP) {
            staticParams.put("playBackupIP", "10.200.218.132:8080");
        }
        return staticParams;
    }
}
