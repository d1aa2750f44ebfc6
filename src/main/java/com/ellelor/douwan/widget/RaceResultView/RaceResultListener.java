/*
 * Actions the race result layout can trigger: sharing the race and opening a question's video.
 */
package com.ellelor.douwan.widget.RaceResultView;

import com.ellelor.douwan.model.QuestionInfo;

public interface RaceResultListener {

    void onShare();

    void onVideoClicked(QuestionInfo item);
}
