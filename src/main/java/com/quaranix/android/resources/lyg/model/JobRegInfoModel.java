/*
 * Carries one worker's job registration record, from profile details to sign-in, sign-out and
 * evaluation results, mostly as strings, plus a local isChosen flag. Records are ordered, compared
 * and hashed by userPartJobID read as an int, so sorted lists run from the highest ID down, and
 * any record put in a sorted or hashed collection needs an ID that parses. The type travels
 * between Android components as a Parcelable: writeToParcel and the Parcel constructor handle the
 * fields in one fixed order, and CREATOR is the entry point the framework calls to rebuild
 * records.
 */
package com.quaranix.android.resources.lyg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 报工成功后的详细记录Model
 */

public class JobRegInfoModel implements Parcelable, Comparable<JobRegInfoModel> {
    /**
     * Identity key for compareTo, equals and hashCode; it must be a decimal int string, since null
     * or text such as "a1" makes Integer.valueOf throw NumberFormatException.
     */
    private String userPartJobID;//用户兼职工作id
    private String applyUserID;//报工人用户id
    private String companyID;//项目主键
    private String realName;//报工人姓名
    private String avatar;//报工人头像
    private String mobile;//联系方式
    private String gender;//性别代码
    private String jobID;//招聘工作ID
    private String contracUrl;//合同地址
    private String genderValue;//性别描述
    private String weight;//报工人体重
    private String graduateSchool;//报工人毕业学校
    private String constellation;//报工人星座
    private String cityName;//城市
    private String jobIntention;
    private String selfIntroduction;//报工人自我描述
    private String jobTime;//工作时间
    private String height;//报工人身高
    private String age;//报工人年龄
    private String employmentRemark;//录取备注
    private String SignTime;//签到次数
    private String SignTotalAmount;//签到薪资
    private String signoutTotal;//签退次数
    private String jobStatus;//签到状态
    private String jobStatusText;//签到状态描述
    private String signOutNum;//第几次签退
    private String evaluate;//评价
    private String evaluateText;//评价文字描述
    private String isSign;//是否已签合同

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Kept as text and carried through the parcel, but it plays no part in ordering or equality.
     */
    private String createTime;
    /**
     * Selection flag held outside the identity rules, so two records with the same userPartJobID
     * are equal whether chosen or not; it is parcelled as a byte.
     */
    private boolean isChosen;

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getContracUrl() {
        return contracUrl;
    }

    public void setContracUrl(String contracUrl) {
        this.contracUrl = contracUrl;
    }

    public String getUserPartJobID() {
        return userPartJobID;
    }

    public void setUserPartJobID(String userPartJobID) {
        this.userPartJobID = userPartJobID;
    }

    public String getApplyUserID() {
        return applyUserID;
    }

    public void setApplyUserID(String applyUserID) {
        this.applyUserID = applyUserID;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getJobIntention() {
        return jobIntention;
    }

    public void setJobIntention(String jobIntention) {
        this.jobIntention = jobIntention;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEmploymentRemark() {
        return employmentRemark;
    }

    public void setEmploymentRemark(String employmentRemark) {
        this.employmentRemark = employmentRemark;
    }

    public String getSignTime() {
        return SignTime;
    }

    public void setSignTime(String signTime) {
        this.SignTime = signTime;
    }

    public String getSignTotalAmount() {
        return SignTotalAmount;
    }

    public void setSignTotalAmount(String signTotalAmount) {
        this.SignTotalAmount = signTotalAmount;
    }

    public String getSignoutTotal() {
        return signoutTotal;
    }

    public void setSignoutTotal(String signoutTotal) {
        this.signoutTotal = signoutTotal;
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

    public String getSignOutNum() {
        return signOutNum;
    }

    public void setSignOutNum(String signOutNum) {
        this.signOutNum = signOutNum;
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

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        this.isChosen = chosen;
    }

    /**
     * 重写 compareTo 方法，实现自己的排序规则
     */
    @Override
    public int compareTo(@NonNull JobRegInfoModel o) {
        // The arguments are swapped so larger IDs come first, and parsing makes the order numeric:
        // "10" sorts before "9", unlike a plain string comparison; a null ID on either side
        // throws.
        return Integer.valueOf(o.getUserPartJobID()).compareTo(Integer.valueOf(this.userPartJobID));
    }

    /**
     * 重写 equals 方法，决定两个对象为同一个对象的判定方法
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof JobRegInfoModel) {
            // Equality by parsed value, so "007" and "7" count as the same record, matching the
            // zero that compareTo returns for them.
            return Integer.valueOf(((JobRegInfoModel) obj).getUserPartJobID()).equals(Integer.valueOf(this.userPartJobID));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // An Integer hashes to its own value, so records that are equal under equals hash alike,
        // including "007" and "7".
        return Integer.valueOf(userPartJobID).hashCode();
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, which differs from the declaration order, is the wire format; the
        // Parcel constructor must read the same fields in the same order, and a new field has to
        // go in at the matching spot in both.
        dest.writeString(this.userPartJobID);
        dest.writeString(this.applyUserID);
        dest.writeString(this.companyID);
        dest.writeString(this.realName);
        dest.writeString(this.avatar);
        dest.writeString(this.mobile);
        dest.writeString(this.gender);
        dest.writeString(this.genderValue);
        dest.writeString(this.selfIntroduction);
        dest.writeString(this.jobTime);
        dest.writeString(this.weight);
        dest.writeString(this.height);
        dest.writeString(this.age);
        dest.writeString(this.employmentRemark);
        dest.writeString(this.graduateSchool);
        dest.writeString(this.constellation);
        dest.writeString(this.signoutTotal);
        dest.writeString(this.SignTotalAmount);
        dest.writeString(this.SignTime);
        dest.writeString(this.cityName);
        dest.writeString(this.jobIntention);
        dest.writeString(this.jobStatus);
        dest.writeString(this.jobStatusText);
        dest.writeString(this.signOutNum);
        dest.writeString(this.evaluate);
        dest.writeString(this.evaluateText);
        // The flag goes in as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isChosen ? (byte) 1 : (byte) 0);
        dest.writeString(this.isSign);
        dest.writeString(this.contracUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.jobID);
    }

    /**
     * Empty constructor leaving every field null and isChosen false, for building a record through
     * the setters.
     */
    public JobRegInfoModel() {
    }

    /**
     * Rebuilds a record by reading strings in exactly the order writeToParcel wrote them; a
     * mismatch would shift values into the wrong fields rather than fail.
     */
    protected JobRegInfoModel(Parcel in) {
        this.userPartJobID = in.readString();
        this.applyUserID = in.readString();
        this.companyID = in.readString();
        this.realName = in.readString();
        this.avatar = in.readString();
        this.mobile = in.readString();
        this.gender = in.readString();
        this.genderValue = in.readString();
        this.selfIntroduction = in.readString();
        this.jobTime = in.readString();
        this.weight = in.readString();
        this.height = in.readString();
        this.age = in.readString();
        this.employmentRemark = in.readString();
        this.graduateSchool = in.readString();
        this.constellation = in.readString();
        this.signoutTotal = in.readString();
        this.SignTotalAmount = in.readString();
        this.SignTime = in.readString();
        this.cityName = in.readString();
        this.jobIntention = in.readString();
        this.jobStatus = in.readString();
        this.jobStatusText = in.readString();
        this.signOutNum = in.readString();
        this.evaluate = in.readString();
        this.evaluateText = in.readString();
        this.isChosen = in.readByte() != 0;
        this.isSign = in.readString();
        this.contracUrl = in.readString();
        this.createTime = in.readString();
        this.jobID = in.readString();
    }

    /**
     * Factory the Parcelable contract requires as a public static field named CREATOR; it turns a
     * Parcel back into a record through the protected constructor.
     */
    public static final Parcelable.Creator<JobRegInfoModel> CREATOR = new Parcelable.Creator<JobRegInfoModel>() {
        @Override
        public JobRegInfoModel createFromParcel(Parcel source) {
            return new JobRegInfoModel(source);
        }

        @Override
        public JobRegInfoModel[] newArray(int size) {
            // Returns an array of nulls of the requested length, for the framework to fill.
            return new JobRegInfoModel[size];
        }
    };
}
