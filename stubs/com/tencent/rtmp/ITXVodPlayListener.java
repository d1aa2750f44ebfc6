// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): the listener of the VOD player stand-in.
package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Receives the player's events (TXLiveConstants ids) and network status, on the main thread.
 */
public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
