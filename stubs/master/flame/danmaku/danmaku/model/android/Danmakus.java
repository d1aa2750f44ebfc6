// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a plain list of danmaku items.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

/**
 * An IDanmakus backed by a list.
 */
public class Danmakus implements IDanmakus {

    /**
     * This stub keeps items in insertion order and allows duplicates; the library's Danmakus keeps
     * them sorted by time.
     */
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public void addItem(BaseDanmaku item) {
        items.add(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    public List<BaseDanmaku> getItems() {
        return items;
    }
}
