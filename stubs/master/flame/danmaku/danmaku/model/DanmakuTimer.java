// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the view's clock value.
package master.flame.danmaku.danmaku.model;

/**
 * The current time of a danmaku view, in milliseconds since it started.
 */
public class DanmakuTimer {

    public long currMillisecond;
}
