// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the source of the items a view starts with.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Delivers the starting items through parse().
 */
public abstract class BaseDanmakuParser {

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        // This stub parses again on every call; the library parses once and returns the kept
        // result afterwards.
        return parse();
    }
}
