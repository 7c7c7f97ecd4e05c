/*
 * The contract between a player and the view that hosts its video: drop or recreate the surface,
 * receive logo data, and expose both the host View and the current surface.
 */
package com.ixraren.ottplayer.videoview;

import android.view.View;

import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.protocols.iplayer.IResizeModeView;

public interface VideoSurfaceHost {
    void removeSurface();
    void resetSurface();
    void getVodInnerLogoUrl(String callUrl);
    void setLogoCoverWithId(String imgId, String imgUrl);
    void setLogoCoverData(PPMediaSourceBean.InnerLogoObj data);
    View getSelf();
    IResizeModeView getPlayerView();
}
