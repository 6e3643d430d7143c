/*
 * List item for friends and nearby people whose identity is userID alone. equals and hashCode
 * ignore every other field, so a HashSet keeps one entry per user: the entry added first stays
 * when the same user comes again.
 */
package com.quaranix.android.resources.lyg.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 好友、附近的人列表项
 */

public class FriendModel implements Serializable {
    private String userID;//用户ID
    private String realName;//姓名
    private String birthday;//生日
    private String avatar;//头像
    private String mobile;//手机号
    /**
     * The code the adapters branch on ("2" draws the female icon); genderValue is separate display
     * text.
     */
    private String gender;//性别代码
    private String genderValue;//性别描述
    /**
     * Kept as given text; no unit or rounding is applied here.
     */
    private String distance;//距离
    private String age;//年龄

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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderValue() {
        return genderValue;
    }

    public void setGenderValue(String genderValue) {
        this.genderValue = genderValue;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * 重写 equals 方法，决定两个对象为同一个对象的判定方法
     */
    @Override
    public boolean equals(Object obj) {
        // Never equal to any other type, including a FriendInfoModel for the same user.
        if (obj instanceof FriendModel) {
            // Only userID counts, so the same person sent twice is kept once in a set.
            return TextUtils.equals(((FriendModel) obj).getUserID(), this.userID);
        } else {
            return false;
        }
    }

    /**
     * 重写 hashCode 方法，与 equals 使用同一个 userID
     */
    @Override
    public int hashCode() {
        // A null userID hashes to 0. This matches equals, which treats two null ids as equal.
        return userID == null ? 0 : userID.hashCode();
    }
}
