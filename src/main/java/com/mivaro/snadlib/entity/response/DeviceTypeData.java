package com.mivaro.snadlib.entity.response;

import com.mivaro.snadlib.entity.KeyValue;

/**
 * One device type: its display name and its type code ("1" to "4").
 */
public class DeviceTypeData {

    private String name;
    private String code;

    public DeviceTypeData(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public KeyValue toKeyValue() {
        return new KeyValue(name, code);
    }
}
