package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;

import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.VideoProcessView;

/**
 * Forwards retry, completion and dialog display to the view.
 */
public class VideoProcessViewModel extends BasePresenter<VideoProcessView> {

    public VideoProcessViewModel(VideoProcessView view) {
        super(view);
    }

    public void onRetry() {
        view.onRetry();
    }

    /**
     * A null dialog is ignored, so callers may pass one that was never created.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onComplete() {
        view.onComplete();
    }

    public void showDialog(Dialog dialog) {
        view.showDialog(dialog);
    }

}
