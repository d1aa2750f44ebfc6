/*
 * The screen actions the PK game asks for: exit, rematch, praise, share, and opening a question's
 * video.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.QuestionInfo;

/**
 * The PK game screen as PkController sees it.
 */
public interface PkView {

    void onExitRequested();

    void openVideo(QuestionInfo item);

    void onRematch();

    void onPraise(QuestionInfo item);

    void onShare();

    /**
     * The room connection is lost.
     */
    void onExitEvent();
}
