/*
 * Provides a send-verification-code button with a 60 second cooldown. A click reads the phone
 * number from the CodeProvider and calls the send-code API with the provider's type. At the same
 * moment it disables the button and starts the countdown; an API error stops the countdown and
 * shows a failure toast. The countdown relabels the button each second and re-enables it when it
 * finishes. The button is reset when the view is inflated and again when it is detached.
 */
package com.ellelor.douwan.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ToastUtil;

/**
 * 发送验证码功能Panel
 */
public class VerificationCodeView extends RelativeLayout {

    private CodeProvider provider;
    private TextView     codeButton;

    /**
     * Runs 60 s with one tick per second; onFinish and every other stop go through stopCountdown,
     * which re-enables the button with its send label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up so the label counts from 60 down to 1 rather than 59 to 0: 60,000 and 59,990
            // ms left show 60, and 900 ms left shows 1.
            codeButton.setText(getContext().getString(R.string.valid_in_time, (millisUntilFinished + 999) / 1000));
        }

        @Override
        public void onFinish() {
            stopCountdown();
        }
    };

    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A missing provider or a phone shorter than 11 characters shows an error toast and sends
     * nothing.
     */
    private void requestCode() {
        // check phone
        if (provider != null) {
            Logger.logError("phone:" + provider.getPhone() + " type:" + provider.getType());
        }
        String phone = null;
        if (provider != null) {
            phone = provider.getPhone();
        }
        // isEmpty is checked first, so a null phone never reaches length().
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtil.showCustomToastResId(getContext(), R.string.error_phone_no);
        } else {
            // The response value is ignored; only an error changes the UI.
            DataRepository.getService(UserApi.class)
                    .sendVerifyCode(phone, provider.getType())
                    .compose(RxUtil.ioToMain())
                    .compose(RxUtil.unwrapTransformer())
                    .subscribe(
                            s -> {
                            }
                            , e -> {
                                stopCountdown();
                                ToastUtil.showCustomToastResId(getContext(), R.string.verify_code_fail);
                            });
            // Started right after subscribing, not on success, so the button stays disabled while
            // the request runs.
            startCountdown();
        }
    }

    private void setButtonEnabled(boolean enabled) {
        if (enabled) { // 结束
            codeButton.setEnabled(true);
            codeButton.setText(getContext().getString(R.string.send_verify_code));
        } else { // 倒数60秒
            codeButton.setEnabled(false);
            // Shows 60 until the first tick relabels the button.
            codeButton.setText(getContext().getString(R.string.valid_in_time, 60));
        }
    }

    private void startCountdown() {
        // Cancelling first makes a repeated start run from the full 60 s.
        stopCountdown();
        countDownTimer.start();
        setButtonEnabled(false);
    }

    private void stopCountdown() {
        countDownTimer.cancel();
        setButtonEnabled(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so it stops relabelling a detached view.
        stopCountdown();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        codeButton = findViewById(R.id.text_on_verify_btn);
        codeButton.setOnClickListener(v -> requestCode());
        // Sets the initial enabled state and the send label.
        stopCountdown();
    }

    public void setProvider(CodeProvider provider) {
        this.provider = provider;
    }

    public static interface CodeProvider {
        String getPhone();

        String getType();
    }
}
