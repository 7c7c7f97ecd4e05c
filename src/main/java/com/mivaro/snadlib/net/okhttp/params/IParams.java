/*
 * Describes one request: host, action, HTTP method, tag, and whether its body is JSON.
 */
package com.mivaro.snadlib.net.okhttp.params;

public interface IParams {

    String getHost();//服务器地址

    String getAction();

    String getMethod();

    void setTag(Object tag);

    Object getTag();

    boolean isJson();//RequestBody

}
