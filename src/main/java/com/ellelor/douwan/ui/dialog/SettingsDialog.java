/*
 * Bottom settings sheet whose data-bound layout uses this dialog as its presenter. Its three click
 * handlers open the profile editor, log out or cancel, and each ends by dismissing the dialog. The
 * constructor is private, so show(Context) is the only way to open it.
 */
package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.douwan.R;
import com.ellelor.douwan.login.LogoutHelper;
import com.ellelor.douwan.binding.DialogSettingsBinding;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.activity.FillProfileActivity;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.ScreenUtil;

public class SettingsDialog extends Dialog {

    /**
     * Private; callers open the dialog through show(Context).
     */
    private SettingsDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);
        initView();
    }

    public static void show(Context context) {
        SettingsDialog dialog = new SettingsDialog(context);
        dialog.show();
    }

    private void initView() {
        DialogSettingsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_settings, null, false);
        setContentView(binding.getRoot());
        binding.setPresenter(this);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimation);

        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Takes its width from ScreenUtil.screenWidth so the sheet spans the screen.
        p.width = ScreenUtil.screenWidth;
        window.setAttributes(p);     //设置生效
    }

    public void onProfileClick() {
        // Looks up the profile in the user cache by the current session token. If no user is
        // cached, nothing opens, but the dialog still closes.
        UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (userInfo != null) {
            FillProfileActivity.start(getContext(), userInfo);
        }

        dismiss();
    }

    public void onLogoutClick() {
        // Logout runs first, so the sheet closes only after LogoutHelper.logout returns.
        LogoutHelper.logout();
        dismiss();
    }

    public void onCancelClick() {
        dismiss();
    }
}
