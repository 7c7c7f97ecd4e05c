package com.ixraren.ottplayer.prepare;

/**
 * onFail carries a code, message and detail. onSuccess carries typed data.
 */
public interface LoadCallback<T> {
    void onFail(int code, String message, String detail);

    void onSuccess(T data, String message);
}
