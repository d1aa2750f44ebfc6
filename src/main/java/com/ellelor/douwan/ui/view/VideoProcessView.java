/*
 * Four clicks and one dismissal that the process screen reports: the cover, the answer choice, the
 * exit request and the closing of a dialog.
 */
package com.ellelor.douwan.ui.view;

import android.app.Dialog;

/**
 * The process screen as VideoProcessViewModel sees it: cover and answer choice, and the exit
 * dialog.
 */
public interface VideoProcessView {

    void onDialogDismissed(Dialog dialog);

    void onCoverClick();

    void onAnswerClick();

    void onExitClick();
}
