/*
 * Holds one province of the province, city and area picker: its id, its name and the list of its
 * cities, so a picker can show the provinces and then the cities under the chosen one.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省（省市区选择器第一级）
 */

public class ProvinceModel implements Serializable {
    private Integer provinceId;//省ID
    private String provinceName;//省名称
    private List<CityModel> cityModelList;//下属城市

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<CityModel> getCityModelList() {
        return cityModelList;
    }

    public void setCityModelList(List<CityModel> cityModelList) {
        this.cityModelList = cityModelList;
    }

    /**
     * 选择器显示的文字
     */
    public String getPickerViewText() {
        // The picker label is the province name alone, so a province with no name shows an empty
        // or null label.
        return provinceName;
    }
}
