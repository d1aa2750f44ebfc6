/*
 * Hosts the home screen. It binds the activity_main layout to a MainPresenter and acts as that
 * presenter's MainView, showing the current race, a vertical ticker with the tip and joiner count,
 * or a no-race state. Resume and pause drive the presenter's onStart and onStop and the
 * SessionManager status listener. Session-ending result codes log out and clear the user info, and
 * a VideoInRepoEvent makes the presenter recheck unread items. A denied join goes through
 * ShareActivity with request code 1, and an OK result from it opens the race scheduler dialog.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.github.florent37.viewanimator.ViewAnimator;
import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.MainBinding;
import com.ellelor.douwan.event.VideoInRepoEvent;
import com.ellelor.douwan.login.LogoutHelper;
import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.model.RandomJoiners;
import com.ellelor.douwan.repository.codes.RequestCodeChecker;
import com.ellelor.douwan.session.SessionManager;
import com.ellelor.douwan.ui.common.RaceTracker;
import com.ellelor.douwan.ui.dialog.RaceSchedulerDialog;
import com.ellelor.douwan.ui.view.MainView;
import com.ellelor.douwan.ui.presenter.MainPresenter;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.TextUtil;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.widget.VerticalTextview;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Arrays;

public class MainActivity extends TitleBarActivity implements MainView {

    private MainBinding binding;
    private MainPresenter presenter;

    public static void start(Context context) {
        MainActivity.start(context, null);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance: activities above it are finished
        // and the new intent arrives in onNewIntent instead of a fresh onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extras of the given Intent are copied; a "type" of "1" among them makes handleIntent
        // open VideoListActivity.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // The presenter must exist before subscribeVideoEvents, whose handler calls
        // presenter.checkUnread.
        this.presenter = new MainPresenter(this, this);
        this.binding.setPresenter(presenter);
        this.setTitleBarVisible(false);
        this.subscribeVideoEvents();
        // The launching intent is handled here; a reused instance handles later ones in
        // onNewIntent.
        this.handleIntent(this.getIntent());
        // Only sets the ticker timing here; showRace and showJoiners start the scrolling once
        // there is text.
        this.startTickerAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.onDestroy();
        // Stops the ticker that showRace or showJoiners started.
        this.binding.scrollTextView.stopScrolling();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes later getIntent calls return the newest intent rather than the launching
        // one.
        this.setIntent(newIntent);
        this.handleIntent(newIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        SessionManager sessionManager = SessionManager.getInstance();
        // Removes what onResume registers, so onStatus runs only while this screen is in the
        // foreground; presenter.onStop pairs with presenter.onStart in onResume.
        sessionManager.setStatusListener(this, false);
        this.presenter.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.setStatusListener(this, true);
        this.presenter.onStart();
    }

    private void startTickerAnimation() {
        // Pulses the join button's alpha between 0.9 and 1, reversing every 1000 ms and repeating
        // without end.
        ViewAnimator.animate(binding.joinRaceButton)
                .alpha(0.9f, 1)
                .repeatCount(Animation.INFINITE)
                .repeatMode(Animation.REVERSE)
                .duration(1000L)
                .start();
        // Each ticker line stays 3000 ms, then takes 300 ms to scroll to the next one.
        this.binding.scrollTextView.setTextStillTime(3000L);
        this.binding.scrollTextView.setAnimTime(300L);
    }

    public void subscribeVideoEvents() {
        // Each VideoInRepoEvent triggers an unread check; the subscription is composed with
        // ActivityEvent.DESTROY, and errors are only logged.
        EventBus.getInstance()
                .ofType(VideoInRepoEvent.class)
                .compose(bindEvent(ActivityEvent.DESTROY))
                .subscribe(event -> this.presenter.checkUnread(), error -> Logger.logError(error.getMessage()));
    }

    @Override
    public void onStatus(int status) {
        // Only status 104 is handled, by restarting the shared RaceTracker; other values are
        // ignored.
        switch (status) {
            case 104:
                RaceTracker raceTracker = RaceTracker.getInstance();
                raceTracker.restart();
                break;
        }
    }

    @Override
    public void onResult(int result) {
        // For codes RequestCodeChecker marks as session-ending, this logs out if still logged in,
        // shows a reason toast for 101 or 102 only, and clears the shown user info. Other results
        // are ignored.
        if (RequestCodeChecker.endsSession(result)) {
            if(AppSession.isLoggedIn()) {
                LogoutHelper.logout();
            }
            switch (result) {
                case 101:
                    ToastUtil.showCustomToastResId(this, R.string.kickout_relogin);
                    break;

                case 102:
                    ToastUtil.showCustomToastResId(this, R.string.expired_relogin);
                    break;
            }
            this.presenter.setUserInfo(null);
        }
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            // Only a "type" extra equal to the string "1" opens the video list; a missing extra
            // gives null, which TextUtils.equals treats as not equal.
            String jumpTo = intent.getStringExtra("type");
            if(TextUtils.equals(jumpTo, "1")) {
                VideoListActivity.start(this);
            }
        }
    }

    /**
     * There are three layouts. With no race, the no-race text and the schedule button show. With
     * withTip, the entrance ticker shows. Otherwise, the schedule and the schedule button show.
     */
    @Override
    public void showRace(RaceList.RaceInfo raceInfo, int joiners, boolean withTip) {
        if(raceInfo == null) {
            this.binding.raceEntrance.setVisibility(View.GONE);
            this.binding.raceSchedule.setVisibility(View.GONE);
            this.binding.noRaceText.setVisibility(View.VISIBLE);
            this.binding.raceScheduleButton.setVisibility(View.VISIBLE);
        } else  if (withTip) {
            this.binding.raceEntrance.setVisibility(View.VISIBLE);
            this.binding.raceSchedule.setVisibility(View.GONE);
            this.binding.noRaceText.setVisibility(View.GONE);
            this.binding.raceScheduleButton.setVisibility(View.GONE);
            // The tip line is item 0; the joiner line, when present, is item 1.
            VerticalTextview.TextItem titleText = new VerticalTextview.TextItem(raceInfo.getTips(), 0);
            // With zero joiners only the tip line is set and held still. Any other count adds a
            // second line from main_entrance_tip with TextUtil.formatCount(joiners), and the two
            // lines alternate.
            if(joiners == 0) {
                this.binding.scrollTextView.setTextList(Arrays.asList(titleText));
                // shows the one line, then stops
                this.binding.scrollTextView.startScrolling();
                this.binding.scrollTextView.stopScrolling();
            } else {
                VerticalTextview.TextItem infoText = new VerticalTextview.TextItem(
                        this.getString(R.string.main_entrance_tip, TextUtil.formatCount(joiners)), 1);
                this.binding.scrollTextView.setTextList(Arrays.asList(titleText, infoText));
                this.binding.scrollTextView.startScrolling();
            }
        } else {
            this.binding.raceSchedule.setVisibility(View.VISIBLE);
            this.binding.raceEntrance.setVisibility(View.GONE);
            this.binding.noRaceText.setVisibility(View.GONE);
            this.binding.raceScheduleButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showJoiners(RaceList.RaceInfo raceInfo, RandomJoiners joiners) {
        // Rebuilds the ticker from a fresh joiner count; raceInfo and joiners must be non-null.
        // With empty tips the joiner line is shown alone and held still, as in showRace's
        // zero-joiner case; otherwise tip and joiner lines alternate.
        VerticalTextview.TextItem infoText = new VerticalTextview.TextItem(this.getString(
                R.string.main_entrance_tip, TextUtil.formatCount(joiners.getJoiners())), 1);
        if(TextUtils.isEmpty(raceInfo.getTips())) {
            this.binding.scrollTextView.setTextList(Arrays.asList(infoText));
            this.binding.scrollTextView.startScrolling();
            this.binding.scrollTextView.stopScrolling();
        } else {
            VerticalTextview.TextItem titleText = new VerticalTextview.TextItem(raceInfo.getTips(), 0);
            this.binding.scrollTextView.setTextList(Arrays.asList(titleText, infoText));
            this.binding.scrollTextView.startScrolling();
        }
    }

    @Override
    public void onJoinDenied(String raceId) {
        // Request code 1 is matched again in onActivityResult below.
        ShareActivity.startEnterRace(this, raceId, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareActivity sets RESULT_OK only in onShareDismiss; only that result for request 1
        // shows the scheduler dialog, and any other result is ignored.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            RaceSchedulerDialog.showForCurrentRaces(this);
        }
    }
}
