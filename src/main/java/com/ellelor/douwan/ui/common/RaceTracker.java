/*
 * Keeps one shared tracker that fetches the race list, tells listeners which race is running or
 * next, and fetches again after a delay taken from the list. start triggers the first fetch. Every
 * result, success or error, goes through onRaceListLoaded, which stores the list, schedules the
 * next fetch on the main-thread handler and notifies listeners, so the cycle continues until stop.
 */
package com.ellelor.douwan.ui.common;

import android.os.Handler;
import android.os.Looper;

import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.RaceApi;
import com.ellelor.douwan.util.RxUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RaceTracker {

    private List<RaceListener> listeners = new ArrayList<>();

    private RaceList currentRaceList;
    private boolean started;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Disposable fetch;
    private static RaceTracker instance = null;

    private RaceTracker() {
    }

    public static RaceTracker getInstance() {
        if (instance == null) {
            instance = new RaceTracker();
        }
        return instance;
    }

    /**
     * Listeners are called on a copy, so a listener that adds or removes itself during the
     * callback does not disturb the loop.
     */
    private void notifyListeners(RaceList.RaceInfo raceInfo, boolean inProgress) {
        List<RaceListener> raceListeners = new ArrayList<>();
        raceListeners.addAll(listeners);
        for (RaceListener listener : raceListeners) {
            listener.onRaceUpdate(raceInfo, inProgress);
        }
    }

    private void onRaceListLoaded(RaceList raceList) {
        // Results that arrive while stopped are dropped and start no new refresh. A failed fetch
        // passes null, which clears the stored list, so listeners get a null race with inProgress
        // false.
        if (started) {
            currentRaceList = raceList;
            scheduleRefresh();
            dispatchRace();
        }
    }

    private void fetchRaceList() {
        RaceApi raceService = DataRepository.getService(RaceApi.class);
        fetch = raceService.getRaceList()
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(v -> onRaceListLoaded(v), e -> onRaceListLoaded(null));
    }

    private void dispatchRace() {
        // A race in progress wins, and the next race is sent only when none is running. With no
        // list, both values stay null and false.
        RaceList.RaceInfo raceInfo = null;
        boolean inProgress = false;
        if (currentRaceList != null) {
            raceInfo = currentRaceList.getCurrentRace();
            if (raceInfo != null) {
                //正在进行
                inProgress = true;
            } else {
                //下一场
                raceInfo = currentRaceList.getNextRace();
            }
        }
        notifyListeners(raceInfo, inProgress);
    }

    private void scheduleRefresh() {
        handler.postDelayed(() -> fetchRaceList(), RaceList.refreshTime(currentRaceList));
    }

    private void cancelRefresh() {
        // Clears every pending callback on this handler, and the refresh is the only one it is
        // given. A fetch still in flight is dropped with it.
        handler.removeCallbacksAndMessages(null);
        if (fetch != null) {
            fetch.dispose();
        }
    }

    public void addListener(RaceListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        // A second start while running does nothing, so it cannot begin a second refresh cycle.
        if (!started) {
            fetchRaceList();
            started = true;
        }
    }

    public void removeListener(RaceListener listener) {
        listeners.remove(listener);
    }

    public void restart() {
        // Cancels the pending refresh and any request in flight, and fetches at once.
        stop();
        start();
    }

    public void stop() {
        if (started) {
            cancelRefresh();
            started = false;
        }
    }

    public RaceList getCurrentRaceList() {
        return currentRaceList;
    }


    public interface RaceListener {
        void onRaceUpdate(RaceList.RaceInfo raceInfo, boolean inProgress);
    }
}
