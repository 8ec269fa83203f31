/*
 * Drives a TextView from CountDownTimer callbacks. Each tick disables it and writes the seconds
 * left, and finish enables it again with the retry text. The caller must start the timer.
 */
package com.fenberen.phone.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Locks the "send SMS code" button while the countdown runs and shows the seconds left on it.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Integer division truncates, so 59 999 ms left shows as 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setEnabled(true);
    }
}
