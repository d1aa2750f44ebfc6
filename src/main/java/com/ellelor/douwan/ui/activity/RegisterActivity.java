/*
 * Runs sign-up with a phone verification code. The CodeLoginPresenter is both the layout's view
 * model and the code provider for the verification view, and it reports back through the LoginView
 * callbacks. onLoginStart shows a progress dialog; error and success dismiss it and show a toast.
 * Success also closes this screen and opens FillProfileActivity with the new user's info.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.RegisterActivityBinding;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.view.LoginView;
import com.ellelor.douwan.ui.presenter.CodeLoginPresenter;
import com.ellelor.douwan.util.ToastUtil;

public class RegisterActivity extends TitleBarActivity implements LoginView {

    /**
     * Kept in a field so onDestroy can cancel a pending login.
     */
    private CodeLoginPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegisterActivityBinding
                binding = DataBindingUtil.setContentView(this, R.layout.activity_register);
        this.presenter = new CodeLoginPresenter(this, this);
        binding.setViewModel(this.presenter);
        binding.verificationBinding.verificationCodeView.setProvider(this.presenter);
        this.setTitle(getString(R.string.register));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending login through the presenter, then dismisses any open dialog.
        this.presenter.cancelLogin();
        DialogManager.dismissAll();
    }

    @Override
    public void onLoginStart() {
        // Shows a progress dialog with an empty message. It is closed by onLoginError,
        // onLoginSuccess or onDestroy.
        DialogManager.showProgress(this, "");
    }

    @Override
    public void onLoginError(int error, String message) {
        DialogManager.dismissAll();
        // Errors 2008 and 2009 each map to their own message. Every other code, including unknown
        // ones, shows the generic register_fail toast, and the message text is never shown.
        if(error == 2008) {
            ToastUtil.showCustomToastResId(this, R.string.wrong_verify_code);
        } else if(error == 2009) {
            ToastUtil.showCustomToastResId(this, R.string.phone_already_register);
        } else {
            ToastUtil.showCustomToastResId(this, R.string.register_fail);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        DialogManager.dismissAll();
        ToastUtil.showCustomToastResId(this, R.string.register_success);
        this.finish();
        FillProfileActivity.start(this, userInfo);
    }
}
