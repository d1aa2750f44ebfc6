// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the danmaku view contract the app calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A view that shows danmaku items at their times, drawn by the context's cache stuffer.
 */
public interface IDanmakuView {

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void release();

    void addDanmaku(BaseDanmaku item);

    /**
     * Drops every queued item; with true also the ones on screen.
     */
    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void enableDanmakuDrawingCache(boolean enable);

    /**
     * Milliseconds since start.
     */
    long getCurrentTime();

    void setCallback(DrawHandler.Callback callback);
}
