/*
 * Replaces the label with the seconds left on each tick and keeps it unclickable, then restores
 * the label and clickability when the time runs out.
 */
package com.telbenix.emoji.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts down on the "get code" text; the text is not clickable until it finishes. */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private CharSequence mText;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        // onFinish restores the text read here at construction, so the label must be set before
        // the timer is built.
        mText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Whole seconds left, rounded down: 59,400 ms shows 59秒后重发.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setClickable(true);
    }
}
