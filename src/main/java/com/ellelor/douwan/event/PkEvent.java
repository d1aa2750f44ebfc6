/*
 * Carries an int type code; DISCONNECT is the only constant defined.
 */
package com.ellelor.douwan.event;

public class PkEvent {
    public static final int DISCONNECT = 1;
    private int type;

    public PkEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
