/*
 * Read-only record with no setters or constructor arguments; PkRoomManager delivers an event only
 * when its index is above the last index it handed on.
 */
package com.ellelor.douwan.model;

/**
 * One event of a PK room as the server relays it: its place in the room's event list, its name
 * (joined_event, leave_event, progress_event, answer_result_event ...) and its JSON payload.
 */
public class PkRoomEvent {
    private int index;
    private String name;
    private String data;

    public String getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
