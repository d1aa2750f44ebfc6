/*
 * Maps a hit count and the game-or-result flag to a drawable id, with the same mapping for both
 * players.
 */
package com.ellelor.douwan.util;

import com.ellelor.douwan.R;

/**
 * Picks the hit icons of the PK title: first hit (1) or a combo of 2, 3 or 4 and more. During the
 * game (tower) the small icons are used, on the result the large ones; 0 gives an empty icon.
 */
public class ResultIconHelper {

    public static int getMyResultIcon(int hit, boolean tower) {
        return getIcon(hit, tower);
    }

    /**
     * The opponent's side uses the same icons as the user's.
     */
    public static int getOpponentResultIcon(int hit, boolean tower) {
        return getIcon(hit, tower);
    }

    private static int getIcon(int hit, boolean tower) {
        // Zero and negative counts give the empty icon, and five or more fall through to the
        // combo-4 icons; hit 7 on the result screen gives pk_combo_4.
        if (hit <= 0) {
            return R.drawable.pk_hit_none;
        } else if (hit == 1) {
            return tower ? R.drawable.pk_first_hit_small : R.drawable.pk_first_hit;
        } else if (hit == 2) {
            return tower ? R.drawable.pk_combo_2_small : R.drawable.pk_combo_2;
        } else if (hit == 3) {
            return tower ? R.drawable.pk_combo_3_small : R.drawable.pk_combo_3;
        }
        return tower ? R.drawable.pk_combo_4_small : R.drawable.pk_combo_4;
    }
}
