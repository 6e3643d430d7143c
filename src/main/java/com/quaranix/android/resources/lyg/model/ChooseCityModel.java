/*
 * Serializable holder for one city choice: its id and name as text, plus a first letter.
 * SelHotCityAdapter shows only cityName.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 选择城市（热门城市、全部城市）
 */

public class ChooseCityModel implements Serializable {
    private String cityID;//城市ID
    private String cityName;//城市名称
    private String firstLetter;//首字母

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
