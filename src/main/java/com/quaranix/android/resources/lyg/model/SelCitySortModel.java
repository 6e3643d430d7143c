/*
 * Holds one city of an A to Z city list: its id, its name and the letter it is filed under. There
 * is no logic here; sorting or grouping by sortLetters is left to the list that holds the items.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 城市排序（A-Z 城市列表项）
 */

public class SelCitySortModel implements Serializable {
    private String cityId;//城市ID
    private String name;//城市名称
    private String sortLetters;//首字母 A-Z

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
