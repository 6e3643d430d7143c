package com.quaranix.android.resources.lyg.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 我的工资单
 */

public class MySalaryModel implements Serializable, Comparable<MySalaryModel> {
    /**
     * There is no id: createTime and webUrl together identify a sheet. Both must be non-null,
     * as the parser's optString gives.
     */
    private String title;//标题
    private String companyName;//企业名称
    private String createTime;//发放时间
    private String webUrl;//工资单页面地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * 重写 compareTo 方法，实现自己的排序规则
     */
    @Override
    public int compareTo(@NonNull MySalaryModel o) {
        // Newest createTime first (string order). Two sheets of the same time are told apart by
        // webUrl, the page of each sheet, so a set keeps both.
        int result = o.getCreateTime().compareTo(this.createTime);
        if (result == 0) {
            result = o.getWebUrl().compareTo(this.webUrl);
        }
        return result;
    }

    /**
     * 重写 equals 方法，决定两个对象为同一个对象的判定方法
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MySalaryModel) {
            return ((MySalaryModel) obj).getCreateTime().equals(this.createTime)
                    && ((MySalaryModel) obj).getWebUrl().equals(this.webUrl);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (createTime + webUrl).hashCode();
    }
}
