package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 区/县（省市区选择器第三级）
 */

public class DistrictModel implements Serializable {
    /**
     * districtId is boxed, because callers unbox it with intValue(). The server sends it as
     * "AreaID" and the name as "AreaName".
     */
    private Integer districtId;//区县ID
    private String districtName;//区县名称

    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * 选择器显示的文字
     */
    public String getPickerViewText() {
        return districtName;
    }
}
