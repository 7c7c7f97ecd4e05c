/*
 * Response that carries only error code, message and flag, with no payload, and can be turned into
 * a CommonResult.
 */
package com.mivaro.snadlib.net.okhttp.result;

import java.io.Serializable;

public class NoDataResult implements Serializable {

    public String errorCode;

    public String errorMsg;

    public String flag;//1代表成功 可为null

    public CommonResult toCommonResult() {
        // Raw CommonResult whose data stays null, since there is no payload to copy.
        CommonResult result = new CommonResult();
        result.errorCode = errorCode;
        result.errorMsg = errorMsg;
        result.flag = flag;
        return result;
    }
}
