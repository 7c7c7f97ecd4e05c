/*
 * Describes a POST to the WCMS host at "position/query.do" that asks for a store's screen
 * positions. The store code defaults to the value cached in PubStaticVar.
 */
package com.mivaro.snadlib.net.http.requests.screeninfo;

import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.net.http.requests.BaseAdRequest;

public class StoreScreenAddrRequest extends BaseAdRequest {
    private String storeCode; // //门店编码

    /**
     * The cached code is copied once here, so a later change in PubStaticVar reaches this request
     * only through setStoreCode.
     */
    public StoreScreenAddrRequest(){
        storeCode = PubStaticVar.getsStoreCode();
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    @Override
    public String getHost() {
        return URLsHelper.getWcmsHost();
    }

    @Override
    public String getAction() {
        return "position/query.do";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean isJson() {
        return true;
    }
}
