/*
 * Holds the signed-in account, whether a person or a company: login name and tokens, personal
 * details, company details and an address split into province, city and area. Every field is a
 * String and nothing here checks that the fields matching the account kind are filled, so readers
 * must expect the other kind's fields to be empty or null. The setters only assign, so changing
 * this object alone stores nothing.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 用户信息（个人或企业）
 */

public class UserModel implements Serializable {
    /**
     * ParserUtils saves the server's "data" JSON itself (Base64, prefs "pto_sp"/"user_info")
     * and rebuilds this model from it with the setters, so the model is never serialised itself.
     */
    private String userID;//用户ID
    /**
     * userName is the login name, kept apart from realName, which is the person's own name.
     */
    private String userName;//用户名（手机号）
    /**
     * The two tokens are separate values with no expiry stored next to them, so this model cannot
     * tell whether either is still valid.
     */
    private String token;//登录令牌
    private String rongToken;//融云令牌
    private String realName;//姓名
    private String avatar;//头像
    /**
     * isAudit is a flag held as text, with auditName the words shown for it, so it must be
     * compared as a String rather than tested as a boolean.
     */
    private String isAudit;//是否认证/完善
    private String auditName;//认证描述
    private String gender;//性别
    /**
     * companyName, companyLogo, companyProfile, linkMan and linkPhone only describe a company
     * account.
     */
    private String companyName;//企业名称
    private String email;//邮箱
    private String companyLogo;//企业logo
    private String companyProfile;//企业简介
    private String linkMan;//联系人
    private String linkPhone;//联系电话
    /**
     * The address is kept in levels, each with an id and a name, then address for the detailed
     * part; ids are Strings here while ProvinceModel keeps the province id as an Integer, so
     * matching the two needs a conversion.
     */
    private String provinceId;//省ID
    private String provinceName;//省
    private String cityId;//城市ID
    private String cityName;//城市
    private String areaId;//区域ID
    private String areaName;//区域
    private String address;//详细地址

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyProfile() {
        return companyProfile;
    }

    public void setCompanyProfile(String companyProfile) {
        this.companyProfile = companyProfile;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
