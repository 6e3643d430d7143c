/*
 * Holds an API reply as three strings: a message, a state value and a user name; nothing is parsed
 * or checked here, so callers interpret the state text themselves.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 报工结果是否成功
 */

public class SignOutModel implements Serializable {
    private String apiMsg;
    private String apiState;
    private String userName;

    public String getApiMsg() {
        return apiMsg;
    }

    public void setApiMsg(String apiMsg) {
        this.apiMsg = apiMsg;
    }

    public String getApiState() {
        return apiState;
    }

    public void setApiState(String apiState) {
        this.apiState = apiState;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
