/*
 * Singleton that stands in for a room socket by polling. joinRoom resets the state and asks the
 * server to join; when that call answers while the room is still current, an interval polls for
 * events after lastIndex, one request at a time. dispatch gets each reply on the main thread,
 * counts failed polls, skips events already seen, advances lastIndex and calls the listeners.
 * leaveRoom and each new joinRoom dispose the running poll.
 */
package com.ellelor.douwan.repository.room;

import com.ellelor.douwan.model.PkRoomEvent;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.PkApi;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The PK room connection. The room lives on the server, which keeps every event posted to it in
 * order; this class polls the events after the last one seen and hands each to the listeners on
 * the main thread, as the socket events joined_event, leave_event, progress_event and so on.
 */
public class PkRoomManager {

    /**
     * The room answers the polls.
     */
    public static final int STATUS_CONNECTED = 1;

    /**
     * The room could not be reached for about three seconds; polling has stopped.
     */
    public static final int STATUS_DISCONNECTED = 2;

    /**
     * Ten failures in a row, 300 ms apart, give the roughly three seconds behind
     * STATUS_DISCONNECTED.
     */
    private static final long POLL_INTERVAL_MS = 300;

    private static final int MAX_FAILURES = 10;

    /**
     * Stands for a failed poll; compared by identity.
     */
    private static final List<PkRoomEvent> FAILED = new ArrayList<>();

    private static final PkRoomManager INSTANCE = new PkRoomManager();

    public interface PkRoomListener {
        void onSocketEvent(String name, String data);

        void onRoomStatus(int status);
    }

    private final List<PkRoomListener> listeners = new ArrayList<>();

    private String room;

    /**
     * volatile because each poll request reads it on the interval's computation thread while
     * dispatch writes it on the main thread.
     */
    private volatile int lastIndex;

    /**
     * Failed polls in a row; any answered poll resets it to 0.
     */
    private int failures;

    private Disposable polling;

    public static PkRoomManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PkRoomListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PkRoomListener listener) {
        listeners.remove(listener);
    }

    public String getRoom() {
        return room;
    }

    /**
     * Leaves any room held before, joins this one and starts polling it from its first event.
     */
    public void joinRoom(String room) {
        // Leaving first disposes the old poll and sends a leave for the old room before its name
        // is replaced.
        leaveRoom();
        this.room = room;
        lastIndex = 0;
        failures = 0;
        // The session token is sent as userId in every room call.
        String userId = AppSession.getToken();
        DataRepository.getService(PkApi.class).joinRoom(userId, room)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A reply for a room that was left or replaced meanwhile is ignored, so no
                    // stale polling starts.
                    if (room.equals(this.room)) {
                        notifyStatus(STATUS_CONNECTED);
                        startPolling(userId, room);
                    }
                }, throwable -> {
                    Logger.error("joinRoom failed: " + throwable.getMessage());
                    notifyStatus(STATUS_DISCONNECTED);
                });
    }

    /**
     * Stops polling and tells the server; does nothing when no room is held.
     */
    public void leaveRoom() {
        stopPolling();
        if (room != null) {
            DataRepository.getService(PkApi.class).leaveRoom(AppSession.getToken(), room)
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                    }, throwable -> Logger.error("leaveRoom failed: " + throwable.getMessage()));
            // Cleared only after the leave call has been given the old name.
            room = null;
        }
    }

    /**
     * Posts an event to the room; every member, the sender too, receives it.
     */
    public void emit(String name, String data) {
        if (room == null) {
            return;
        }
        DataRepository.getService(PkApi.class).emit(AppSession.getToken(), room, name, data)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, throwable -> Logger.error("emit " + name + " failed: " + throwable.getMessage()));
    }

    private void startPolling(String userId, String room) {
        stopPolling();
        // The first tick fires at once, then one every 300 ms. A non-200 or null reply becomes an
        // empty list and any request error becomes FAILED, so the stream itself does not end on a
        // failed request.
        PkApi api = DataRepository.getService(PkApi.class);
        // concatMap keeps one poll in flight at a time.
        polling = Observable.interval(0, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .concatMap(tick -> api.poll(userId, room, lastIndex)
                        .map(result -> result.state() == 200 && result.data() != null
                                ? result.data() : Collections.<PkRoomEvent>emptyList())
                        .onErrorReturnItem(FAILED))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatch, throwable -> Logger.error(throwable.getMessage()));
    }

    private void stopPolling() {
        if (polling != null) {
            polling.dispose();
            polling = null;
        }
    }

    private void dispatch(List<PkRoomEvent> events) {
        // Identity check: an empty answered poll is a different list and resets the count instead.
        if (events == FAILED) {
            failures++;
            if (failures >= MAX_FAILURES) {
                // Polling stops for good here; only a new joinRoom starts it again.
                stopPolling();
                notifyStatus(STATUS_DISCONNECTED);
            }
            return;
        }
        failures = 0;
        for (PkRoomEvent event : events) {
            // A poll that overlapped the previous one can repeat events.
            if (event.getIndex() <= lastIndex) {
                continue;
            }
            // Example: with lastIndex 3 and a reply of 3, 4, 5, event 3 is skipped, 4 and 5 are
            // delivered, and lastIndex ends at 5, which the next poll sends as since.
            lastIndex = event.getIndex();
            // Looping over a copy lets a listener add or remove listeners from its callback.
            for (PkRoomListener listener : new ArrayList<>(listeners)) {
                listener.onSocketEvent(event.getName(), event.getData());
            }
        }
    }

    private void notifyStatus(int status) {
        for (PkRoomListener listener : new ArrayList<>(listeners)) {
            listener.onRoomStatus(status);
        }
    }
}
