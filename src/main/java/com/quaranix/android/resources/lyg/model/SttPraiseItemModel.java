/*
 * Holds one like given to an article: the like's own id, the user who gave it with that user's
 * avatar and nickname, and when it was given. With only getters and setters and no equals,
 * repeated likes in a list are not merged.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 文章点赞
 */

public class SttPraiseItemModel implements Serializable {
    private String articleRiokinID;//点赞ID
    private String userID;//用户ID
    private String avatar;//头像
    /**
     * createdt is kept as received text, so any ordering on it is by string order, not by parsed
     * time.
     */
    private String createdt;//点赞时间
    private String nickName;//昵称

    public String getArticleRiokinID() {
        return articleRiokinID;
    }

    public void setArticleRiokinID(String articleRiokinID) {
        this.articleRiokinID = articleRiokinID;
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
}
