/*
 * Describes a GET to the WCMS host at "wcms-web/store/storeInfo.do" for one store's details, keyed
 * by store code and divideType. Unlike StoreScreenAddrRequest, the constructor leaves the store
 * code null, so callers must set it.
 */
package com.mivaro.snadlib.net.http.requests.store;

import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.net.http.requests.BaseAdRequest;

public class StoreInfoRequest extends BaseAdRequest{
    private String storeCode;
    /**
     * A primitive int, so it holds 0 when setDivideType is never called.
     */
    private int divideType;

    public StoreInfoRequest() {

    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public int getDivideType() {
        return divideType;
    }

    public void setDivideType(int divideType) {
        this.divideType = divideType;
    }

    @Override
    public boolean isJson() {
        return super.isJson();
    }

    @Override
    public String getHost() {
        return URLsHelper.getWcmsHost();
    }

    @Override
    public String getAction() {
        return "wcms-web/store/storeInfo.do";
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
