/*
 * Cycles through a list of text items in a TextSwitcher, sliding each new line up into view at a
 * fixed interval. setAnimTime installs the view factory and the slide animations. setTextStillTime
 * creates the Handler that drives the cycle, so it must be called before startScrolling or
 * stopScrolling. Message 0 shows the next item and reschedules itself, and message 1 removes the
 * pending one. Taps report the index of the item on screen to the OnItemClickListener.
 */
package com.ellelor.douwan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动的 TextSwitcher。
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Context context;
    private Handler handler;

    private float textSize = 15;
    private int padding = 2;
    private int textColor = Color.parseColor("#D7BBF3");
    private ArrayList<TextItem> textItems;
    /**
     * Counts the advances since the last list change, with -1 meaning nothing shown yet; the item
     * on screen is currentIndex modulo the list size.
     */
    private int currentIndex = -1;

    private OnItemClickListener itemClickListener;

    public VerticalTextview(Context context) {
        this(context, null);
        this.context = context;
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textItems = new ArrayList<>();
    }

    /**
     * Clears any pending advance so only one cycle runs, then shows the next item at once.
     */
    public void startScrolling() {
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        handler.sendEmptyMessage(0);
    }

    public void stopScrolling() {
        // Posted rather than run directly; when handled, it removes the queued advance and ends
        // the cycle.
        handler.sendEmptyMessage(1);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setMaxLines(1);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(textSize);
        t.setClickable(true);
        // Ignored until an item has been shown. The reported position wraps into the list, so with
        // 3 items and currentIndex 7 it is 1.
        t.setOnClickListener(v -> {
            if (itemClickListener != null && textItems.size() > 0 && currentIndex != -1)
                itemClickListener.onItemClick(currentIndex % textItems.size());
        });
        return t;
    }

    /**
     * @param time 根据时间设置
     */
    public void setAnimTime(long time) {
        // Must run before any text is set, since the switcher builds its child views through
        // makeView.
        setFactory(this);
        // time serves both as the duration in ms and as the slide distance in px. With 300, the
        // incoming line starts 300 px below and the outgoing one ends 300 px above, each over 300
        // ms.
        Animation in = new TranslateAnimation(0, 0, time, 0);
        in.setDuration(time);
        in.setInterpolator(new AccelerateInterpolator());
        Animation out = new TranslateAnimation(0, 0, 0, -time);
        out.setDuration(time);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Copies the items and restarts from the first one at the next advance.
     */
    public void setTextList(List<TextItem> list) {
        textItems.clear();
        textItems.addAll(list);
        currentIndex = -1;
    }

    @SuppressLint("HandlerLeak")
    public void setTextStillTime(long time) {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (textItems.size() > 0) {
                            // With 3 items, successive advances show indices 0, 1, 2, 0.
                            currentIndex++;
                            TextItem item = textItems.get(currentIndex % textItems.size());
                            // format 0 is plain text, anything else is HTML
                            if (item.format == 0) {
                                setText(item.text);
                            } else {
                                setText(Html.fromHtml(item.text));
                            }
                        }
                        // Reschedules even when the list is empty, so a list set later starts
                        // showing without another startScrolling call.
                        handler.sendEmptyMessageDelayed(0, time);
                        break;
                    case 1:
                        handler.removeMessages(0);
                        break;
                }
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class TextItem {
        private String text;
        private int format;

        public TextItem(String text, int format) {
            this.text = text;
            this.format = format;
        }
    }
}
