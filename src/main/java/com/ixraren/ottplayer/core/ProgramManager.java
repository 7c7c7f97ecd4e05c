/*
 * Contract for the playlist and playback manager that the scene controller delegates to; the base
 * controller uses a ProgramController and registers itself through addStatusListener.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.videoview.BaseVideoView;
import com.ixraren.protocols.iplayer.BaseStatusListener;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

import java.util.List;

public interface ProgramManager {

    void setPlaylist(List<MediaPlayInfo> playlist);

    // set volume,0~1.0f
    void setVolume(float rate);

    void setScale(@BaseSceneController.Marker int scale);

    // add media play info
    void addInfo(MediaPlayInfo info);

    void replaceInfo(MediaPlayInfo srcInfo, MediaPlayInfo destInfo);

    /**
     * Binding the view and registering a listener both return the manager, so these calls can be
     * chained.
     */
    ProgramManager bindVideoView(BaseVideoView surface);

    void stopWith(Runnable callback);

    ProgramManager addStatusListener(BaseStatusListener listener);

    void pause();

    /**
     * Called by the play-info callbacks once the peer engine or the preparer has accepted the
     * info.
     */
    void onPlayInfoReady(MediaPlayInfo info);

    void resume();

    void retire(MediaPlayInfo info);

    ProgramManager reset();

    int getPosition();

    int getDuration();

    int getSpeed();

    void release();

}
