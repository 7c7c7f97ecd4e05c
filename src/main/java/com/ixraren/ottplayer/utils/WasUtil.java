package com.ixraren.ottplayer.utils;

import android.content.Context;

import com.ixraren.ottplayer.entity.play.DRMToken;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

/**
 * DRM play url maker. There is no DRM engine here, so a protected stream plays from its own url.
 */
public class WasUtil {

    public String makeUrl(Context context, MediaPlayInfo info, DRMToken token) {
        return info.url;
    }

    public void stop() {
    }
}
