/*
 * Gives a simple page a presenter whose only action closes the page through the view's finishPage.
 */
package com.ellelor.douwan.ui.presenter;

import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.SimpleView;
import com.trello.rxlifecycle2.LifecycleProvider;

public class SimplePresenter extends BasePresenter<SimpleView> {

    public SimplePresenter(SimpleView view, LifecycleProvider provider) {
        super(view, provider);
    }

    public void close() {
        view.finishPage();
    }
}
