package com.lantelor.gtrs.util.common;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lantelor.gtrs.R;

/**
 * Countdown of a "send code" button: each tick disables it and shows the seconds left
 * (integer division, 45300 ms shows "45s"); the end, or reset(), restores the label and
 * re-enables it so another code can be requested. The owner cancels it in onDestroy.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mButton;

    public CountDownTimerUtils(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // CountDownTimer calls onTick immediately on start, so the button is disabled at once.
        mButton.setEnabled(false);
        mButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        reset();
    }

    public void reset() {
        mButton.setText(mButton.getContext().getString(R.string.send_code));
        mButton.setEnabled(true);
    }
}
