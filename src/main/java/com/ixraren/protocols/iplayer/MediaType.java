package com.ixraren.protocols.iplayer;

/**
 * Kind of media: on demand or live. The ordinal is what statistics report (VOD 0, LIVE 1).
 */
public enum MediaType {
    VOD,
    LIVE
}
