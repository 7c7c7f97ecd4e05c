/*
 * Describes a GET to the host from URLsHelper.getUpdateHost() that asks for the client version,
 * with the body format inherited from BaseAdRequest.
 */
package com.mivaro.snadlib.net.http.requests.queryversion;

import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.net.http.requests.BaseAdRequest;

public class QueryVersionRequest extends BaseAdRequest {
     /**
      * Public with no accessor, so callers assign it directly before sending.
      */
     public String appCode;

     @Override
     public boolean isJson() {
         return super.isJson();
     }

    @Override
    public String getHost() {
        return URLsHelper.getUpdateHost();
    }

    @Override
    public String getAction() {
        return "suning-web-mobile/shopguide/storeman/getClientVersionV2.do";
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
