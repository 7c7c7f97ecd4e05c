/*
 * Reply envelope of OAMP requests; Gson fills the private fields by reflection, and callers check
 * isResponseOk before reading data.
 */
package com.mivaro.snadlib.http.response;

/**
 * OAMP reply: {"flag":"1","errorCode":"...","errorMsg":"...","data":...}. flag "1" means success.
 */
public class OampResponse<T> {

    public static final String FLAG_OK = "1";

    private String flag;
    private String errorCode;
    private String errorMsg;
    private T data;

    public boolean isResponseOk() {
        // A missing flag leaves null, and equals on the constant then gives false, so the reply
        // counts as failed.
        return FLAG_OK.equals(flag);
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
