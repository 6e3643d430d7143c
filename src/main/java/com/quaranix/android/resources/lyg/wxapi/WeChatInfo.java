package com.quaranix.android.resources.lyg.wxapi;

/**
 * 微信用户信息（sns/userinfo 接口返回的 JSON）
 * Only the fields the app reads; Gson fills them by name.
 */
public class WeChatInfo {

    /** 昵称 */
    private String nickname;
    /** 头像地址 */
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    @Override
    public String toString() {
        return "WeChatInfo{nickname='" + nickname + "', headimgurl='" + headimgurl + "'}";
    }
}
