/*
 * Decides at launch whether an update must be offered before the app goes on. onCreate asks
 * UpgradePresenter for the version, and onVersionResult either calls proceed at once or shows the
 * update dialog, which is bound to the same presenter. startUpgrade opens UpgradeActivity for a
 * result. When that screen closes, onActivityResult either finishes or proceeds, depending on the
 * version kept from the dialog step.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.Version;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.presenter.UpgradePresenter;
import com.ellelor.douwan.ui.view.UpgradeView;

/**
 * The launcher, also opened by push notifications. It checks for a newer version first, then hands
 * its extras ("type" among them) on to the main screen and closes.
 */
public class SplashActivity extends BaseActivity implements UpgradeView {

    /**
     * Request code that onActivityResult matches to know the download screen has closed.
     */
    private static final int REQUEST_UPGRADE = 1;

    private UpgradePresenter presenter;
    /**
     * Set only when the update dialog is shown; it stays null when no newer version was offered,
     * and onActivityResult treats null as not forced.
     */
    private Version version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UpgradePresenter(this, this);
        presenter.checkVersion();
    }

    /**
     * A version with a package address is newer and is offered in the update dialog; a forced one
     * has no cancel button.
     */
    @Override
    public void onVersionResult(Version version) {
        if (TextUtils.isEmpty(version.getUrl())) {
            proceed();
            return;
        }
        this.version = version;
        // 50 is the version variable of update_dialog_layout.
        BindingDialog<Version> dialog = new BindingDialog<>(this, presenter, R.layout.update_dialog_layout, version, 50);
        // Not cancelable, so the back key cannot dismiss the dialog and the user has to pick one
        // of its buttons.
        dialog.setCancelable(false);
        if (version.getSign() == Version.FORCE) {
            dialog.findViewById(R.id.update_cancel).setVisibility(View.GONE);
        }
        dialog.show();
    }

    @Override
    public void proceed() {
        // The launch intent is passed on so its extras reach the main screen, and finish takes the
        // splash off the back stack.
        MainActivity.start(this, getIntent());
        finish();
    }

    @Override
    public void startUpgrade(Version version) {
        UpgradeActivity.startForResult(this, version, REQUEST_UPGRADE);
    }

    /**
     * When the download screen closes the app goes on, unless the update was forced.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPGRADE) {
            if (version != null && version.getSign() == Version.FORCE) {
                finish();
            } else {
                proceed();
            }
        }
    }
}
