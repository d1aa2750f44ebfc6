/*
 * Data-binding adapters that turn values into TextView text, such as HTML, relative dates, a
 * formatted date, counts and highlighted spans, mostly through project utilities. Some adapters
 * skip the update on empty input, so the view keeps its previous text.
 */
package com.ellelor.douwan.binding2;

import android.annotation.SuppressLint;
import android.databinding.BindingAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.SpannableUtil;
import com.ellelor.douwan.util.TextUtil;
import com.ellelor.douwan.util.DateUtils;

import java.text.SimpleDateFormat;

public class TextBindings {
    @BindingAdapter("html")
    public static void bindHtml(TextView view, String html) {
        // Empty or null input leaves the current text in place rather than clearing it.
        if (!TextUtils.isEmpty(html)) {
            view.setText(Html.fromHtml(html));
        }
    }

    @BindingAdapter("dateTime")
    public static void bindDateTime(TextView view, long dateTime) {
        // Zero stands for no time and shows "--"; any other value goes to the relative formatter.
        view.setText(dateTime == 0 ? "--" : DateUtils.formatRelative(dateTime, false));
    }

    @BindingAdapter({"videoFormat", "videoTime"})
    public static void bindVideoFormat(TextView view, String format, String videoTime) {
        if (!TextUtils.isEmpty(format) && !TextUtils.isEmpty(videoTime)) {
            try {
                // The parsed Long is formatted as a millisecond timestamp; for example, "0" gives
                // 1970/01/01 in a UTC zone. A non-numeric time is only logged, and the text is
                // left unchanged.
                long time = Long.valueOf(videoTime);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                view.setText(String.format(format, dateFormat.format(time)));
            } catch (NumberFormatException e) {
                Logger.logDebug(e.getMessage());
            }
        }
    }

    @BindingAdapter("raceScheduleTitle2")
    public static void bindRaceScheduleTitle(TextView view, int count) {
        // The paint's fake bold is set again on every bind.
        view.getPaint().setFakeBoldText(true);
        view.setText(view.getContext().getString(R.string.race_schedule_title2,
                TextUtil.formatCount(count)));
    }

    @BindingAdapter("bonus1")
    public static void bindBonus(TextView view, int bonus) {
        view.setText(SpannableUtil.getBonusText(view.getContext(), bonus));
    }

    @BindingAdapter("raceTips")
    public static void bindRaceTips(TextView view, String tips) {
        // The highlighter only receives non-null text; null clears the view.
        view.setText(tips == null ? "" : SpannableUtil.highlightBracketText(tips));
    }

    @BindingAdapter("liveCardCount")
    public static void bindLiveCardCount(TextView view, int count) {
        // For example, count 3 shows "x3".
        view.setText("x" + String.valueOf(count));
    }
}
