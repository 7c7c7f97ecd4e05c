package com.ixraren.ottplayer.app;

import com.ixraren.ottplayer.core.PlayerAgent;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.LogUtils;

/**
 * Settings of the player library, set by the app before BaseSceneController.init.
 */
public class DataConfig {

    /** Definition asked of the play API when the program names no "ft". */
    public static IPlayer.Definition defaultFt = IPlayer.Definition.HD;
    public static boolean h265_enabled = false;
    public static boolean fps50_enabled = false;
    /** In test mode remove(null) removes whatever plays now. */
    public static boolean test_mode = false;
    public static boolean isOnePlayDefined = false;
    public static boolean multiProcess = false;
    /** JPEG quality (0-100), largest side in pixels and sample size for bitmaps the player loads. */
    public static int bitmapQuality = 100;
    public static int bitmapMaxSize = 0;
    public static int bitmapSampleSize = 1;

    /**
     * The engine new players are built with: 0 the system MediaPlayer, others the X player.
     */
    public static void setDefaultEngine(int engine) {
        PlayerAgent.setEngineIndex(engine);
    }

    public static void setLogOn(boolean on) {
        LogUtils.logOn = on;
    }
}
