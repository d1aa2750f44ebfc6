/*
 * Presenter for the PK entry screen. It loads the user's rank and the level configs with two
 * independent requests and hands each result straight to the view. Both failures are logged and
 * close the loading dialog. The click methods let the layout bind to the presenter and pass each
 * click on to the view unchanged.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;
import android.content.Context;

import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.RankingApi;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.PkEnterView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;

/**
 * Loads the user's PK rank and the level configs for the PK entry screen, and passes the layout's
 * clicks on to the screen.
 */
public class PkEnterPresenter extends BasePresenter<PkEnterView> {

    /**
     * The banner dialog shows this image; the screen copies it from the loaded rank.
     */
    public String noteLogo;


    /**
     * Only the view is kept; the context is not stored.
     */
    public PkEnterPresenter(Context context, PkEnterView view) {
        super(view);
    }

    /**
     * A failure only closes the loading dialog; the screen keeps what it shows.
     */
    public void loadUserRank() {
        // The rank goes only to the view; this method does not store it in GameDataManager.
        DataRepository.getService(RankingApi.class).getUserRank(AppSession.getToken())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(rankInfo -> view.onUserRankLoaded(rankInfo), throwable -> {
                    Logger.error(throwable.getMessage());
                    view.dismissLoading();
                });
    }

    public void loadLevelConfig() {
        // Runs separately from loadUserRank, so the two callbacks can arrive in either order.
        DataRepository.getService(RankingApi.class).getLevelConfigs(AppSession.getToken())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(levels -> view.onLevelConfigLoaded(levels), throwable -> {
                    Logger.error(throwable.getMessage());
                    view.dismissLoading();
                });
    }

    public void onBannerClick() {
        view.onBannerClick();
    }

    public void onDanLadderClick() {
        view.onDanLadderClick();
    }

    public void onWorldRankClick() {
        view.onWorldRankClick();
    }

    public void onMatchClick() {
        view.onMatchClick();
    }

    public void close() {
        view.close();
    }

    /**
     * Lets the layout close a dialog it is bound to through the presenter.
     */
    public void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }
}
