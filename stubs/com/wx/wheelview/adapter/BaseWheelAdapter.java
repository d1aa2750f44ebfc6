/*
 * Builds each row through the subclass's bindView, then lets the attached WheelView style it; rows
 * match list items one to one.
 */
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wx WheelView library: the adapter a WheelView shows its data through. The
 * subclass binds one row; the wheel's style then colours its text.
 */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<>();
    private WheelView wheelView;

    public void setWheelView(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    public void setData(List<T> list) {
        mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = bindView(position, convertView, parent);
        if (wheelView != null) {
            wheelView.applyStyle(view, position);
        }
        return view;
    }

    protected abstract View bindView(int position, View convertView, ViewGroup parent);
}
