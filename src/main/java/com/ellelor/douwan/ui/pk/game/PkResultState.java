/*
 * Finishes a PK game by fetching the room's result from the server and showing it. enter pauses
 * the question video, clears the rank view's flag and starts the request. showResult stores both
 * players' results and the win state in PkManager, copies the user's new level, stars and world
 * rank into the stored rank, then animates the star bar on the result view. exit disposes the
 * request so that a late answer does not reach a state that is no longer current. If the request
 * fails, the error is logged and the screen's onExitEvent is called.
 */
package com.ellelor.douwan.ui.pk.game;

import android.view.View;

import com.ellelor.douwan.model.LevelInfo;
import com.ellelor.douwan.model.PkResultInfo;
import com.ellelor.douwan.model.UserRankInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.PkApi;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.GameDataManager;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;

import io.reactivex.disposables.Disposable;

/**
 * The end of the game: asks the server for the result (which also moves the user's stars) and
 * shows it on the result page, the stars going from the count before the game to the new one. The
 * new level, stars and world rank are kept as the user's rank.
 */
public class PkResultState extends PkState {

    /**
     * Kept so exit can dispose the result request; it stays null if exit runs before enter.
     */
    private Disposable request;

    public PkResultState(PkController controller) {
        super(controller);
    }

    @Override
    public void enter() {
        controller.getGameView().pause();
        // The flag is cleared while the result is loading and set to 8 | 0x10 (24) once it
        // arrives.
        controller.getRankView().setFlag(0);
        request = DataRepository.getService(PkApi.class)
                .getResult(AppSession.getToken(), controller.getManager().getRoomId())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(this::showResult, throwable -> {
                    Logger.error(throwable.getMessage());
                    controller.getView().onExitEvent();
                });
    }

    private void showResult(PkResultInfo info) {
        PkManager manager = controller.getManager();
        PkResultInfo.ResultInfo self = info.getSelf();
        // self may be null; it is stored as it is, and each later step that reads it checks for
        // null first.
        manager.getMyResult().set(self);
        manager.getOpponentResult().set(info.getTarget());
        manager.getResultLiveData().setValue(self);
        manager.getRoomState().setValue(info.getWinState());
        controller.getRankView().setFlag(8 | 0x10);

        // After a level change the bar starts empty (up) or full (down) on the new level.
        LevelInfo before = manager.getSelfLevel();
        // Example: before has level 5 with 3 stars. If self is still on level 5, the bar starts at
        // 3. If self is on level 6, it starts at 0. If self is on level 4 with 10 needed, it
        // starts at 10.
        int from = before != null ? before.getStars() : 0;
        if (self != null && before != null && self.getLevelId() != before.getLevelId()) {
            from = self.getLevelId() > before.getLevelId() ? 0 : self.getNeeded();
        }
        UserRankInfo rank = GameDataManager.getInstance().getRankInfo();
        // Skipped when no rank is stored or the result has no self entry, so nothing is created
        // here.
        if (self != null && rank != null) {
            // the next match screen and result start from the rank this result gives
            rank.setLevelId(self.getLevelId());
            rank.setLevelLab(self.getLevelLab());
            rank.setStars(self.getStars());
            rank.setNeedStars(self.getNeeded());
            rank.setWorldRank(self.getWordRank());
        }
        controller.getGameView().getResultView().setVisibility(View.VISIBLE);
        // The result page is shown even without a self entry, but then no star animation runs.
        if (self != null) {
            controller.getGameView().getResultView().showResult(from, self.getStars(), self.getNeeded());
        }
    }

    @Override
    public void exit() {
        if (request != null) {
            request.dispose();
        }
    }
}
