package com.mivaro.snadlib.event.eventbus;

import com.mivaro.snadlib.entity.MaterialItemInfo;

/**
 * The download state of a material changed. It is for every device, so it carries no device id.
 */
public class DownloadUpdateEvent extends BaseDeviceEvent {

    private MaterialItemInfo materialItemInfo;

    public DownloadUpdateEvent(MaterialItemInfo materialItemInfo) {
        super(null);
        this.materialItemInfo = materialItemInfo;
    }

    public MaterialItemInfo getMaterialItemInfo() {
        return materialItemInfo;
    }
}
