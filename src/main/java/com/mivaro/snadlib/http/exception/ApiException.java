package com.mivaro.snadlib.http.exception;

/**
 * A request failure with a code: -1 stream error, -2 network error, -3 login expired, or the
 * server's own code.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
