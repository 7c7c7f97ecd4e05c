package com.ixraren.ottplayer.entity.play;

/**
 * The DRM token of a stream (Base64 JSON in PlayURL.token): the content id and the licence server.
 */
public class DRMToken {
    public String contentId;
    public String licenseUrl;
}
