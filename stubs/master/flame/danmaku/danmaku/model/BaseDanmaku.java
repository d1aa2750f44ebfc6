// Stand-in for DanmakuFlameMaster (master.flame.danmaku): one danmaku item with the fields the app sets.
package master.flame.danmaku.danmaku.model;

/**
 * One item. paintWidth and paintHeight are filled by the cache stuffer's measure.
 */
public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public Object tag;
    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public int textShadowColor;
    public float paintWidth = -1;
    public float paintHeight = -1;

    private final int type;
    private long time;

    /**
     * This BaseDanmaku can be built directly; the library's BaseDanmaku is abstract, and each type
     * has its own subclass.
     */
    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
