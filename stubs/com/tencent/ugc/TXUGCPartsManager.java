// Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc): the list of recorded parts of TXUGCRecord.
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts recorded since the last deleteAllParts, as their lengths in ms. Each stopRecord adds
 * one; the file it writes holds all of them.
 */
public class TXUGCPartsManager {
    /**
     * Only lengths are kept here; the SDK's parts are recorded files.
     */
    private final List<Long> parts = new ArrayList<>();

    void addPart(long duration) {
        parts.add(duration);
    }

    long getDuration() {
        long total = 0;
        for (long part : parts) {
            total += part;
        }
        return total;
    }

    public void deleteLastPart() {
        if (!parts.isEmpty()) {
            parts.remove(parts.size() - 1);
        }
    }

    public void deleteAllParts() {
        parts.clear();
    }
}
