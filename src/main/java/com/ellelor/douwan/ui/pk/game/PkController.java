/*
 * Runs a PK game as a state machine over PkState objects, holding the screen's views and the
 * shared PkManager for them. start registers this controller as the room listener, wires the
 * views' listeners to PkView callbacks and enters PkWaitingState. States then move on through
 * setState and startRound, and setState always exits the old state before entering the new one.
 * Leave events are handled here, while other room events go to the current state. release exits
 * the state and leaves the room, and states reach the views through the package-private getters.
 */
package com.ellelor.douwan.ui.pk.game;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ellelor.douwan.model.PkLeaveInfo;
import com.ellelor.douwan.model.PkUploadAnswerInfo;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.repository.room.PkRoomManager;
import com.ellelor.douwan.model.PkUser;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.ui.pk.view.PkGameView;
import com.ellelor.douwan.ui.pk.view.PkResultView.PkResultView;
import com.ellelor.douwan.ui.pk.view.PkTitleLayout;
import com.ellelor.douwan.ui.view.PkView;
import com.ellelor.douwan.util.AppSession;

/**
 * Runs a PK game over the game screen's views: the waiting countdown, one PkQuestionState per
 * question, then the result. Room events go to the current state; the opponent leaving ends the
 * game, and losing the room closes the screen.
 */
public class PkController implements PkRoomManager.PkRoomListener {

    private final PkView view;
    private final PkTitleLayout rankView;
    private final PkGameView gameView;
    private final TextView countView;
    private final PkManager manager;

    /**
     * Null until start; holds the one state whose timers and views are live.
     */
    private PkState state;

    /**
     * Set once by finishGame. It prevents a second result state and keeps a later disconnect from
     * calling onExitEvent.
     */
    private boolean gameOver;

    public PkController(PkView view, PkTitleLayout rankView, PkGameView gameView, TextView countView) {
        this.view = view;
        this.rankView = rankView;
        this.gameView = gameView;
        this.countView = countView;
        this.manager = PkManager.getInstance();
    }

    public void start() {
        // With no cached user for the token, selfUser keeps whatever value it already had.
        UserInfo user = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (user != null) {
            manager.getSelfUser().setValue(new PkUser(user.getUserId(), user.getNickName(), user.getGender(), user.getAvatar()));
        }
        // Registering before PkWaitingState is entered means room events during the countdown
        // already reach this controller.
        PkRoomManager.getInstance().addListener(this);
        rankView.setEventListener(view::onExitRequested);
        gameView.getInfoView().setViewEventListener(view::onPraise);
        gameView.getResultView().setResultViewEventListener(new PkResultView.ResultListener() {
            @Override
            public void onDetailClick(QuestionInfo questionInfo) {
                view.openVideo(questionInfo);
            }

            @Override
            public void onReplayClick() {
                view.onRematch();
            }

            @Override
            public void onExitClick() {
                view.onExitRequested();
            }

            @Override
            public void onShareClick() {
                view.onShare();
            }

            @Override
            public void onPraiseClick(QuestionInfo questionInfo) {
                view.onPraise(questionInfo);
            }
        });
        setState(new PkWaitingState(this));
    }

    void setState(PkState next) {
        if (state != null) {
            // The old state exits first, so its timers are disposed before the new state starts
            // its own; for example, PkQuestionState cancels its next-round timer here.
            state.exit();
        }
        state = next;
        state.enter();
    }

    /**
     * Starts question index, or the result after the last one.
     */
    void startRound(int index) {
        // For example, with 5 questions startRound(4) plays the last one and startRound(5) goes to
        // the result.
        if (index < manager.getQuestionList().size()) {
            setState(new PkQuestionState(this, index));
        } else {
            finishGame();
        }
    }

    private void finishGame() {
        // The first call wins. The last round's startRound and a leave_event can both reach here,
        // but only one creates the result state.
        if (!gameOver) {
            gameOver = true;
            setState(new PkResultState(this));
        }
    }

    void submitAnswer(String optionId) {
        PkUploadAnswerInfo answer = new PkUploadAnswerInfo(manager.getRoomId(), AppSession.getToken(), optionId);
        // The answer goes out as JSON on answer_event; the outcome returns later as a room event
        // routed to the current state.
        PkRoomManager.getInstance().emit("answer_event", answer.jsonString());
    }

    @Override
    public void onSocketEvent(String name, String data) {
        if ("leave_event".equals(name)) {
            PkLeaveInfo leaveInfo = JSON.parseObject(data, PkLeaveInfo.class);
            // Only another player's leave ends the game; a leave whose user id equals this
            // session's token is ignored.
            if (leaveInfo != null && !leaveInfo.getUserId().equals(AppSession.getToken())) {
                finishGame();
            }
        } else if (state != null) {
            // Every other event goes to the current state, which decides whether it applies to it.
            state.onSocketEvent(name, data);
        }
    }

    @Override
    public void onRoomStatus(int status) {
        // After the game is over, a disconnect is expected and the result stays on screen.
        if (status == PkRoomManager.STATUS_DISCONNECTED && !gameOver) {
            view.onExitEvent();
        }
    }

    public void pause() {
        gameView.pause();
    }

    public void resume() {
        gameView.resume();
    }

    /**
     * Stops the current state and leaves the room.
     */
    public void release() {
        if (state != null) {
            // exit disposes the state's timers so none fires after release.
            state.exit();
        }
        // The listener is removed before leaving, so status changes caused by the leave no longer
        // reach this controller.
        PkRoomManager.getInstance().removeListener(this);
        PkRoomManager.getInstance().leaveRoom();
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public PkState getState() {
        return state;
    }

    PkView getView() {
        return view;
    }

    PkTitleLayout getRankView() {
        return rankView;
    }

    PkGameView getGameView() {
        return gameView;
    }

    TextView getCountView() {
        return countView;
    }

    PkManager getManager() {
        return manager;
    }
}
