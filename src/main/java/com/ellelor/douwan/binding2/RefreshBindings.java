package com.ellelor.douwan.binding2;

import android.databinding.BindingAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Passes refresh listeners from layout attributes on to SmartRefreshLayout.
 */
public class RefreshBindings {

    @BindingAdapter("headerRefresh")
    public static void bindHeaderRefresh(SmartRefreshLayout layout, com.scwang.smartrefresh.layout.e.c refresh) {
        // Both adapters call the same overloaded name. The parameter's static type picks the
        // header or footer overload.
        layout.a(refresh);
    }

    @BindingAdapter("footerRefresh")
    public static void bindFooterRefresh(SmartRefreshLayout layout, com.scwang.smartrefresh.layout.e.a refresh) {
        layout.a(refresh);
    }
}
