/*
 * Relays share and video taps from the result layout and its grid items to the RaceResultListener
 * given at construction, passing the tapped item through unchanged.
 */
package com.ellelor.douwan.widget.RaceResultView;

import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.ui.BasePresenter;

public class RaceResultPresenter extends BasePresenter<RaceResultListener> {

    public RaceResultPresenter(RaceResultListener listener) {
        super(listener);
    }

    public void share() {
        view.onShare();
    }

    public void openVideo(QuestionInfo item) {
        view.onVideoClicked(item);
    }
}
