package com.ixraren.protocols.iplayer;

/**
 * FIT keeps the video's aspect ratio inside the view; FULL_FILL stretches it over the whole view.
 */
public enum ResizeMode {
    RESIZE_MODE_FIT,
    RESIZE_MODE_FULL_FILL
}
