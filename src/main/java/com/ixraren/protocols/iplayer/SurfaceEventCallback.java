package com.ixraren.protocols.iplayer;

/**
 * Life cycle of the surface target T of an IResizeModeView.
 */
public interface SurfaceEventCallback<T> {
    void onCreate(T target);

    void onChange(T target, int width, int height);

    void onDestroy(T target);
}
