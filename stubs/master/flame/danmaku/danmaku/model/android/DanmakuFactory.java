// Stand-in for DanmakuFlameMaster (master.flame.danmaku): makes danmaku items.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Creates items of a type (BaseDanmaku.TYPE_*).
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        return new BaseDanmaku(type);
    }
}
