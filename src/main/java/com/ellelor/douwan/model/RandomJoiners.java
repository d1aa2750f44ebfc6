/*
 * Holds a single joiner count, read and written through a getter and setter.
 */
package com.ellelor.douwan.model;

public class RandomJoiners {
    private int joiners;

    public int getJoiners() {
        return joiners;
    }

    public void setJoiners(int joiners) {
        this.joiners = joiners;
    }
}
