/*
 * Relays CountDownTimer ticks and the finish to an optional CountListener. With no listener set
 * they are dropped, so set it before start(). For example, (60000, 1000) ticks about once a second
 * with the millis left.
 */
package com.quaranix.android.resources.lyg.widget;

import android.os.CountDownTimer;

/**
 * 倒计时（获取验证码按钮用），每次计时和结束时回调 CountListener
 */
public class MyCountDownTimer extends CountDownTimer {

    /** 倒计时回调 */
    public interface CountListener {
        void onTick(Long millisUntilFinished);

        void onFinish();
    }

    private CountListener mCountListener;

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 计时间隔（毫秒）
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCountListener(CountListener countListener) {
        mCountListener = countListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mCountListener != null) {
            // The long is boxed to Long for the listener.
            mCountListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mCountListener != null) {
            mCountListener.onFinish();
        }
    }
}
