package com.quaranix.android.resources.lyg.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 账户余额收支明细
 */

public class AmountDetailsModel implements Serializable, Comparable<AmountDetailsModel> {
    private String sn;//单号
    private String jobTitle;//招聘标题
    private String transAmount;//交易金额
    private String createTime;//交易时间
    private String symbol;//前面标识 +（收入） -（支出）

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * 重写 compareTo 方法，实现自己的排序规则
     */
    @Override
    public int compareTo(@NonNull AmountDetailsModel o) {
        // Sorts descending. It uses sn when both items have one, and otherwise compares
        // createTime. Both are string comparisons, so the order is lexical and "9" ranks above
        // "10".
        if (!TextUtils.isEmpty(o.getSn()) && !TextUtils.isEmpty(this.sn)) {
            return o.getSn().compareTo(this.sn);
        } else {
            return o.getCreateTime().compareTo(this.createTime);
        }
    }

    /**
     * 重写 equals 方法，决定两个对象为同一个对象的判定方法
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AmountDetailsModel) {
            // sn is the key when both records have one, just as in compareTo.
            if (!TextUtils.isEmpty(((AmountDetailsModel) obj).getSn()) && !TextUtils.isEmpty(this.sn)) {
                return ((AmountDetailsModel) obj).getSn().equals(this.sn);
            } else {
                return ((AmountDetailsModel) obj).getCreateTime().equals(this.createTime);
            }
        } else {
            return false;
        }
    }

    /**
     * Records with the same sn are the same record and share their createTime, so it serves as
     * the hash.
     */
    @Override
    public int hashCode() {
        return createTime == null ? 0 : createTime.hashCode();
    }
}
