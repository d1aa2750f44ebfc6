// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): the event ids, bundle keys and render settings the app uses.
package com.tencent.rtmp;

/**
 * Event ids reported through ITXVodPlayListener.onPlayEvent, the keys of their bundles, and the
 * render settings the player takes.
 */
public class TXLiveConstants {

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    /** Clip length in whole seconds (int). */
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
    /** Position in whole seconds (int). */
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";
    public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";

    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int RENDER_ROTATION_LANDSCAPE = 270;
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
