/*
 * Second level of the province–city–district tree: a city with a boxed id, its name and its
 * districts. The picker shows getPickerViewText, which is the city name.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;
import java.util.List;

/**
 * 市（省市区选择器第二级）
 */

public class CityModel implements Serializable {
    /**
     * Boxed, so it can be null, and unboxing a null id throws.
     */
    private Integer cityId;//城市ID
    private String cityName;//城市名称
    private List<DistrictModel> districtModelList;//下属区县

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<DistrictModel> getDistrictModelList() {
        return districtModelList;
    }

    public void setDistrictModelList(List<DistrictModel> districtModelList) {
        this.districtModelList = districtModelList;
    }

    /**
     * 选择器显示的文字
     */
    public String getPickerViewText() {
        return cityName;
    }
}
