/*
 * Reply envelope of WCMS requests; Gson fills the fields, and only a retCode equal to the string
 * "0" is success.
 */
package com.mivaro.snadlib.http.response;

/**
 * WCMS reply: {"retCode":"0","retMsg":"...","data":...}. retCode "0" means success.
 */
public class Response<T> {

    public static final String CODE_OK = "0";

    private String retCode;
    private String retMsg;
    private T data;

    public boolean isResponseOk() {
        // A reply with no retCode leaves the field null, and the comparison then returns false.
        return CODE_OK.equals(retCode);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public T getData() {
        return data;
    }
}
