/*
 * Serializable bean holding one user's profile as seen by another user, plus a friendship status
 * code and its display text. Every field is a String, and the accessors only read and write, so no
 * value is checked, parsed or defaulted here. Callers get null for any field that was never set.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 好友信息
 */

public class FriendInfoModel implements Serializable {
    private String userID;//用户ID
    private String realName;//姓名
    private String avatar;//头像
    private String gender;//性别
    private String email;//邮箱
    private String userName;//用户名
    private String educationLevel;//学历
    private String graduateSchool;//毕业学校
    /**
     * Stored as given, with no format check.
     */
    private String mobile;//手机号
    /**
     * Stored as text, not a number; formatting such as a "岁" suffix is left to the view.
     */
    private String age;//年龄
    /**
     * Only the code and its text are stored; nothing here derives friendsStatusText from
     * friendsStatus.
     */
    private String friendsStatus;//好友状态 -1/0/1
    private String friendsStatusText;//好友状态描述

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getFriendsStatus() {
        return friendsStatus;
    }

    public void setFriendsStatus(String friendsStatus) {
        this.friendsStatus = friendsStatus;
    }

    public String getFriendsStatusText() {
        return friendsStatusText;
    }

    public void setFriendsStatusText(String friendsStatusText) {
        this.friendsStatusText = friendsStatusText;
    }
}
