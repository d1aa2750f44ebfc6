/*
 * Callbacks of the release screen: the upload's success with its result or its failure, a retry,
 * sharing an item by id, toggling the answers, going back and a closed dialog.
 */
package com.ellelor.douwan.ui.view;

import android.app.Dialog;

import com.ellelor.douwan.model.UploadResult;

/**
 * The release screen as ExitVideoDialogPresenter sees it: the upload outcome, the share that
 * follows it, and the screen's clicks.
 */
public interface VideoReleaseView {

    void onBackRequested();

    void onDialogDismissed(Dialog dialog);

    void onUploadSuccess(UploadResult result);

    void onShareVideo(String itemId);

    void onRetryRelease();

    void onToggleAnswers();

    void onUploadFail();
}
