/*
 * Callback through which the index of a tapped option reaches the question view.
 */
package com.ellelor.douwan.widget.QuestionPopView;

public interface OptionListener {

    void onOptionSelected(int index);
}
