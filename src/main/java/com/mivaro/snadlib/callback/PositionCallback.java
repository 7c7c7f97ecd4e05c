package com.mivaro.snadlib.callback;

import com.mivaro.snadlib.entity.response.screeninfo.ScreenPostionInfo;

import java.util.List;

/**
 * Result of SnAdManager.loadPositionList: the positions of a store, or the failure text.
 */
public interface PositionCallback {

    void onSuccess(List<ScreenPostionInfo> positions);

    void onFailed(String msg);
}
