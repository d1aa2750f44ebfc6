/*
 * Builds SpannableStrings that colour parts of a text in one highlight colour: the bonus amount in
 * a formatted string, or every bracketed part.
 */
package com.ellelor.douwan.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ellelor.douwan.R;

/**
 * Short texts with highlighted parts for the race panels.
 */
public class SpannableUtil {

    /**
     * An opaque ARGB colour, shared by both highlighters.
     */
    private static final int HIGHLIGHT_COLOR = 0xFFFE2C54;

    /**
     * The bonus text (R.string.bonus2) with the amount highlighted.
     */
    public static CharSequence getBonusText(Context context, int bonus) {
        String text = context.getString(R.string.bonus2, bonus);
        SpannableString spannable = new SpannableString(text);
        String amount = String.valueOf(bonus);
        // Only the first place the digits appear in the formatted text is coloured; if they are
        // not found, the text comes back plain.
        int start = text.indexOf(amount);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + amount.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Highlights every part of the text written between brackets, [..] or 【..】, brackets
     * included.
     */
    public static CharSequence highlightBracketText(String text) {
        SpannableString spannable = new SpannableString(text);
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A new opening bracket restarts the span, so in "[a[b]" only "[b]" is coloured. A
            // closing bracket with no opening one is skipped, and the two bracket styles may pair
            // with each other, as in "[a】".
            if (c == '[' || c == '【') {
                start = i;
            } else if ((c == ']' || c == '】') && start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = -1;
            }
        }
        return spannable;
    }
}
