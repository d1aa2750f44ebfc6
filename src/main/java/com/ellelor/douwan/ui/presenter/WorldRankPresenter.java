/*
 * Presenter for the world rank screen. It loads the rank list and, only when GameDataManager has
 * no rank stored, also loads the user's rank to fill rankLogo. The two requests run independently,
 * and each failure is only logged.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;

import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.RankingApi;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.WorldRankView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.GameDataManager;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;

/**
 * Loads the PK world rank. The rows and the explain dialog call back into it.
 */
public class WorldRankPresenter extends BasePresenter<WorldRankView> {

    /**
     * The user's rank logo, shown in the user's own row.
     */
    public String rankLogo;

    /**
     * The explain dialog and the rows call dismissDialog and share.
     */
    public WorldRankPresenter(WorldRankView view) {
        super(view);
    }

    /**
     * Also loads the user's rank when none is stored yet (the screen started on its own), for the
     * rank logo.
     */
    public void loadWorldRank() {
        // The list request and the rank request run at the same time, so onWorldRankLoaded and
        // onRankLogoLoaded can arrive in either order.
        DataRepository.getService(RankingApi.class).getWorldRank(AppSession.getToken())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(list -> view.onWorldRankLoaded(list), throwable -> Logger.error(throwable.getMessage()));
        // When a rank is already stored, rankLogo is not set here and onRankLogoLoaded is not
        // called.
        if (GameDataManager.getInstance().getRankInfo() == null) {
            DataRepository.getService(RankingApi.class).getUserRank(AppSession.getToken())
                    .compose(RxUtil.ioToMain())
                    .compose(RxUtil.unwrapTransformer())
                    .subscribe(rankInfo -> {
                        // Stored so other screens reading GameDataManager see this rank as well.
                        GameDataManager.getInstance().setRankInfo(rankInfo);
                        rankLogo = rankInfo.getRankLogo();
                        view.onRankLogoLoaded();
                    }, throwable -> Logger.error(throwable.getMessage()));
        }
    }

    public void share() {
        view.onShareClick();
    }

    public void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }
}
