/*
 * Shows the loaded rank and level configs on the PK entry screen and handles its clicks.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.LevelConfigInfo;
import com.ellelor.douwan.model.UserRankInfo;

import java.util.List;

/**
 * The PK entry screen as its presenter and layout see it.
 */
public interface PkEnterView {

    void close();

    void onUserRankLoaded(UserRankInfo rankInfo);

    void onLevelConfigLoaded(List<LevelConfigInfo> levelConfigInfoList);

    void onBannerClick();

    void onDanLadderClick();

    void onWorldRankClick();

    void onMatchClick();

    /**
     * Called when either load fails, so the loading dialog closes even without data.
     */
    void dismissLoading();

    void onUseReliveFailed();
}
