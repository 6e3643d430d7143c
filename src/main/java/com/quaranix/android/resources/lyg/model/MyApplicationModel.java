/*
 * One of the user's job applications, with job, pay, contact, status, rating and contract fields
 * stored as strings. Identity and order both come from userPartJobID parsed as an integer: equal
 * ids mean the same application, and sorting puts the highest id first, so ids "12" and "30" sort
 * as 30 then 12. Because equals, hashCode and compareTo all parse it, putting these models in a
 * set or sorting them requires every id to be a decimal integer string within int range.
 */
package com.quaranix.android.resources.lyg.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 我的应聘列表项
 */

public class MyApplicationModel implements Serializable, Comparable<MyApplicationModel> {
    /**
     * userPartJobID must hold an integer string, because ordering and equality both parse it.
     * jobID is not unique here: one job can be applied for more than once.
     */
    private String userPartJobID;//用户兼职工作id（主键）
    private String jobID;//招聘工作ID
    private String userID;//用户ID
    private String companyID;//企业ID
    private String jobType;//工作类型代码
    private String jobTypeName;//工作类型
    private String logoColor;//logo背景颜色
    private String jobTitle;//工作名称
    private String areaName;//区域
    /**
     * amount and unitName are separate text fields; nothing here joins or parses them.
     */
    private String amount;//工资
    private String unitName;//工资单位
    /**
     * signTime and totalAmount are raw text; no date or number parsing happens in this class.
     */
    private String signTime;//签到时间
    private String totalAmount;//结算总额
    private String contactsPhone;//联系电话
    private String complaintPhone;//投诉电话
    /**
     * Only the code and its text are stored; nothing here derives jobStatusText from jobStatus.
     */
    private String jobStatus;//状态 0/1/2/3
    private String jobStatusText;//状态描述
    private String evaluate;//评价
    private String evaluateText;//评价文字描述
    private String contracUrl;//合同地址
    /**
     * A string, not a boolean; no values are checked here.
     */
    private String isSign;//是否已签合同

    public String getUserPartJobID() {
        return userPartJobID;
    }

    public void setUserPartJobID(String userPartJobID) {
        this.userPartJobID = userPartJobID;
    }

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

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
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

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public String getComplaintPhone() {
        return complaintPhone;
    }

    public void setComplaintPhone(String complaintPhone) {
        this.complaintPhone = complaintPhone;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getJobStatusText() {
        return jobStatusText;
    }

    public void setJobStatusText(String jobStatusText) {
        this.jobStatusText = jobStatusText;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getEvaluateText() {
        return evaluateText;
    }

    public void setEvaluateText(String evaluateText) {
        this.evaluateText = evaluateText;
    }

    public String getContracUrl() {
        return contracUrl;
    }

    public void setContracUrl(String contracUrl) {
        this.contracUrl = contracUrl;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    /**
     * 重写 compareTo 方法，实现自己的排序规则
     */
    @Override
    public int compareTo(@NonNull MyApplicationModel o) {
        // Sorts descending by numeric userPartJobID, the id of one application. A null or
        // non-numeric ID throws NumberFormatException.
        return Integer.valueOf(o.getUserPartJobID()).compareTo(Integer.valueOf(this.userPartJobID));
    }

    /**
     * 重写 equals 方法，决定两个对象为同一个对象的判定方法
     */
    @Override
    public boolean equals(Object obj) {
        // Only userPartJobID counts: "007" and "7" both parse to 7 and are equal, even when the
        // other fields differ.
        if (obj instanceof MyApplicationModel) {
            // The argument's id is parsed first, so an unparsable id on either side throws
            // NumberFormatException instead of returning false.
            return Integer.valueOf(((MyApplicationModel) obj).getUserPartJobID()).equals(Integer.valueOf(this.userPartJobID));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the parsed value, not the string, so "007" and "7" give the same hash, as equals
        // requires. Integer's hash is the int itself, here 7.
        return Integer.valueOf(userPartJobID).hashCode();
    }
}
