/*
 * Holds one article comment with its author's ID, avatar and nickname, its text and creation time,
 * all as strings. Ordering, equality and hashing all use articleCommentID read as an int, so a
 * sorted list shows the highest comment ID first and a set keeps one entry per ID.
 */
package com.quaranix.android.resources.lyg.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 文章评论
 */

public class SttCommentItemModel implements Serializable, Comparable<SttCommentItemModel> {
    /**
     * Must parse as a decimal int, since null or non-numeric text makes compareTo, equals and
     * hashCode throw NumberFormatException.
     */
    private String articleCommentID;
    private String userID;
    private String avatar;
    private String commContent;
    private String createdt;
    private String nickName;

    public String getArticleCommentID() {
        return articleCommentID;
    }

    public void setArticleCommentID(String articleCommentID) {
        this.articleCommentID = articleCommentID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCommContent() {
        return commContent;
    }

    public void setCommContent(String commContent) {
        this.commContent = commContent;
    }

    public String getCreatedt() {
        return createdt;
    }

    public void setCreatedt(String createdt) {
        this.createdt = createdt;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 重写 compareTo 方法，实现自己的排序规则
     */
    @Override
    public int compareTo(@NonNull SttCommentItemModel o) {
        // Descending numeric order: IDs "8" and "31" sort as 31, then 8.
        return Integer.valueOf(o.getArticleCommentID()).compareTo(Integer.valueOf(this.articleCommentID));
    }

    /**
     * 重写 equals 方法，决定两个对象为同一个对象的判定方法
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SttCommentItemModel) {
            // Compares parsed values, so "08" equals "8", in step with compareTo.
            return Integer.valueOf(((SttCommentItemModel) obj).getArticleCommentID()).equals(Integer.valueOf(this.articleCommentID));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal parsed IDs give the same Integer hash.
        return Integer.valueOf(articleCommentID).hashCode();
    }
}
