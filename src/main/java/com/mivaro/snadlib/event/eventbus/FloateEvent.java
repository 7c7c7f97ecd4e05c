package com.mivaro.snadlib.event.eventbus;

import com.mivaro.snadlib.entity.response.FloateInfoData;

import java.util.List;

/**
 * The floating layers (QR code or image) to show over this device's playback.
 */
public class FloateEvent extends BaseDeviceEvent {

    private List<FloateInfoData> list;

    public FloateEvent(String deviceId, List<FloateInfoData> list) {
        super(deviceId);
        this.list = list;
    }

    public List<FloateInfoData> getList() {
        return list;
    }
}
