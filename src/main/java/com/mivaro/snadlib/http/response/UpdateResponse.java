/*
 * Reply envelope of the update server, filled by Gson.
 */
package com.mivaro.snadlib.http.response;

/**
 * Update server reply: {"success":true,"errorMessage":"...","data":...}.
 */
public class UpdateResponse<T> {

    private boolean success;
    private String errorMessage;
    private T data;

    public boolean isSuccess() {
        // When the reply has no success field, the boolean keeps its default false, which counts
        // as failure.
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }
}
