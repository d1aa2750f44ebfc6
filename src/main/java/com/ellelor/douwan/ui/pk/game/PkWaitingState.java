/*
 * Shows a second-by-second countdown in the count view on the main thread. When the countdown ends
 * it hides the view and asks the controller to start round 0. exit stops the countdown early and
 * hides the view.
 */
package com.ellelor.douwan.ui.pk.game;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Counts down the seconds before the first question (PkManager's countdown, at least one second)
 * in the count view, then starts question 0.
 */
public class PkWaitingState extends PkState {

    private Disposable timer;

    public PkWaitingState(PkController controller) {
        super(controller);
    }

    @Override
    public void enter() {
        // The manager's countdown is in milliseconds and the division drops the remainder. For
        // example, 3500 gives 3, while 500 gives 0, which is raised to 1 so at least one number is
        // shown.
        int seconds = Math.max(1, controller.getManager().getCountdown() / 1000);
        controller.getCountView().setVisibility(View.VISIBLE);
        // Shows seconds, seconds - 1 ... 1, one a second, then starts.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(seconds + 1)
                .subscribe(tick -> {
                    // The take call allows seconds + 1 ticks. With seconds = 3, ticks 0, 1 and 2
                    // show 3, 2 and 1, and tick 3 starts the round one second after the 1
                    // appeared.
                    if (tick < seconds) {
                        controller.getCountView().setText(String.valueOf(seconds - tick));
                    } else {
                        controller.getCountView().setVisibility(View.GONE);
                        controller.startRound(0);
                    }
                });
    }

    @Override
    public void exit() {
        if (timer != null) {
            timer.dispose();
        }
        // The view is hidden even when the countdown is cut short, so it never stays on screen
        // over a later state.
        controller.getCountView().setVisibility(View.GONE);
    }
}
