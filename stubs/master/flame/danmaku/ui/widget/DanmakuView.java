// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a small working danmaku view. Items scroll from
// right to left across the view on up to the context's maximum lines, drawn by the context's cache stuffer.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows each added item from its time on: it enters at the right edge and leaves at the left
 * within 3800 ms times the scroll speed factor. Frames are driven by the main looper while items
 * are queued or on screen.
 */
public class DanmakuView extends View implements IDanmakuView {

    private static final long BASE_DURATION = 3800;
    private static final long FRAME_DELAY = 16;

    private final List<Item> items = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final AndroidDisplayer.DisplayerConfig displayerConfig = new AndroidDisplayer.DisplayerConfig();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Runnable frame = this::onFrame;

    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private long startTime = -1;
    private boolean frameScheduled;
    private boolean drawingCache;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One item with its line and whether it has been reported shown. */
    private static class Item {
        final BaseDanmaku danmaku;
        int line = -1;
        boolean shown;

        Item(BaseDanmaku danmaku) {
            this.danmaku = danmaku;
        }
    }

    /**
     * Takes the parser's items and tells the callback it is prepared, on the next loop pass.
     */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        IDanmakus danmakus = parser != null ? parser.getDanmakus() : null;
        // In this stub, only a Danmakus result gives starting items; any other IDanmakus adds
        // nothing. The library takes the items of any IDanmakus.
        if (danmakus instanceof Danmakus) {
            for (BaseDanmaku danmaku : ((Danmakus) danmakus).getItems()) {
                addDanmaku(danmaku);
            }
        }
        post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    @Override
    public void start() {
        if (startTime < 0) {
            startTime = SystemClock.uptimeMillis();
        }
        scheduleFrame();
    }

    @Override
    public void release() {
        removeAllDanmakus(true);
        removeCallbacks(frame);
        frameScheduled = false;
        startTime = -1;
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        if (config != null && config.getCacheStuffer() != null) {
            config.getCacheStuffer().measure(danmaku, paint, false);
        }
        items.add(new Item(danmaku));
        scheduleFrame();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        BaseCacheStuffer.Proxy proxy = config != null ? config.getCacheStufferProxy() : null;
        Iterator<Item> iterator = items.iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            if (isClearDanmakusOnScreen || !item.shown) {
                if (proxy != null) {
                    proxy.releaseResource(item.danmaku);
                }
                iterator.remove();
            }
        }
        invalidate();
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // This stub stores the flag but never reads it, so drawing does not change; in the
        // library, turning it on draws items through cached bitmaps.
        this.drawingCache = enable;
    }

    @Override
    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the items currently on screen, oldest first.
     */
    public List<BaseDanmaku> getShownDanmakus() {
        List<BaseDanmaku> shown = new ArrayList<>();
        for (Item item : items) {
            if (item.shown) {
                shown.add(item.danmaku);
            }
        }
        return shown;
    }

    private long duration() {
        float factor = config != null ? config.getScrollSpeedFactor() : 1f;
        return (long) (BASE_DURATION * factor);
    }

    private void scheduleFrame() {
        if (startTime >= 0 && !frameScheduled && !items.isEmpty()) {
            frameScheduled = true;
            postDelayed(frame, FRAME_DELAY);
        }
    }

    private void onFrame() {
        frameScheduled = false;
        long now = getCurrentTime();
        long duration = duration();
        BaseCacheStuffer.Proxy proxy = config != null ? config.getCacheStufferProxy() : null;
        Iterator<Item> iterator = items.iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            if (now >= item.danmaku.getTime() + duration) {
                if (proxy != null) {
                    proxy.releaseResource(item.danmaku);
                }
                iterator.remove();
            } else if (!item.shown && now >= item.danmaku.getTime()) {
                item.shown = true;
                item.line = pickLine(item);
                if (proxy != null) {
                    proxy.prepareDrawing(item.danmaku, false);
                }
                if (callback != null) {
                    callback.danmakuShown(item.danmaku);
                }
            }
        }
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        invalidate();
        if (items.isEmpty()) {
            if (callback != null) {
                callback.drawingFinished();
            }
        } else {
            scheduleFrame();
        }
    }

    /**
     * Picks the line whose newest item started longest ago, so new items rarely overlap.
     */
    private int pickLine(Item newItem) {
        int maxLines = config != null ? config.getMaximumLines(newItem.danmaku.getType()) : 0;
        float lineHeight = Math.max(1f, newItem.danmaku.paintHeight);
        int lines = maxLines > 0 ? maxLines : Math.max(1, (int) (getHeight() / lineHeight));
        long[] lastStart = new long[lines];
        for (int i = 0; i < lines; i++) {
            lastStart[i] = Long.MIN_VALUE;
        }
        for (Item item : items) {
            if (item != newItem && item.shown && item.line >= 0 && item.line < lines) {
                lastStart[item.line] = Math.max(lastStart[item.line], item.danmaku.getTime());
            }
        }
        int best = 0;
        for (int i = 1; i < lines; i++) {
            if (lastStart[i] < lastStart[best]) {
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (config == null || config.getCacheStuffer() == null) {
            return;
        }
        long now = getCurrentTime();
        long duration = duration();
        for (Item item : items) {
            if (!item.shown) {
                continue;
            }
            float width = Math.max(0f, item.danmaku.paintWidth);
            float progress = (now - item.danmaku.getTime()) / (float) duration;
            // In this stub, every item scrolls from right to left whatever its type, so
            // TYPE_FIX_TOP items move too; the library holds those still at the top for their
            // duration.
            float left = getWidth() - progress * (getWidth() + width);
            float top = item.line * Math.max(0f, item.danmaku.paintHeight);
            config.getCacheStuffer().drawDanmaku(item.danmaku, canvas, left, top, false, displayerConfig);
        }
    }
}
