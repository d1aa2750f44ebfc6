// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the style constants.
package master.flame.danmaku.danmaku.model;

/**
 * Text style ids for DanmakuContext.setDanmakuStyle.
 */
public interface IDisplayer {

    int DANMAKU_STYLE_NONE = 0;
    int DANMAKU_STYLE_SHADOW = 1;
    int DANMAKU_STYLE_STROKEN = 2;
}
