/*
 * Keeps the ExampleItemPresenter given to its constructor in a private field and exposes nothing
 * else.
 */
package com.ellelor.douwan.model;

import com.ellelor.douwan.ui.presenter.ExampleItemPresenter;

public class VideoRecordModel {

    private ExampleItemPresenter mPresenter;

    public VideoRecordModel(ExampleItemPresenter presenter) {
        mPresenter = presenter;
    }
}
