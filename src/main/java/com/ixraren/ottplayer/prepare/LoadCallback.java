package com.ixraren.ottplayer.prepare;

/**
 * onResponse carries a code, message and detail. onFailure carries typed data.
 */
public interface LoadCallback<T> {
    void onResponse(int code, String message, String detail);

    void onFailure(T data, String message);
}
