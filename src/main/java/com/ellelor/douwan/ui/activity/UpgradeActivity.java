/*
 * Shows download progress for a Version passed in the intent and then installs the package.
 * startForResult puts the Version in as a Serializable extra, and onCreate binds DownloadPresenter
 * as the layout's view model and starts the download at once. The presenter reports back through
 * installApk with the finished file or through onDownloadFailed. Both end the screen, so the
 * caller's onActivityResult runs in either case.
 */
package com.ellelor.douwan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.UpgradeActivityBinding;
import com.ellelor.douwan.model.Version;
import com.ellelor.douwan.ui.presenter.DownloadPresenter;
import com.ellelor.douwan.ui.view.DownloadView;
import com.ellelor.douwan.util.ToastUtil;

import java.io.File;

/**
 * Downloads the package of a newer version with a progress bar and hands it to the installer.
 * It closes when the download ends either way.
 */
public class UpgradeActivity extends BaseActivity implements DownloadView {

    /**
     * Extra key shared by startForResult, which writes it, and onCreate, which reads it.
     */
    private static final String EXTRA_VERSION = "version";

    private UpgradeActivityBinding binding;
    private DownloadPresenter presenter;

    /**
     * Starts the download screen for the given version; the caller gets onActivityResult when it
     * closes.
     */
    public static void startForResult(Activity activity, Version version, int requestCode) {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        intent.putExtra(EXTRA_VERSION, version);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_upgrade);
        this.presenter = new DownloadPresenter(this);
        this.binding.setViewModel(this.presenter);
        this.presenter.startDownload((Version) getIntent().getSerializableExtra(EXTRA_VERSION));
    }

    @Override
    public void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer run in its own task, apart from this screen, which closes
        // right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file is handed to another app through the app's FileProvider.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            // The grant lets the installer read the content URI; without it the installer cannot
            // open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7 a plain file URI is handed over directly, with no permission grant.
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        // RESULT_OK is set only on this path; the failure path finishes with the default
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDownloadFailed() {
        ToastUtil.showToastText(this, getString(R.string.upgrade_download_failed));
        finish();
    }
}
