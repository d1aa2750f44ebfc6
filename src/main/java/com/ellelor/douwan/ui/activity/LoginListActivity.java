/*
 * Login chooser shown as its own activity in a full-width window anchored to the bottom of the
 * screen, with a LoginTypePresenter bound to its layout and an agreement line whose tail opens a
 * web page. The presenter reports progress, errors and success through LoginView, and every
 * activity result is forwarded to it. Closing the progress dialog stops the login through a
 * DialogManager listener. Success opens the main screen and closes this one with a fade-out.
 */
package com.ellelor.douwan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.DialogLoginBinding;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.view.LoginView;
import com.ellelor.douwan.ui.presenter.LoginTypePresenter;
import com.ellelor.douwan.util.ToastUtil;

public class LoginListActivity extends Activity implements LoginView {

    private DialogLoginBinding binding;
    private LoginTypePresenter presenter;
    private DialogManager.DismissListener dialogCallback;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Anchors the window to the bottom, gives it the pop-up animation and stretches it to the
     * display's width.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimation);
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        window.setAttributes(p);
    }

    private void setupAgreementText() {
        SpannableString spannableString = new SpannableString(getString(R.string.login_agree));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(LoginListActivity.this, "http://www.app.example/privacy2.html");
            }
        };
        // The last 9 characters of the login_agree text become the link, so the string must be at
        // least 9 characters long or setSpan throws.
        spannableString.setSpan(clickableSpan, spannableString.length() - 9, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.dw_color_D0D0D0));
        // The same 9-character range is coloured so the link stands apart from the rest of the
        // text.
        spannableString.setSpan(foregroundColorSpan, spannableString.length() - 9, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.agreeText.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        binding.agreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onLoginStart() {
        DialogManager.showProgress(this, "");
    }

    @Override
    public void onLoginError(int errCode, String errMsg) {
        DialogManager.dismissAll();
        // Codes 6001, 6002 and 6003 map to the not-installed, version-too-low and cancelled
        // messages; any other code shows a generic failure.
        if (errCode == 6001) {
            ToastUtil.showCustomToastResId(LoginListActivity.this, R.string.wx_not_install);
        } else if (errCode == 6002) {
            ToastUtil.showCustomToastResId(LoginListActivity.this, R.string.wx_version_low);
        } else if (errCode == 6003) {
            ToastUtil.showCustomToastResId(LoginListActivity.this, R.string.login_cancel);
        } else {
            ToastUtil.showCustomToastResId(LoginListActivity.this, R.string.login_fail);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        DialogManager.dismissAll();
        ToastUtil.showCustomToastResId(LoginListActivity.this, R.string.login_success);
        MainActivity.start(this);
        finish();
    }

    @Override
    public void finish() {
        // Every close, including the one after a successful login, ends with a fade-out instead of
        // the default exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter; the null check covers a result that arrives before
        // onCreate has created it.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.dialog_login);
        presenter = new LoginTypePresenter(this, this);
        binding.setPresenter(presenter);

        // Dismissing the progress dialog stops the login in progress.
        dialogCallback = () -> presenter.stopLogin();
        DialogManager.registerListener(dialogCallback, true);
        setupWindow();
        setupAgreementText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A login still running when the screen closes is stopped, and the listener and any open
        // dialog are removed.
        presenter.stopLogin();
        DialogManager.registerListener(dialogCallback, false);
        DialogManager.dismissAll();
    }
}
