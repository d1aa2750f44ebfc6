/*
 * Base of the PK game's stages. Each stage keeps the PkController it was built with and drives the
 * game's views through it: enter sets the stage up, exit stops what it started, and onSocketEvent
 * receives room events.
 */
package com.ellelor.douwan.ui.pk.game;

/**
 * One stage of a PK game: waiting for the start, a question, or the result.
 */
public abstract class PkState {

    /**
     * Shared with every subclass, which reaches the manager, views and screen only through it.
     */
    protected final PkController controller;

    protected PkState(PkController controller) {
        this.controller = controller;
    }

    /**
     * Called when the state becomes the current one.
     */
    public abstract void enter();

    /**
     * Called when another state takes over or the game is released; stops the state's timers.
     */
    public void exit() {
    }

    /**
     * A room event other than leave_event, while this state is the current one.
     */
    public void onSocketEvent(String name, String data) {
    }
}
