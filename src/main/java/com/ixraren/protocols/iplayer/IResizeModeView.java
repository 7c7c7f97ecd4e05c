package com.ixraren.protocols.iplayer;

import android.view.View;

/**
 * T is the surface target type returned by getSurfaceTarget and passed to SurfaceEventCallback;
 * IPlayer<T>.bindSurfaceView takes a view with the same T.
 */
public interface IResizeModeView<T> {
    void setOnSurfaceInVisibleListener(OnSurfaceInVisibleListener listener);
    void removeSurfaceInVisibleListener();
    void setAspectRatio(float ratio);
    void setResizeMode(final ResizeMode resizeMode);
    void addCallback(final SurfaceEventCallback<T> callback);
    /**
     * Return the view that is responsible for displaying the video.
     */
    View getView();

    /**
     * Return the target for the surface.
     */
    T getSurfaceTarget();


    public interface OnSurfaceInVisibleListener{
        void onSurfaceInVisible(boolean inVisible);
    }
}
