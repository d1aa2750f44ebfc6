/*
 * Runs the matching screen's work. It polls the match API once a second until the server names an
 * opponent, refuses, or the tries run out. It then records and joins the match's room and fetches
 * that room's questions. stopMatching is the shared reset: it disposes both requests and clears
 * the room, so a questions answer that arrives afterwards is dropped.
 */
package com.ellelor.douwan.ui.presenter;

import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.PkApi;
import com.ellelor.douwan.repository.codes.ApiException;
import com.ellelor.douwan.repository.room.PkRoomManager;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.MatchView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Asks the server for a PK opponent, joins the match's room and loads its questions. The matching
 * screen's layout calls exit and retry.
 */
public class MatchController extends BasePresenter<MatchView> {

    /**
     * The match request is repeated once a second, at most this many times.
     */
    private static final int MATCH_TRIES = 30;

    /**
     * The polling subscription; null when no match is running.
     */
    private Disposable matching;

    /**
     * The questions request for the current room; disposed by stopMatching.
     */
    private Disposable questionsRequest;

    /** The room of the current match; null when there is none. */
    private String room;

    /**
     * Set on the first reply that carries data, so a second match reply cannot start another
     * match. startMatching resets it.
     */
    private boolean matched;

    public MatchController(MatchView view) {
        super(view);
    }

    /**
     * Polls until the server names an opponent. Running out of tries gives onReady (no opponent),
     * a refusal onError and a failed request onNetworkFailure.
     */
    public void startMatching() {
        // Ends any earlier polling and drops its room, so only one match runs at a time.
        stopMatching();
        matched = false;
        // The match request is sent with the session token.
        String userId = AppSession.getToken();
        // The first request goes out at once. With 30 ticks that is at most 30 requests over about
        // 29 seconds, and concatMap waits for each reply before sending the next.
        matching = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(MATCH_TRIES)
                .concatMap(tick -> DataRepository.getService(PkApi.class).match(userId))
                .compose(RxUtil.ioToMain())
                .subscribe(result -> {
                    // Any state other than 200 ends matching and passes the server's message to
                    // the view.
                    if (result.state() != 200) {
                        stopMatching();
                        view.onError(result.message());
                    } else if (result.data() != null && !matched) {
                        matched = true;
                        // Disposing the subscription means its completion never fires, so onReady
                        // is not called after a match.
                        stopMatching();
                        view.onMatchFound(result.data());
                    }
                }, throwable -> {
                    // A failed request ends the whole poll; there is no retry until startMatching
                    // is called again.
                    Logger.error(throwable.getMessage());
                    view.onNetworkFailure();
                }, () -> {
                    // Reached only when all tries finished with neither a refusal nor an opponent.
                    if (!matched) {
                        view.onReady();
                    }
                });
    }

    /**
     * Stops matching and leaves any room joined; the server's answer gives onCancelled.
     */
    public void cancelMatching() {
        stopMatching();
        // The room is left before the cancel request is sent, whether or not one was joined.
        PkRoomManager.getInstance().leaveRoom();
        DataRepository.getService(PkApi.class).cancelMatch(AppSession.getToken())
                .compose(RxUtil.ioToMain())
                .subscribe(result -> view.onCancelled(), throwable -> Logger.error(throwable.getMessage()));
    }

    public void connectRoom(String room) {
        // Recorded so that requestQuestions only accepts answers for this room.
        this.room = room;
        PkRoomManager.getInstance().joinRoom(room);
    }

    /**
     * An answer for a room that is no longer the current match's is not used.
     */
    public void requestQuestions(String room) {
        // If the room changes or is cleared before the answer arrives, the filter drops the answer
        // and neither callback runs.
        questionsRequest = DataRepository.getService(PkApi.class).getQuestions(AppSession.getToken(), room)
                .compose(RxUtil.ioToMain())
                .filter(result -> room.equals(this.room))
                .compose(RxUtil.unwrapTransformer())
                .subscribe(questions -> view.onQuestionsLoaded(questions), throwable -> {
                    // An ApiException carries the server's own message; any other error is treated
                    // as a network failure.
                    if (throwable instanceof ApiException) {
                        view.onError(((ApiException) throwable).getErrorMessage());
                    } else {
                        view.onNetworkFailure();
                    }
                });
    }

    /**
     * The layout's back button.
     */
    public void exit() {
        view.onExitRequest();
    }

    /**
     * The layout's retry button, shown in state 1.
     */
    public void retry() {
        view.onReset();
    }

    /**
     * Stops matching and drops the earlier match: its room and its questions request. A new
     * match, the not-ready timeout and leaving call it.
     */
    public void stopMatching() {
        if (matching != null) {
            matching.dispose();
            matching = null;
        }
        if (questionsRequest != null) {
            questionsRequest.dispose();
            questionsRequest = null;
        }
        // Clearing the room makes any questions answer still in flight fail the filter.
        room = null;
    }
}
