/*
 * Playback callbacks from a video view: start, error, stop, completion, progress, surface binding.
 */
package com.mivaro.snadlib.widget.video;

public interface OnPlayListener {

    void onStartPlay();

    void onError(String errorMessge);

    void onStopPlay();

    void onComplete();

    void onPlaying(int currPos, int totalDuration);

    void bindSurface();
}
