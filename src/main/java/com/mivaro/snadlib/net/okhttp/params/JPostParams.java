/*
 * Request parameters whose method is POST, matching the AbsParams default.
 */
package com.mivaro.snadlib.net.okhttp.params;

public abstract class JPostParams extends AbsParams {

    @Override
    public String getMethod() {
        return "POST";
    }

}
