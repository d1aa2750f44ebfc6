/*
 * Presenter for the dan ladder screen. It fetches the level list and the user's rank from the
 * ranking API, stores both in GameDataManager, and marks each level locked or unlocked against the
 * levelId field before handing the list to the view. Failed requests are only logged, and the view
 * gets no callback for them.
 */
package com.ellelor.douwan.ui.presenter;

import android.content.Context;

import com.ellelor.douwan.model.LevelConfigInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.RankingApi;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.DanLadderView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.GameDataManager;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;

import java.util.List;

/**
 * Holds the user's level and stars for the dan ladder and loads the levels.
 */
public class DanLadderPresenter extends BasePresenter<DanLadderView> {

    /**
     * Public and never assigned by this class, so it must be set before loadLevels or isCurrent
     * runs; until then it is 0.
     */
    public int levelId;

    /**
     * Public, kept for the screen; this class never reads or writes it.
     */
    public int stars;

    public int needStars;


    public DanLadderPresenter(Context context, DanLadderView view) {
        super(view);
    }

    /**
     * Levels above the user's own are shown locked.
     */
    public void loadLevels(List<LevelConfigInfo> levels) {
        for (LevelConfigInfo level : levels) {
            // Example: with levelId 5, level 6 and above are locked and levels 1 to 5 are open.
            // With levelId 0, every level with a positive id is locked.
            level.setLock(level.getId() > levelId);
        }
        view.onLevelsLoaded(levels);
    }

    /**
     * The loaded levels are also kept in GameDataManager.
     */
    public void requestLevels() {
        DataRepository.getService(RankingApi.class).getLevelConfigs(AppSession.getToken())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(levels -> {
                    // The list is stored before loadLevels sets the lock flags on it, and both act
                    // on the same list object.
                    GameDataManager.getInstance().setLevelConfigs(levels);
                    loadLevels(levels);
                }, throwable -> Logger.error(throwable.getMessage()));
    }

    /**
     * Used when the screen starts with no rank stored.
     */
    public void requestRankInfo() {
        DataRepository.getService(RankingApi.class).getUserRank(AppSession.getToken())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(rankInfo -> {
                    // Stored first, so the view can read the new rank from GameDataManager inside
                    // onRankLoaded.
                    GameDataManager.getInstance().setRankInfo(rankInfo);
                    view.onRankLoaded();
                }, throwable -> Logger.error(throwable.getMessage()));
    }

    public boolean isCurrent(LevelConfigInfo level) {
        return level != null && level.getId() == levelId;
    }

    public void close() {
        view.close();
    }
}
