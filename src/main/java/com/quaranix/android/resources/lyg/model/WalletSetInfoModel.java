/*
 * Holds one payout account a user has set up for the wallet: its owner, the card or account
 * number, the name of the payment method and whether it is the default one. It is a plain bean;
 * nothing here checks that only one account of a user is the default.
 */
package com.quaranix.android.resources.lyg.model;

import java.io.Serializable;

/**
 * 钱包设置信息
 */

public class WalletSetInfoModel implements Serializable {
    /**
     * walletId and isDefault are ints read with optInt, 0 when missing.
     */
    private int walletId;//钱包ID
    private String userId;//用户ID
    private String userName;//用户名
    private String realName;//真实姓名
    /**
     * Nothing here masks cardNum or payAccount; the getters return them exactly as they were set.
     */
    private String cardNum;//卡号
    private String walletType;//钱包类型
    private String payName;//支付方式名称
    private String payAccount;//支付账号
    /**
     * isDefault is a number used as a flag; an int that was never set is 0, so a missing value
     * reads the same as 0.
     */
    private int isDefault;//是否默认

    /**
     * A walletId of 0 cannot be told apart from an id that was never set.
     */
    public int getWalletId() {
        return walletId;
    }

    public void setWalletId(int walletId) {
        this.walletId = walletId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getWalletType() {
        return walletType;
    }

    public void setWalletType(String walletType) {
        this.walletType = walletType;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
