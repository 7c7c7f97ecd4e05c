/*
 * Generic response envelope: error code, message, a flag, and a typed data payload.
 */
package com.mivaro.snadlib.net.okhttp.result;

public class CommonResult<T> implements IResult {

    public String errorCode;

    public String errorMsg;

    public String flag;

    public T data;

}
