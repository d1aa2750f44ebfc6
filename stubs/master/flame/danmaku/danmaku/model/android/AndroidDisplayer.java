// Stand-in for DanmakuFlameMaster (master.flame.danmaku): only the displayer config type passed to drawDanmaku.
package master.flame.danmaku.danmaku.model.android;

/**
 * Holds DisplayerConfig, which the stand-in passes to the cache stuffer unchanged.
 */
public class AndroidDisplayer {

    public static class DisplayerConfig {
    }
}
