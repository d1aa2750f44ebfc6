/*
 * Mutable item holding a title, an int state and two flags that separately mark selection by self
 * and by the other side. Both flags can be true at once, and nothing ties state to them.
 */
package com.ellelor.douwan.model;

public class PkPopAnswerItem {
    private String title;
    private int state;
    private boolean selfSelected;
    private boolean otherSelected;

    /**
     * Leaves title null, state zero and both flags false.
     */
    public PkPopAnswerItem() {
    }

    public PkPopAnswerItem(String title, int state, boolean selfSelected, boolean otherSelected) {
        this.title = title;
        this.state = state;
        this.selfSelected = selfSelected;
        this.otherSelected = otherSelected;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOtherSelected() {
        return otherSelected;
    }

    public boolean isSelfSelected() {
        return selfSelected;
    }

    public void setOtherSelected(boolean otherSelected) {
        this.otherSelected = otherSelected;
    }

    public void setSelfSelected(boolean selfSelected) {
        this.selfSelected = selfSelected;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
