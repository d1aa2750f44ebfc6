/*
 * ViewHolder that keeps the data binding of its row, so adapters can set variables on it during
 * binding.
 */
package com.ellelor.douwan.ui.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BindingViewHolder extends RecyclerView.ViewHolder {

    private ViewDataBinding binding;

    public BindingViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Must be called before the holder is bound; until then getBinding returns null.
     */
    public void setBinding(ViewDataBinding binding) {
        this.binding = binding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
