/*
 * Holds one previously used avatar entry as three strings: its album key, its image address and a
 * flag of whether it has been set, kept as whatever text the source supplied.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 用户以前设置的头像集合
 */

public class HeadImgModel implements Serializable {
    private String userAlbumID;//头像主键ID
    private String avatar;//图片地址
    private String isDefault;//是否已设置

    public String getUserAlbumID() {
        return userAlbumID;
    }

    public void setUserAlbumID(String userAlbumID) {
        this.userAlbumID = userAlbumID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
