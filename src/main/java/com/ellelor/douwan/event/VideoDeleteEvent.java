/*
 * Carries no fields; receivers act on the event's class alone.
 */
package com.ellelor.douwan.event;

public class VideoDeleteEvent {

    public VideoDeleteEvent() {

    }
}
