/*
 * Wraps a list of AppSwitch entries in one switchList field, which stays null until set.
 */
package com.mivaro.snadlib.entity;

import java.util.List;

public class AppSwitchList {
    /**
     * 开关列表
     */
    private List<AppSwitch> switchList;
    public List<AppSwitch> getSwitchList() {
        return switchList;
    }
    public void setSwitchList(List<AppSwitch> switchList) {
        this.switchList = switchList;
    }
}
