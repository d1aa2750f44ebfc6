/*
 * Dialog whose content comes from any data-binding layout. initBinding inflates layoutId, binds
 * the presenter, the optional data and the dialog itself, then applies the bindings at once so the
 * views are populated before show(). getBinding exposes the current binding to callers.
 */
package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.BasePresenter;

/**
 * Generic dialog for a layout that declares a presenter variable (id 34) and a dialog variable
 * (id 10). Optional data is bound under dataId.
 */
public class BindingDialog<T> extends Dialog {
    private BasePresenter presenter;
    private int layoutId;
    private T data;
    private int dataId;
    /**
     * Binding of the current content view; it is replaced each time initBinding runs.
     */
    private ViewDataBinding binding;

    public BindingDialog(@NonNull Context context, BasePresenter presenter, int layoutId) {
        super(context, R.style.dialog_default_style);
        this.presenter = presenter;
        this.layoutId = layoutId;
        initBinding(context);
    }

    public BindingDialog(@NonNull Context context, BasePresenter presenter, int layoutId, T data, int dataId) {
        // The chained constructor already binds once without data. data and dataId are set
        // afterwards and initBinding runs again, so the shown content view and getBinding both
        // carry the data.
        this(context, presenter, layoutId);
        this.data = data;
        this.dataId = dataId;
        initBinding(context);
    }

    private void initBinding(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false);
        setContentView(binding.getRoot());
        // 34 为 presenter 变量的绑定 id
        if (presenter != null) {
            binding.setVariable(34, presenter);
        }

        // Null data is not bound, which leaves the layout's own default for that variable.
        if (data != null) {
            binding.setVariable(dataId, data);
        }

        // 10 为 dialog 变量的绑定 id
        binding.setVariable(10, this);
        // Applies the variables immediately instead of waiting for the next frame.
        binding.executePendingBindings();
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
