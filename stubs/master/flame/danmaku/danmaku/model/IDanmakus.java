// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a collection of danmaku items.
package master.flame.danmaku.danmaku.model;

/**
 * Items a parser delivers before playback.
 */
public interface IDanmakus {

    void addItem(BaseDanmaku item);

    int size();
}
