/*
 * Callbacks from DanLadderPresenter to the dan ladder screen.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.LevelConfigInfo;

import java.util.List;

/**
 * The dan ladder screen as its presenter sees it.
 */
public interface DanLadderView {

    void close();

    /**
     * The levels arrive with their lock flags already set against the presenter's levelId.
     */
    void onLevelsLoaded(List<LevelConfigInfo> levels);

    /**
     * The user's rank has been loaded and stored in GameDataManager.
     */
    void onRankLoaded();
}
