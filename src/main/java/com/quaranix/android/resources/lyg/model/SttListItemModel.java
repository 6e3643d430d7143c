/*
 * Holds one list entry with string fields for counts, sizes and dates plus two lists of image
 * strings, and can be passed between Android components as a Parcelable. Writing and reading go
 * through writeToParcel and the Parcel constructor, which must handle the fields in exactly the
 * same order. Sorting, equality and hashing all parse releaseArticleID as an int, so two entries
 * count as the same when their IDs are numerically equal, and a sorted list puts the highest ID
 * first.
 */
package com.quaranix.android.resources.lyg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class SttListItemModel implements Parcelable, Comparable<SttListItemModel> {
    private String avatar;
    private String nickName;
    private String releaseArticleID;
    private String content;
    private String deviceName;
    private String reviewCount;
    private String goodCount;
    private String forwardCount;
    private String createdt;


    private String imageCount;
    private String width;
    private String height;
    private ArrayList<String> articleImageList;
    private ArrayList<String> articleTinyImageList;
    private String isRiokin;

    public SttListItemModel() {

    }

    /**
     * Reads fields in the same order writeToParcel wrote them, because a Parcel has no field
     * names; adding, removing or reordering a field on one side only would shift every later value
     * into the wrong field.
     */
    protected SttListItemModel(Parcel in) {
        avatar = in.readString();
        nickName = in.readString();
        releaseArticleID = in.readString();
        content = in.readString();
        deviceName = in.readString();
        reviewCount = in.readString();
        goodCount = in.readString();
        forwardCount = in.readString();
        createdt = in.readString();
        imageCount = in.readString();
        width = in.readString();
        height = in.readString();
        // If writeToParcel wrote a null list, createStringArrayList gives back null here, so
        // either image list can be null after unparceling.
        articleImageList = in.createStringArrayList();
        articleTinyImageList = in.createStringArrayList();
        isRiokin = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild the object and arrays of it on
     * the receiving side.
     */
    public static final Creator<SttListItemModel> CREATOR = new Creator<SttListItemModel>() {
        @Override
        public SttListItemModel createFromParcel(Parcel in) {
            return new SttListItemModel(in);
        }

        @Override
        public SttListItemModel[] newArray(int size) {
            return new SttListItemModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeString(releaseArticleID);
        dest.writeString(content);
        dest.writeString(deviceName);
        dest.writeString(reviewCount);
        dest.writeString(goodCount);
        dest.writeString(forwardCount);
        dest.writeString(createdt);
        dest.writeString(imageCount);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeStringList(articleImageList);
        dest.writeStringList(articleTinyImageList);
        dest.writeString(isRiokin);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getReleaseArticleID() {
        return releaseArticleID;
    }

    public void setReleaseArticleID(String releaseArticleID) {
        this.releaseArticleID = releaseArticleID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public String getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(String forwardCount) {
        this.forwardCount = forwardCount;
    }

    public String getCreatedt() {
        return createdt;
    }

    public void setCreatedt(String createdt) {
        this.createdt = createdt;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public ArrayList<String> getArticleImageList() {
        return articleImageList;
    }

    public void setArticleImageList(ArrayList<String> articleImageList) {
        this.articleImageList = articleImageList;
    }

    public ArrayList<String> getArticleTinyImageList() {
        return articleTinyImageList;
    }

    public void setArticleTinyImageList(ArrayList<String> articleTinyImageList) {
        this.articleTinyImageList = articleTinyImageList;
    }

    public String getIsRiokin() {
        return isRiokin;
    }

    public void setIsRiokin(String isRiokin) {
        this.isRiokin = isRiokin;
    }


    /**
     * Compares the argument's ID against this one, the reverse of the usual order, so sorting is
     * descending and numeric: for IDs "5" and "12", compareTo on "5" gives 12 compared to 5, which
     * is positive, so "12" sorts first, unlike the string order where "12" would come before "5"
     * for a different reason. A null or non-numeric releaseArticleID on either side throws
     * NumberFormatException.
     */
    @Override
    public int compareTo(@NonNull SttListItemModel o) {
        return Integer.valueOf(o.releaseArticleID).compareTo(Integer.valueOf(this.releaseArticleID));
    }

    /**
     * Equality uses only the parsed ID, so "7" and "007" are equal even if every other field
     * differs; a null or non-numeric ID throws NumberFormatException rather than returning false.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SttListItemModel &&
                Integer.valueOf(((SttListItemModel) obj).releaseArticleID).equals(Integer.valueOf(this.releaseArticleID));
    }

    /**
     * Hashes the parsed int, which keeps hashCode consistent with equals: "7" and "007" give the
     * same hash, as hash-based sets and maps require.
     */
    @Override
    public int hashCode() {
        return Integer.valueOf(releaseArticleID).hashCode();
    }
}
