/*
 * Receives each outcome of MatchController: an opponent, a refusal, running out of tries, a failed
 * request, loaded questions, and the layout's exit and retry clicks.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.Match;
import com.ellelor.douwan.model.QuestionInfo;

import java.util.ArrayList;

/**
 * The matching screen as MatchController and its layout see it.
 */
public interface MatchView {

    /**
     * Called once per match, on the first 200 reply that carries data.
     */
    void onMatchFound(Match matchInfo);

    /**
     * The server has taken the user out of the queue.
     */
    void onCancelled();

    void onQuestionsLoaded(ArrayList<QuestionInfo> result);

    /**
     * The retry button: match again from the start.
     */
    void onReset();

    /**
     * Carries the server's message, from a refused match or from a questions request that failed
     * with an ApiException.
     */
    void onError(String message);

    void onExitRequest();

    /**
     * Matching ended without an opponent; the screen offers a retry.
     */
    void onReady();

    /**
     * A failed match or questions request that is not a server refusal.
     */
    void onNetworkFailure();
}
