/*
 * A single static helper that sends the progress as a JSON string through the shared room manager.
 */
package com.ellelor.douwan.ui.socket;

import com.ellelor.douwan.model.PkProgressInfo;
import com.ellelor.douwan.repository.room.PkRoomManager;

/**
 * Sends the user's video download progress to the PK room as a progress_event.
 */
public class PkProgressSender {

    public static void send(PkProgressInfo progressInfo) {
        // progressInfo is dereferenced directly, so it must not be null.
        PkRoomManager.getInstance().emit("progress_event", progressInfo.jsonString());
    }
}
