package com.ixraren.ottplayer.streamsdk;

/**
 * Answer of the P2P engine to a stream switch.
 */
public interface SwitchStreamCallback {
}
