/*
 * Counts down on a button. The button is disabled and shows the whole seconds left on each tick,
 * then becomes clickable with its request label at the end.
 */
package app.core;

import android.os.CountDownTimer;

import androidx.appcompat.widget.AppCompatButton;

public final class VerifyCodeTimer extends CountDownTimer {
    public final AppCompatButton button;

    public VerifyCodeTimer(AppCompatButton button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onFinish() {
        this.button.setClickable(true);
        this.button.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.button.setClickable(false);
        // Integer division truncates, so 59999 ms shows 59.
        this.button.setText((millisUntilFinished / 1000) + "秒");
    }
}
