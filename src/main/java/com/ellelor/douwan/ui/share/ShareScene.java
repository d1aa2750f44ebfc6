/*
 * Six named share scenes, in declared order, starting with ENTER_RACE.
 */
package com.ellelor.douwan.ui.share;

/**
 * 分享场景
 */
public enum ShareScene {
    ENTER_RACE,
    RELIVE_CARD,
    UPLOAD_VIDEO,
    SMALL_VIDEO,
    ANSWER_WRONG,
    RACE_END,
}
