/*
 * One view type that receives store info, screen position and device login results.
 */
package com.mivaro.snadlib.iview;

import com.mivaro.snadlib.biz.callbackForUi.DeviceLoginCB;
import com.mivaro.snadlib.biz.callbackForUi.StoreInfoCB;
import com.mivaro.snadlib.biz.callbackForUi.StoreScreenPositionInfosCB;

public interface ILoginView extends IBaseView,
        StoreInfoCB, StoreScreenPositionInfosCB, DeviceLoginCB {
}
