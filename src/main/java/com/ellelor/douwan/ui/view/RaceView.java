/*
 * Receives the race screen's updates: questions, answer results, joiners, bonuses with their
 * ticks, and the end of the race.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.BonusInfo;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.model.RandomJoiners;

import java.util.ArrayList;
import java.util.List;

/**
 * The race screen as AnswerVideoPresenter sees it.
 */
public interface RaceView {

    /**
     * Null when the questions could not be loaded.
     */
    void onQuestionsLoaded(ArrayList<QuestionInfo> questions);

    /**
     * result is null when the submission failed; showOption is handed back from the submit call.
     */
    void onAnswerResult(AnswerResultInfo result, boolean showOption);

    /**
     * Updates the joiners shown during the race.
     */
    void onJoinersChanged(RandomJoiners joiners);

    /**
     * showAll decides whether the full bonus list is shown.
     */
    void showBonuses(List<BonusInfo> data, boolean showAll);

    /**
     * One tick of the presenter's timer, once a second while it runs.
     */
    void onBonusTick();

    void onAnswerTimeout();

    void onPraised();

    void onExitRequested();

    void onRaceFinished();
}
