/*
 * Drives the answering screen of a race for a RaceView. It fetches the race's questions, its
 * joiners and the current winners through repository services, submits answers and praises, and
 * runs a one-second tick. Every network result is moved to the main thread by RxUtil.ioToMain
 * before reaching the view, and all calls except praise also pass through
 * RxUtil.unwrapTransformer, so the view gets the payload rather than the wrapper. A failed
 * loadItems or submit reaches the view as a null result, while failures when loading joiners and
 * winners are only logged. The timer is the only state held, and only setTimerRunning(false) stops
 * it.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.GameApi;
import com.ellelor.douwan.repository.api.RaceApi;
import com.ellelor.douwan.repository.api.VideoApi;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.RaceView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class AnswerVideoPresenter extends BasePresenter<RaceView> {

    /**
     * Subscription of the running tick, or null while stopped; only setTimerRunning replaces or
     * clears it.
     */
    private Disposable timer;

    public AnswerVideoPresenter(RaceView view) {
        super(view);
    }

    /**
     * Starts a race: loads its questions, its joiners and the latest winners.
     */
    public void setRaceId(String raceId) {
        // The three requests complete independently, so the view may get joiners or winners before
        // its questions; showBonuses receives reliveCard as false here.
        loadItems(raceId);
        loadJoiners(raceId);
        loadWinners(false);
    }

    /**
     * While running, the view gets onBonusTick once a second.
     */
    public void setTimerRunning(boolean running) {
        // Any earlier ticker is disposed first, so repeated calls with true never stack two
        // tickers, and a call with false only stops.
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
        if (running) {
            // The initial delay of one second means onBonusTick fires at 1 s, 2 s, 3 s and so on
            // after the call, never at 0.
            timer = Observable.interval(1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> view.onBonusTick());
        }
    }

    /**
     * The title bar's back button asks the view, which confirms before leaving.
     */
    public void onBackClick() {
        view.onExitRequested();
    }

    /**
     * The song title of the origin-song panel is only a label during a race.
     */
    public void onExampleSongClick() {
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The result is kept wrapped rather than unwrapped because its state code picks the outcome.
     */
    public void praise(QuestionInfo video) {
        DataRepository.getService(VideoApi.class)
                .praise(AppSession.getToken(), video.getOriginId())
                .compose(RxUtil.ioToMain())
                .subscribe(result -> {
                    // State 200 notifies the view, 1009 shows the already_praises toast, and any
                    // other state only logs its message, so the view hears nothing.
                    if (result.state() == 200) {
                        view.onPraised();
                    } else if (result.state() == 1009) {
                        ToastUtil.showToastText(AppSession.getAppContext(), AppSession.getAppContext().getString(R.string.already_praises));
                    } else {
                        Logger.logError(result.message());
                    }
                }, throwable -> {
                    // Network errors log a fixed text and drop the throwable.
                    Logger.logHttp("onPraises failed");
                });
    }

    /**
     * On failure the view still gets onQuestionsLoaded, with null, so it can react.
     */
    public void loadItems(String raceId) {
        DataRepository.getService(GameApi.class)
                .getItems(AppSession.getToken(), raceId)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(race -> view.onQuestionsLoaded(race),
                        throwable -> view.onQuestionsLoaded(null));
    }

    /**
     * reliveCard is not sent to the server; it is only handed back to onAnswerResult, next to the
     * result or next to null on failure.
     */
    public void submit(String raceId, String itemId, String answerId, boolean reliveCard) {
        DataRepository.getService(GameApi.class)
                .submitAnswer(AppSession.getToken(), raceId, itemId, answerId)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(answerResultInfo -> view.onAnswerResult(answerResultInfo, reliveCard),
                        throwable -> view.onAnswerResult(null, reliveCard));
    }

    /**
     * reliveCard plays no part in the request and is passed through to showBonuses; on error only
     * a log is written, so the view keeps its last winners.
     */
    public void loadWinners(boolean reliveCard) {
        DataRepository.getService(RaceApi.class)
                .getDynamicWinners()
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(winnerList -> view.showBonuses(winnerList, reliveCard),
                        throwable -> Logger.logUi(throwable.getMessage()));
    }

    /**
     * Only forwards to the view; the tick timer is left running or stopped as it was.
     */
    public void onTimeout() {
        view.onAnswerTimeout();
    }

    /**
     * A null dialog is skipped, and onRaceFinished runs either way.
     */
    public void onExitConfirmed(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }

        view.onRaceFinished();
    }

    /**
     * Unlike loadItems and submit, getJoiners is called without the session token.
     */
    public void loadJoiners(String raceId) {
        DataRepository.getService(GameApi.class)
                .getJoiners(raceId)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(joiners -> view.onJoinersChanged(joiners),
                        throwable -> Logger.logUi(throwable.getMessage()));
    }
}
