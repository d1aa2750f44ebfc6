/*
 * Data-binding RecyclerView adapter where a row's layout can be chosen by position.
 * setPositionLayout records a layout id for a position, and getItemViewType returns that id, or 0
 * when none is recorded. createBindingViewHolder treats the view type as the layout id to inflate.
 * Binding sets the same item, position and presenter variables as BindingListAdapter.
 */
package com.ellelor.douwan.ui.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ellelor.douwan.ui.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeBindingAdapter<T> extends RecyclerView.Adapter {

    private List<T> items;

    /**
     * Keys are adapter positions, not items, so a layout stays with its position if items are
     * inserted or removed.
     */
    private Map<Integer, Integer> viewTypeLayouts = new HashMap<>();

    private int variableId;

    private int defaultLayoutId;

    private BasePresenter presenter;

    public MultiTypeBindingAdapter(BasePresenter presenter, List<T> items, int defaultLayoutId, int variableId) {
        this.items = items;
        this.variableId = variableId;
        this.defaultLayoutId = defaultLayoutId;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the layout id as the view type gives rows with different layouts separate holder
        // pools. For example, after setPositionLayout(0, headerLayout), position 0 returns
        // headerLayout and position 1 returns 0.
        return viewTypeLayouts.containsKey(position) ? viewTypeLayouts.get(position) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BindingViewHolder) holder, position);
    }

    public void bindItem(BindingViewHolder holder, int position) {
        holder.getBinding().setVariable(variableId, items.get(position));
        // 32 and 34 are the binding variable ids of the item position and the presenter
        holder.getBinding().setVariable(32, position);
        holder.getBinding().setVariable(34, presenter);
        holder.getBinding().executePendingBindings();
    }

    /**
     * Sends no change notification, so call it before the rows are bound or refresh the adapter
     * afterwards.
     */
    public void setPositionLayout(int position, int layoutId) {
        viewTypeLayouts.put(position, layoutId);
    }

    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int viewType) {
        // the view type is the layout id; 0 falls back to the default layout
        ViewDataBinding binding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                viewType == 0 ? defaultLayoutId : viewType,
                parent, false);
        BindingViewHolder holder = new BindingViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

}
