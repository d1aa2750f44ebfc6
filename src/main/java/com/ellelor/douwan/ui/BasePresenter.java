/*
 * Base for presenters: holds the view it drives and, when given one, an Activity lifecycle
 * provider that subclasses can use to tie RxJava streams to Activity events.
 */
package com.ellelor.douwan.ui;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public abstract class BasePresenter<T> {

    protected T view;

    /**
     * Stays null when the one-argument constructor is used, so subclasses must check it before
     * use.
     */
    protected LifecycleProvider<ActivityEvent> lifecycleProvider;

    public BasePresenter(T view) {
        this.view = view;
    }

    public BasePresenter(T view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        this(view);
        this.lifecycleProvider = lifecycleProvider;
    }

}
