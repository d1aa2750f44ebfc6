/*
 * Fills one page of the rankings with the list and the user's own row.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.Ranking;

import java.util.List;

/**
 * One page of the rankings, as RankingPresenter fills it.
 */
public interface RankingView {

    void showRankings(List<Ranking> rankings);

    /**
     * Shows the user's own row; showLine is true when the user is in the list above.
     */
    void showMyRanking(Ranking ranking, boolean showLine);
}
