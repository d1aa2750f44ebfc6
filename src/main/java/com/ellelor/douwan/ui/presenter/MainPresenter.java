/*
 * Runs the home screen. It mirrors the race reported by RaceTracker, the cached logged-in user and
 * an unread-message flag into bindable fields. Menu actions become screen starts, and most of them
 * send a logged-out user to login first. The constructor registers with the text event hub, the
 * general event hub and RaceTracker, and only onDestroy undoes this, while onStart and onStop
 * start and stop the tracker. Race updates feed the view and, for the current race, a joiner count
 * that only grows; joining posts to the server and maps each result state to an action.
 */
package com.ellelor.douwan.ui.presenter;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.ellelor.douwan.R;
import com.ellelor.douwan.event2.EventHub;
import com.ellelor.douwan.event2.EventNotifier;
import com.ellelor.douwan.event2.TextEventHub;
import com.ellelor.douwan.event2.TextEventNotifier;
import com.ellelor.douwan.model.JoinRaceResult;
import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.model.Result;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.GameApi;
import com.ellelor.douwan.repository.api.RaceApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.activity.GessingActivity;
import com.ellelor.douwan.ui.activity.LoginListActivity;
import com.ellelor.douwan.ui.activity.RankingActivity;
import com.ellelor.douwan.ui.activity.ShareActivity;
import com.ellelor.douwan.ui.activity.UserAccountActivity;
import com.ellelor.douwan.ui.activity.VideoFullScreenActivity;
import com.ellelor.douwan.ui.activity.VideoListActivity;
import com.ellelor.douwan.ui.activity.VideoRecordActivity;
import com.ellelor.douwan.ui.activity.WebViewActivity;
import com.ellelor.douwan.ui.common.RaceTracker;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.dialog.RaceSchedulerDialog;
import com.ellelor.douwan.ui.dialog.SettingsDialog;
import com.ellelor.douwan.ui.view.MainView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ToastUtil;

import java.util.List;

/**
 * Home-screen presenter. Exposes the current race, the logged-in user and the unread flag as
 * observable fields, and listens to text events, general events and race updates.
 */
public class MainPresenter extends BasePresenter<MainView> implements EventNotifier.Listener, TextEventNotifier.Listener, RaceTracker.RaceListener {

    /**
     * Used to start activities and to show dialogs and toasts.
     */
    private final Context context;
    private ObservableField<RaceList.RaceInfo> raceInfo = new ObservableField<>();
    private ObservableField<UserInfo> userInfo = new ObservableField<>();
    private ObservableBoolean hasUnread = new ObservableBoolean(false);
    /**
     * Highest joiner count seen for the current race; it resets to 0 when a race that is not
     * current arrives, and it is the floor for the count handed to the race screen.
     */
    private int joinerCount;

    public MainPresenter(Context context, MainView view) {
        super(view);
        this.context = context;
        // Registration lasts until onDestroy calls setListening(false).
        setListening(true);

        refreshUser();
        joinerCount = 0;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread.set(hasUnread);

    }

    public void onStart() {
        RaceTracker.getInstance().start();

        if (AppSession.isLoggedIn()) {
            UserInfoCache.getInstance().fetchUser(AppSession.getToken());
        }

        checkUnread();
    }

    /**
     * Writes to the cache only when the stored count differs from the new one.
     */
    private void updateResCardNum(int resCardNum) {
        UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (null != userInfo && userInfo.getResCardNum() != resCardNum) {
            userInfo.setResCardNum(resCardNum);
            UserInfoCache.getInstance().updateUser(userInfo);
        }
    }

    /**
     * The filter drops replies that are not above joinerCount: with joinerCount 120, a reply of
     * 118 is ignored, while 130 raises it to 130 and reaches showJoiners. Errors are only logged.
     */
    public void loadJoinerCount(RaceList.RaceInfo race) {
        DataRepository.getService(GameApi.class)
                .getJoiners(race.getRaceId())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .filter(randomJoiners -> randomJoiners.getJoiners() > joinerCount)
                .doOnNext(randomJoiners -> joinerCount = randomJoiners.getJoiners())
                .subscribe(randomJoiners -> {
                            view.showJoiners(race, randomJoiners);
                        },
                        throwable -> Logger.logUi(throwable.getMessage()));
    }

    /**
     * The progress dialog closes first, whatever the state.
     */
    private void handleJoinResult(Result<JoinRaceResult> result) {
        DialogManager.dismissAll();

        JoinRaceResult data = result.data();
        switch (result.state()) {
            // On success the race screen opens with the larger of the local and server counts, so
            // 150 against a server total of 140 passes 150.
            case 200:
                // join success
                GessingActivity.start(context,
                        data.getRaceId(),
                        Math.max(joinerCount, data.getTotalJoiners()),
                        data.getCanUseResCards());
                break;
            // 1001 and 1002 restart the tracker before showing their toast.
            case 1001:
                // join failed race finished
                RaceTracker.getInstance().restart();
                ToastUtil.showCustomToastResId(context, R.string.join_race_fail_race_finished);
                break;
            case 1002:
                // join failed race not started
                RaceTracker.getInstance().restart();
                ToastUtil.showCustomToastResId(context, R.string.join_race_fail_race_no_started);
                break;
            // 1010 and 1012 do nothing beyond the dismissal above.
            case 1010:
            case 1012:
                break;
            // 1004 and 1011 report a denial with the race id from the data, or with an empty id
            // when the data is null.
            case 1004:
                if (data != null) {
                    String raceId = data.getRaceId();
                    view.onJoinDenied(raceId);
                } else {
                    view.onJoinDenied("");
                }
                break;
            case 1011:
                if (data != null) {
                    String raceId = data.getRaceId();
                    view.onJoinDenied(raceId);
                } else {
                    view.onJoinDenied("");
                }
                break;
            // Every state not listed above gets the generic join-failure toast.
            default:
                ToastUtil.showCustomToastResId(context, R.string.join_race_fail);
                break;
        }
    }

    /**
     * ObservableField.set does not notify when given the same instance, so an updated race object
     * that is already held needs notifyChange to refresh bindings.
     */
    private void updateRaceInfo(RaceList.RaceInfo raceInfo) {
        if (this.raceInfo.get() == raceInfo) {
            this.raceInfo.notifyChange();
        } else {
            this.raceInfo.set(raceInfo);
        }
    }

    private void setListening(boolean listening) {
        if (listening) {
            TextEventHub.addListener(this);
            EventHub.addListener(this);
            RaceTracker.getInstance().addListener(this);
        } else {
            TextEventHub.removeListener(this);
            EventHub.removeListener(this);
            RaceTracker.getInstance().removeListener(this);
        }
    }

    /**
     * raceInfo must already hold a race, because its id is read here; the relive flag is sent as
     * "1" or "0".
     */
    private void joinRace(boolean useReliveCard) {
        DialogManager.showProgress(context, "");
        DataRepository.getService(RaceApi.class)
                .joinRace(AppSession.getToken(), raceInfo.get().getRaceId(), useReliveCard ? "1" : "0")
                .compose(RxUtil.ioToMain())
                .subscribe(result -> {
                    if (useReliveCard) {
                        // 用了复活卡，需要减一个复活卡
                        updateResCardNum(UserInfoCache.getInstance().getUser(AppSession.getToken()).getResCardNum() - 1);
                    }
                    handleJoinResult(result);
                }, throwable -> {
                    // On a network error the progress dialog closes and the generic failure toast
                    // shows; the relive-card count is left as it was.
                    DialogManager.dismissAll();
                    ToastUtil.showCustomToastResId(context, R.string.join_race_fail);
                });
    }

    /**
     * The view first gets the race with the old joinerCount. For the current race the fresh count
     * comes later through showJoiners; otherwise the count resets so the next current race starts
     * from 0.
     */
    @Override
    public void onRaceUpdate(RaceList.RaceInfo raceInfo, boolean isCurrentRace) {
        // update race and view
        updateRaceInfo(raceInfo);
        view.showRace(raceInfo, joinerCount, isCurrentRace);
        if (isCurrentRace) {
            loadJoinerCount(raceInfo);
        } else {
            joinerCount = 0;
        }
    }

    /**
     * Both kinds of event only re-read the user, and the texts are ignored.
     */
    @Override
    public void onNotify(List<String> texts) {
        refreshUser();
    }

    @Override
    public void onNotify() {
        refreshUser();
    }

    /**
     * Stops the tracker only; the listeners stay registered until onDestroy.
     */
    public void onStop() {
        RaceTracker.getInstance().stop();
    }

    public ObservableField<RaceList.RaceInfo> getRaceInfo() {
        return raceInfo;
    }

    public ObservableField<UserInfo> getUserInfo() {
        return userInfo;
    }

    /**
     * Same identity check as updateRaceInfo, so passing the cached UserInfo again still refreshes
     * bindings.
     */
    public void setUserInfo(UserInfo info) {
        if (userInfo.get() == info) {
            userInfo.notifyChange();
        } else {
            userInfo.set(info);
        }
    }

    public void onDestroy() {
        setListening(false);
    }

    public void openRules() {
        WebViewActivity.start(context, "https://www.videoapp.example/dw2/Ruler.html");
    }

    public void showRaceSchedule() {
        RaceSchedulerDialog.showForCurrentRaces(context);
    }

    public void onJoinRace() {
        // 进入比赛
        if (!AppSession.isLoggedIn()) {
            LoginListActivity.start(context);
        } else {
            joinRace(false);
        }
    }

    public void onOpenAccount() {
        // 账户
        if (!AppSession.isLoggedIn()) {
            LoginListActivity.start(context);
        } else {
            UserAccountActivity.start(context);
        }
    }

    public void onOpenRanking() {
        // 荣誉
        if (!AppSession.isLoggedIn()) {
            LoginListActivity.start(context);
        } else {
            RankingActivity.start(context);
        }
    }

    /**
     * Same login gate as the other menu actions: a logged-out user goes to login instead.
     */
    public void onOpenShare() {
        if (!AppSession.isLoggedIn()) {
            LoginListActivity.start(context);
        } else {
            ShareActivity.startReliveCard(context);
        }
    }

    public void onOpenVideoList() {
        if (!AppSession.isLoggedIn()) {
            LoginListActivity.start(context);
        } else {
            VideoListActivity.start(context);
        }
    }

    public void onOpenSettings() {
        // 设置
        if (!AppSession.isLoggedIn()) {
            LoginListActivity.start(context);
        } else {
            SettingsDialog.show(context);
        }
    }

    public void onOpenRecord() {
        // 录视频
        if (!AppSession.isLoggedIn()) {
            LoginListActivity.start(context);
        } else {
            VideoRecordActivity.start(context);
        }

    }

    /**
     * Like openRules and showRaceSchedule, this opens without a login check.
     */
    public void onOpenDemo() {
        String demo = "http://videoapp.example/download/kkzmw.mp4";
        VideoFullScreenActivity.start(context, demo, false);
    }

    /**
     * A logged-out session clears the field to null; otherwise the cached user for the token is
     * shown, which may itself be null.
     */
    private void refreshUser() {
        // refresh user info
        if (!AppSession.isLoggedIn()) {
            setUserInfo(null);
        } else {
            setUserInfo(UserInfoCache.getInstance().getUser(AppSession.getToken()));
        }
    }

    public ObservableBoolean getHasUnread() {
        return hasUnread;
    }

    /**
     * The DAO call returns its count directly, so the query runs on the caller's thread; any count
     * above 0 for count(token, true) sets the flag.
     */
    public void checkUnread() {
        this.hasUnread.set(DataRepository.getDatabase().messageDao().count(AppSession.getToken(), true) > 0);
    }
}
