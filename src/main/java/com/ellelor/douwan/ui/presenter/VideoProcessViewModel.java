/*
 * Keeps no state: its dismissDialog closes the dialog itself and ignores null, while confirmExit
 * leaves the dialog to the view's onDialogDismissed.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;

import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.VideoProcessView;

/**
 * Forwards the cover and answer clicks and the exit confirmation to the view.
 */
public class VideoProcessViewModel extends BasePresenter<VideoProcessView> {

    public VideoProcessViewModel(VideoProcessView view) {
        super(view);
    }

    public void selectCover() {
        view.onCoverClick();
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void selectAnswer() {
        view.onAnswerClick();
    }

    public void confirmExit(Dialog dialog) {
        view.onDialogDismissed(dialog);
    }

}
