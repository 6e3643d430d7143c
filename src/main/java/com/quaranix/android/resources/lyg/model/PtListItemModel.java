/*
 * Holds one row of a part-time job list and gives it an identity by the numeric value of jobID:
 * ordering puts higher ids first, and equals and hashCode agree on that same number. A TreeSet of
 * these items therefore keeps one row per job in descending id order, and a LinkedHashSet drops
 * repeated jobs while keeping arrival order, which HomeFragment's showList depends on.
 */
package com.quaranix.android.resources.lyg.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 兼职列表项
 */

public class PtListItemModel implements Serializable, Comparable<PtListItemModel> {
    /**
     * jobID must hold an integer string, because ordering and equality both parse it with
     * Integer.valueOf.
     */
    private String jobID;//工作ID（主键）
    private String userID;//发布企业用户ID
    private String jobType;//工作类型代码
    private String jobTypeName;//工作类型
    /**
     * logoColor is text, so whatever draws the logo background must parse it into a colour.
     */
    private String logoColor;//logo背景颜色
    private String jobTitle;//工作名称
    private String areaName;//区域
    private String jobTime;//工作时间
    private String amount;//工资
    private String unitName;//工资单位
    private String releaseTime;//发布时间
    private String workCycle;//工作周期
    private String isAudit;//是否认证
    private String auditName;//认证描述
    private String collectTime;//收藏时间

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public String getLogoColor() {
        return logoColor;
    }

    public void setLogoColor(String logoColor) {
        this.logoColor = logoColor;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getWorkCycle() {
        return workCycle;
    }

    public void setWorkCycle(String workCycle) {
        this.workCycle = workCycle;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    /**
     * 重写 compareTo 方法，实现自己的排序规则
     */
    @Override
    public int compareTo(@NonNull PtListItemModel o) {
        // Sorts descending by numeric jobID, so newer jobs come first. A null or non-numeric ID
        // throws NumberFormatException.
        return Integer.valueOf(o.getJobID()).compareTo(Integer.valueOf(this.jobID));
    }

    /**
     * 重写 equals 方法，决定两个对象为同一个对象的判定方法
     */
    @Override
    public boolean equals(Object obj) {
        // Any object of another type, and null, is never equal.
        if (obj instanceof PtListItemModel) {
            // Parsing both sides makes "007" and "7" the same job; a null or non-numeric jobID on
            // either side throws NumberFormatException instead of returning false.
            return Integer.valueOf(((PtListItemModel) obj).getJobID()).equals(Integer.valueOf(this.jobID));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the parsed number, so items that equals treats as one job share a hash; changing
        // jobID after the item is in a hash set leaves it filed under its old hash.
        return Integer.valueOf(jobID).hashCode();
    }
}
