/*
 * Drives the login screen's three requests: store info, store screen positions and device login.
 * Each method first registers the view itself as the callback under its holder tag, and only then
 * sends the request through the manager. onDestroy unregisters the same three callbacks, with the
 * same tag and view pairs used here.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.iview.ILoginView;
import com.mivaro.snadlib.net.http.requests.device.DeviceLoginRequest;
import com.mivaro.snadlib.net.http.requests.screeninfo.StoreScreenAddrRequest;
import com.mivaro.snadlib.net.http.requests.store.StoreInfoRequest;

public class LoginPresenter extends BasePresenter<ILoginView> {

    public LoginPresenter(ILoginView view) {
        super(view);
    }

    /**
     * 获取门店详细信息
     */
    public void getStoreInfo(String storeCode) {

        StoreInfoRequest storeInfoRequest = new StoreInfoRequest();

        storeInfoRequest.setStoreCode(storeCode);
        storeInfoRequest.setTag(mView.getHolderTag());

        // Registered before the request is sent, with the view acting as the store info callback.
        mAdShowManager.regStoreInfoCB(mView.getHolderTag(), mView);
        mAdShowManager.reqStoreInfo(storeInfoRequest);
    }


    /**
     * 获取门店指定屏幕信息，
     */
    public void getStoreScreenInfo(String storeCode) {

        StoreScreenAddrRequest storeScreenAddrRequest = new StoreScreenAddrRequest();

        storeScreenAddrRequest.setStoreCode(storeCode);

        mAdShowManager.regStoreScreenPositionInfosCB(mView.getHolderTag(), mView);
        mAdShowManager.reqStoreScreenInfos(storeScreenAddrRequest);
    }


    /**
     * 设备登录
     * @param storeCode
     * @param positionID
     * @param screenWidth
     * @param screenHeight
     * @param deviceType
     */
    public void deviceLogin(String storeCode, String positionID, String screenWidth, String screenHeight, int deviceType) {

        // Same request fields as ADShowPresenter.requestLogin, but here the view itself is
        // registered as the login callback instead of a relay object.
        DeviceLoginRequest deviceLoginRequest = new DeviceLoginRequest();
        deviceLoginRequest.setStoreCode(storeCode);
        deviceLoginRequest.setPositionId(positionID);
        deviceLoginRequest.setScreenHeight(screenHeight);
        deviceLoginRequest.setScreenWidth(screenWidth);
        deviceLoginRequest.setDeviceType(deviceType);

        deviceLoginRequest.setTag(mView.getHolderTag());

        mAdShowManager.regDeviceLoginCB(mView.getHolderTag(), mView);
        mAdShowManager.reqDeviceLogin(deviceLoginRequest);
    }




    @Override
    public void onDestroy() {
        // Each unregister call mirrors one register call above, with the same holder tag and view.
        mAdShowManager.unregStoreInfoCB(mView.getHolderTag(), mView);
        mAdShowManager.unregStoreScreenPositionInfosCB(mView.getHolderTag(), mView);
        mAdShowManager.unregDeviceLoginCB(mView.getHolderTag(), mView);
    }


}
