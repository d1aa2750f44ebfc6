/*
 * RecyclerView adapter that inflates one data-binding layout for every row. For each row it sets
 * the item under a chosen variable id, along with the position and the shared presenter, then runs
 * the bindings at once. Each holder comes from createBindingViewHolder, which is why
 * onBindViewHolder can cast to BindingViewHolder. The list can be replaced or appended to after
 * creation.
 */
package com.ellelor.douwan.ui.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ellelor.douwan.ui.BasePresenter;

import java.util.List;

public class BindingListAdapter<T> extends RecyclerView.Adapter {

    private List<T> items;

    private int variableId;

    private int layoutId;

    private BasePresenter presenter;

    public BindingListAdapter(BasePresenter presenter, List<T> items, int layoutId, int variableId) {
        this.items = items;
        this.variableId = variableId;
        this.layoutId = layoutId;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are always built by createBindingViewHolder, so they are BindingViewHolder
        // instances.
        bindItem((BindingViewHolder) holder, position);
    }

    public void bindItem(BindingViewHolder holder, int position) {
        holder.getBinding().setVariable(variableId, items.get(position));
        // 32 and 34 are the binding variable ids of the item position and the presenter
        holder.getBinding().setVariable(32, position);
        holder.getBinding().setVariable(34, presenter);
        // Runs the bindings now instead of on the next frame, so the row is measured with the new
        // item's data.
        holder.getBinding().executePendingBindings();
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Only the reference is swapped, so the whole list has to be redrawn.
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list in place, which also changes the list the caller passed in
     * earlier. For example, 10 items plus 5 gives notifyItemRangeInserted(10, 5). When there is no
     * list yet, the new list is adopted as is and everything is refreshed.
     */
    public void addItems(List<T> appendItems) {
        if (this.items != null) {
            int endIndex = this.items.size();
            this.items.addAll(appendItems);
            notifyItemRangeInserted(endIndex, appendItems.size());
        } else {
            this.items = appendItems;
            notifyDataSetChanged();
        }
    }

    /**
     * viewType is ignored because every row uses layoutId; attachToParent is false because
     * RecyclerView adds the view itself.
     */
    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                layoutId,
                parent, false);
        BindingViewHolder holder = new BindingViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    public List<T> getItems() {
        return items;
    }
}
