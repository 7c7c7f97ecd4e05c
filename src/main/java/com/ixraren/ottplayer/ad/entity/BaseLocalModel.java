package com.ixraren.ottplayer.ad.entity;

/**
 * Result of an ad HTTP request: its status code and body.
 */
public class BaseLocalModel {
    private final int errorCode;
    private final String data;

    public BaseLocalModel(int errorCode, String data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
