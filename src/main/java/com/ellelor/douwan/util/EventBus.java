/*
 * A process-wide event stream: post pushes any object into one subject, and ofType gives each
 * listener a view of it filtered to one class.
 */
package com.ellelor.douwan.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's one event bus: whatever is posted reaches every subscriber of its type.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * toSerialized lets post be called from several threads at once, since a plain PublishSubject
     * needs its calls made one at a time. A PublishSubject replays nothing, so subscribers get
     * only events posted after they subscribe.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> Observable<T> ofType(Class<T> type) {
        return subject.ofType(type);
    }
}
