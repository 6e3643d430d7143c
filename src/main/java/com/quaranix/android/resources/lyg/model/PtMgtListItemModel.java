/*
 * Holds one job posting row for a management list: title, type, pay, place, time and counters such
 * as sign-ups and sign-outs, all kept as strings, plus a boxed availableIndex. Ordering, equality
 * and hashing all use jobID parsed as an int, so a sorted list runs from the highest job ID down
 * and postings with the same ID collapse into one in a set.
 */
package com.quaranix.android.resources.lyg.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 工作记录列表
 */

public class PtMgtListItemModel implements Serializable, Comparable<PtMgtListItemModel> {
    /**
     * Must be a decimal int string for sorting, equals or hashing; null or non-numeric text makes
     * Integer.valueOf throw NumberFormatException.
     */
    private String jobID;//工作ID（主键）
    private String jobTypeName;//工作类型
    private String logoColor;//logo背景颜色
    private String jobTitle;//工作名称
    private String unitName;//工作单位
    private String amount;//工资
    private String areaName;//城市
    private String createDt;//发布时间
    /**
     * Counters such as this one are strings, so comparing them as numbers requires parsing first.
     */
    private String enrollment;//报名人数
    private String auditNum;//已处理人数
    private String recruitNum;//录取人数
    private String signOutNum;//签退人数
    private String browseCount;//浏览数
    private String jobTime;//工作时间
    private String closeText;
    private String maxSignNum;//签到次数

    /**
     * Boxed Integer, so it stays null until setAvailableIndex is called, and unboxing it before
     * then throws NullPointerException; it takes no part in equality.
     */
    private Integer availableIndex;

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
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

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getEnrollment() {
        return enrollment;
    }

    public void setEnrollment(String enrollment) {
        this.enrollment = enrollment;
    }

    public String getAuditNum() {
        return auditNum;
    }

    public void setAuditNum(String auditNum) {
        this.auditNum = auditNum;
    }

    public String getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(String recruitNum) {
        this.recruitNum = recruitNum;
    }

    public String getSignOutNum() {
        return signOutNum;
    }

    public void setSignOutNum(String signOutNum) {
        this.signOutNum = signOutNum;
    }

    public String getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }

    public Integer getAvailableIndex() {
        return availableIndex;
    }

    public void setAvailableIndex(Integer availableIndex) {
        this.availableIndex = availableIndex;
    }

    public String getCloseText() {
        return closeText;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
    }

    public String getMaxSignNum() {
        return maxSignNum;
    }

    public void setMaxSignNum(String maxSignNum) {
        this.maxSignNum = maxSignNum;
    }

    /**
     * 重写 compareTo 方法，实现自己的排序规则
     */
    @Override
    public int compareTo(@NonNull PtMgtListItemModel o) {
        // Swapped arguments give descending order, compared numerically: IDs "12", "3", "25" sort
        // as 25, 12, 3, whereas string order would put "3" first.
        return Integer.valueOf(o.getJobID()).compareTo(Integer.valueOf(this.jobID));
    }

    /**
     * 重写 equals 方法，决定两个对象为同一个对象的判定方法
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PtMgtListItemModel) {
            // Uses the same numeric key as compareTo, so "05" and "5" are one job, and compareTo
            // returns zero for exactly the pairs this calls equal.
            return Integer.valueOf(((PtMgtListItemModel) obj).getJobID()).equals(Integer.valueOf(this.jobID));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // An Integer hashes to its own value, so jobs that are equal by parsed ID share a hash, as
        // HashSet and HashMap require.
        return Integer.valueOf(jobID).hashCode();
    }
}
