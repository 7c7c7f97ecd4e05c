/*
 * Request parameters that replace the inherited POST default with GET, keeping the JSON body.
 */
package com.mivaro.snadlib.net.okhttp.params;

//JsonHttp GET 请求
public abstract class JGetParams extends AbsParams {

    @Override
    public String getMethod() {
        return "GET";
    }
}
