/*
 * Formats counts for display, pads views for the status bar and installs input filters on text
 * fields.
 */
package com.ellelor.douwan.util;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers for counts, status bar space and input filters.
 */
public class TextUtil {

    /**
     * A count as shown to users: below ten thousand as it is, above that in units of ten
     * thousand with one decimal ("1.2万").
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 12345 gives 1.2万 and 19999 rounds to 2.0万; Locale.US keeps the decimal separator a dot.
        return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
    }

    /**
     * Adds the status bar's height to the top padding of a view that is drawn under a
     * transparent status bar.
     */
    public static void applyStatusBarPadding(Activity activity, View view) {
        // The height is added to the padding already there, so calling this twice on one view adds
        // it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ScreenUtil.getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Filters what may be typed into a field: no white space, no emoji, no Chinese characters,
     * and at most maxLength characters (-1 for no limit).
     */
    public static void setInputFilters(EditText editText, boolean noSpace, boolean noEmoji, boolean noChinese, int maxLength) {
        List<InputFilter> filters = new ArrayList<>();
        // Returns null when every character passes, which tells the framework to accept the input
        // as typed; otherwise it returns only the kept characters.
        filters.add((source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // A surrogate check drops each half of characters beyond the basic plane, most
                // emoji among them; OTHER_SYMBOL drops symbols such as ☀ inside it.
                boolean drop = (noSpace && Character.isWhitespace(c))
                        || (noEmoji && (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL))
                        || (noChinese && Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
                if (!drop) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept.toString();
        });
        if (maxLength >= 0) {
            // The length filter runs after the character filter, so only characters that were kept
            // count toward the limit.
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        // Replaces every filter the field had before, including one set by android:maxLength.
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }
}
