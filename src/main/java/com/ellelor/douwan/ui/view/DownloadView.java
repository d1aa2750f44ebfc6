/*
 * The result of downloading the new app version: a file to install, or a failure.
 */
package com.ellelor.douwan.ui.view;

import java.io.File;

/**
 * The screen that downloads a new version of the app.
 */
public interface DownloadView {

    void installApk(File apkFile);

    void onDownloadFailed();
}
