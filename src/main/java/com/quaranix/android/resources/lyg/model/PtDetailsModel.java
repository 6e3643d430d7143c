/*
 * Carries every detail of one part-time job: the job itself, the wage, when and where it is
 * worked, whom to contact, and the viewer's collection and sign-up state. The class has no
 * behaviour beyond getters and setters, so a screen fills it once from a reply and reads the
 * fields back. It defines no equals or hashCode, so two instances with the same jobId stay
 * distinct in lists and sets. Being Serializable, a whole instance can be put into an Intent or
 * Bundle as it is.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 兼职详情（企业端）
 */

public class PtDetailsModel implements Serializable {
    /**
     * jobId is an int read with optInt, 0 when missing; every other field is a String.
     */
    private int jobId;//工作ID
    /**
     * The publisher's id is a String while jobId is an int, so the two ids travel in different
     * types and must not be mixed up when passed on.
     */
    private String userId;//发布企业用户ID
    private String jobTitle;//工作名称
    /**
     * The wage is split in two: amount holds the figure as text and unitName the unit it is paid
     * in, so a display puts the two side by side.
     */
    private String amount;//工资
    private String unitName;//工资单位
    private String areaName;//区域
    private String releaseTime;//发布时间
    /**
     * browseCount, recruitNum, enrollment and signOutNum are counts kept as Strings, so any
     * arithmetic or numeric sort must parse them first and cope with empty or non-numeric text.
     */
    private String browseCount;//浏览数
    private String jobTypeName;//工作类型
    private String recruitNum;//招聘人数
    private String gender;//性别要求
    private String companyName;//企业名称
    /**
     * isAudit is a flag held as text, with auditName the words that go with it; like isSign,
     * isCollection and isUserSign it has to be compared as a String, not tested as a boolean.
     */
    private String isAudit;//是否认证
    private String auditName;//认证描述
    /**
     * jobTime and workTime are two separate texts, the dates and the hours of the day, and neither
     * is parsed here.
     */
    private String jobTime;//工作日期
    private String workTime;//工作时段
    private String enrollment;//报名人数
    private String address;//地址
    /**
     * contacts and contactsPhone are the person and number to reach for this job, kept apart from
     * the publisher's userId and companyName.
     */
    private String contacts;//联系人
    private String contactsPhone;//联系电话
    /**
     * jobContent, requirement, salary and other are free text; salary is the wording about pay,
     * separate from the amount and unitName figures.
     */
    private String jobContent;//工作内容
    private String requirement;//工作要求
    private String salary;//薪资说明
    private String other;//其他
    private String isSign;//是否需要签合同
    private String workCycle;//工作周期
    /**
     * Coordinates are text as well, so they must be turned into numbers before any distance or map
     * use.
     */
    private String longitude;//经度
    private String latitude;//纬度
    private String isCollection;//是否已收藏
    private String isUserSign;//用户是否已报名
    private String remark;//备注
    private String settlementType;//结算方式
    /**
     * The location is held twice: areaName for display, and provinceName, cityID, cityName, areaID
     * and areaNameEdit as separate parts; only cityID and areaID carry ids, so code that needs the
     * region as ids reads those two.
     */
    private String provinceName;//省
    private String cityID;//城市ID
    private String cityName;//城市
    private String areaID;//区域ID
    private String areaNameEdit;//区域（编辑用）
    /**
     * address and jobAddress are both kept, and nothing here keeps them in step.
     */
    private String jobAddress;//工作地址
    private String signOutNum;//签退人数

    /**
     * jobId is the only int field here; as a primitive it defaults to 0, so a 0 cannot be told
     * apart from a job whose id was never set.
     */
    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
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

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public String getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(String recruitNum) {
        this.recruitNum = recruitNum;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getEnrollment() {
        return enrollment;
    }

    public void setEnrollment(String enrollment) {
        this.enrollment = enrollment;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public String getJobContent() {
        return jobContent;
    }

    public void setJobContent(String jobContent) {
        this.jobContent = jobContent;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getWorkCycle() {
        return workCycle;
    }

    public void setWorkCycle(String workCycle) {
        this.workCycle = workCycle;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getIsUserSign() {
        return isUserSign;
    }

    public void setIsUserSign(String isUserSign) {
        this.isUserSign = isUserSign;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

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

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getAreaNameEdit() {
        return areaNameEdit;
    }

    public void setAreaNameEdit(String areaNameEdit) {
        this.areaNameEdit = areaNameEdit;
    }

    public String getJobAddress() {
        return jobAddress;
    }

    public void setJobAddress(String jobAddress) {
        this.jobAddress = jobAddress;
    }

    public String getSignOutNum() {
        return signOutNum;
    }

    public void setSignOutNum(String signOutNum) {
        this.signOutNum = signOutNum;
    }
}
