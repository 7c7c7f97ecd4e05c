package com.ixraren.ottplayer.streamsdk;

/**
 * Receiver of the one-play play data.
 */
public interface OnePlayDataCallback {
}
