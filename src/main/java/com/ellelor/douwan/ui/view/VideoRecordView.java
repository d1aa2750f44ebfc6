/*
 * Everything the record screen reacts to: recording, deleting and short-record clicks, camera
 * switching, example videos and their dialog, and the exit and new-record requests. The exit and
 * new-record requests each get their own confirm callback, and that callback receives the dialog
 * that asked.
 */
package com.ellelor.douwan.ui.view;

import android.app.Dialog;

import com.ellelor.douwan.model.ExampleVideo;

/**
 * The record screen as ExampleItemPresenter sees it: the clicks of the screen and of its dialogs.
 */
public interface VideoRecordView {

    void onExitClick();

    void onExitConfirm(Dialog dialog);

    void onExampleVideoClick(ExampleVideo video);

    void onNewRecordClick();

    void onNewRecordConfirm(Dialog dialog);

    void onSwitchCameraClick();

    void onExampleDialogDismissed(Dialog dialog);

    void onRecordClick();

    void onDeleteClick();

    void onExampleClick();

    void onShortRecordClick();
}
