/*
 * A ListView that is wheelSize rows tall, scrolls setSelection's row to the middle and styles each
 * row through applyStyle as the adapter builds it.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * Stand-in for the wx WheelView library: a list that shows wheelSize rows with the selected row
 * in the middle, its text in the selected colour and size, the others in the plain colour.
 */
public class WheelView extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    public static class WheelViewStyle {
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public float textAlpha = -1;
        public float selectedTextZoom = -1;
    }

    private WheelViewStyle style = new WheelViewStyle();
    private BaseWheelAdapter<?> adapter;
    private int wheelSize = 3;
    private int selection;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
    }

    /**
     * The skin is ignored in this stub, unlike the library, where it sets how the wheel's
     * background is drawn.
     */
    public void setSkin(Skin skin) {
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
    }

    public void setWheelAdapter(BaseWheelAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setWheelView(this);
        setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public <T> void setWheelData(List<T> data) {
        ((BaseWheelAdapter<T>) adapter).setData(data);
    }

    /**
     * Selects the row and scrolls it to the middle of the visible rows.
     */
    @Override
    public void setSelection(int position) {
        selection = position;
        super.setSelection(Math.max(0, position - wheelSize / 2));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only setSelection changes this here; scrolling does not, unlike the library, which selects
     * the row that settles in the middle.
     */
    public int getSelectedPosition() {
        return selection;
    }

    /**
     * The list is as tall as wheelSize rows of the first row's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight() * wheelSize);
        }
    }

    /**
     * Colours and sizes the texts of one row as selected or not.
     */
    public void applyStyle(View row, int position) {
        boolean selected = position == selection;
        if (row instanceof TextView) {
            TextView text = (TextView) row;
            int color = selected ? style.selectedTextColor : style.textColor;
            if (color != -1) {
                text.setTextColor(color);
            }
            if (style.textSize > 0) {
                text.setTextSize(style.textSize * (selected && style.selectedTextZoom > 0 ? style.selectedTextZoom : 1));
            }
            if (style.textAlpha >= 0) {
                text.setAlpha(selected ? 1 : style.textAlpha);
            }
        } else if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(group.getChildAt(i), position);
            }
        }
    }
}
