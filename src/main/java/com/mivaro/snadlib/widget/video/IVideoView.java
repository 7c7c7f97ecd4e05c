/*
 * Video view used by VideoHolder: takes info and a listener, starts a local file, image or vid,
 * controls playback and captures a frame.
 */
package com.mivaro.snadlib.widget.video;

import android.graphics.Bitmap;

import com.mivaro.snadlib.entity.AdPlayViewInfo;

public interface IVideoView {
    void setAdPlayInfo(AdPlayViewInfo info);
    void setLoop(boolean isLoop);
    void setOnPlayListener(OnPlayListener playListener);
    void start(String url);
    void startImage(String url);
    void startVid(String vid);
    void resume();
    void pause();
    void stop();
    void release();
    void bindSurface();
    Bitmap getCapture();
}
