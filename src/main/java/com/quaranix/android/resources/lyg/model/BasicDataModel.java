package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 基础数据（筛选、兼职类型、地区等选项）
 */

public class BasicDataModel implements Serializable {
    /**
     * key is the server code ("Key", or "AreaID" for area lists) and value the text shown;
     * the extra first item "不限" has key "0". isChosen is a local flag, never sent by the
     * server.
     */
    private String key;//选项代码
    private String value;//显示文字
    private String unitName;//单位（仅兼职类型）
    private boolean isChosen;//是否选中

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        this.isChosen = chosen;
    }
}
