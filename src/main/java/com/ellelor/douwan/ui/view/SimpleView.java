/*
 * Used by screens that have a single close action.
 */
package com.ellelor.douwan.ui.view;

/**
 * A screen whose only action is to close itself.
 */
public interface SimpleView {

    void finishPage();
}
