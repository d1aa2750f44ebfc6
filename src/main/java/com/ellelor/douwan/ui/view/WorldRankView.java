/*
 * Callbacks of the world rank screen: the loaded rank list, the share click and a rank logo that
 * arrives only after the screen was bound.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.WorldRank;

import java.util.List;

/**
 * The world rank screen as its presenter sees it.
 */
public interface WorldRankView {

    /**
     * The list's last entry is the user's own rank.
     */
    void onWorldRankLoaded(List<WorldRank> worldRanks);

    void onShareClick();

    /**
     * The presenter's rankLogo arrived after the screen was bound.
     */
    void onRankLogoLoaded();
}
