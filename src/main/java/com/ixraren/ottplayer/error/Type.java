package com.ixraren.ottplayer.error;

/**
 * Origin of an SdkError: the SDK itself, the play data, or the playback engine.
 */
public enum Type {
    TYPE_SDK,
    TYPE_DATA,
    TYPE_ENG
}
