/*
 * Bridges the activity lifecycle to RxJava and to the session layer. Each lifecycle callback
 * pushes its ActivityEvent into one BehaviorSubject, which bindToLifecycle, bindEvent and
 * lifecycle() expose so streams can end at a chosen point. Create registers this activity with
 * SessionManager as both result and status listener, and destroy unregisters it. Pause and resume
 * report to the Umeng analytics agent. Subclasses that override these callbacks must call super,
 * as the @CallSuper marks require.
 */
package com.ellelor.douwan.ui.activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.ellelor.douwan.login.LogoutHelper;
import com.ellelor.douwan.repository.codes.RequestCodeChecker;
import com.ellelor.douwan.session.ResultListener;
import com.ellelor.douwan.session.SessionManager;
import com.ellelor.douwan.session.StatusListener;
import com.ellelor.douwan.util.AppSession;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseActivity extends FragmentActivity implements StatusListener, ResultListener, LifecycleProvider {

    /**
     * A BehaviorSubject replays the latest event, so a stream bound partway through the lifecycle
     * still learns the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onResult(int code) {
        // A code that ends the session logs out only if a login is active, then closes this screen
        // either way; other codes are ignored here.
        if (RequestCodeChecker.endsSession(code)) {
            if (AppSession.isLoggedIn()) {
                LogoutHelper.logout();
            }
            finish();
        }
    }

    @Override
    @CheckResult
    @NonNull
    public final LifecycleTransformer bindToLifecycle() {
        // Each stream ends at the event opposite to the one current when it subscribes. For
        // example, bound after RESUME it completes at PAUSE, and bound after CREATE it completes
        // at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @NonNull
    @CheckResult
    @Override
    public LifecycleTransformer bindUntilEvent(@NonNull Object event) {
        // Only ActivityEvent values are accepted; any other object fails the cast with
        // ClassCastException.
        return bindEvent((ActivityEvent) event);
    }

    @NonNull
    @CheckResult
    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening events are emitted after super and closing ones (PAUSE, STOP, DESTROY) before
        // it, so bound streams stop before the platform tears the activity down.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        SessionManager.getInstance().setResultListener(this, true);
        SessionManager.getInstance().setStatusListener(this, true);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        SessionManager.getInstance().setResultListener(this, false);
        SessionManager.getInstance().setStatusListener(this, false);
    }

    @CallSuper
    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        MobclickAgent.onResume(this);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @CallSuper
    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }
}
