package com.ixraren.ottplayer.error;

/**
 * An error the play data carries: its code, message and sub-code.
 */
public class Error {
    public int code;
    public String msg;
    public String subCode;
}
