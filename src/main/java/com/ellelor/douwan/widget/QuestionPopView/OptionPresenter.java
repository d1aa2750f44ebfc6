/*
 * Relays option taps from the data-bound layout to the OptionListener given at construction,
 * passing the index on unchanged.
 */
package com.ellelor.douwan.widget.QuestionPopView;

import com.ellelor.douwan.ui.BasePresenter;

public class OptionPresenter extends BasePresenter<OptionListener>{

    public OptionPresenter(OptionListener optionListener) {
        super(optionListener);
    }

    public void selectOption(int option) {
        view.onOptionSelected(option);
    }
}
