/*
 * Pairs the login screen's callbacks with the presenter's single login call: the presenter reports
 * success, failure or a need to replace another login through View, and asks View for the split
 * type name when it builds a request.
 */
package com.mivaro.snadlib.widget.adshow;

import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.entity.response.DeviceLoginData;
import com.mivaro.snadlib.mvp.IBasePresenter;
import com.mivaro.snadlib.mvp.IBaseView;

public class LoginContract {
    public interface View extends IBaseView {
        /**
         * 登录成功
         */
        void onLoginSuccess(DeviceLoginData bean);

        /**
         * 登录失败
         */
        void onLoginFailed(String errorMsg);


        /**
         * 需要防串台
         */
        void onNeedReplace();

        /**
         * 广告位等级类型
         */
        String getDivideTypeName(int divideType);
    }


    interface Presenter extends IBasePresenter<View> {
        /**
         * 登录终端
         *
         * @param isReplaced 是否剔除其他登录广告机
         */
        void login(DeviceInfo deviceInfo, boolean isReplaced);
    }
}
