/*
 * Binds SmartRefreshLayout's refresh and load-more listeners from layout attributes, one attribute
 * each, so either can be set without the other.
 */
package com.ellelor.douwan.binding2;

import android.databinding.BindingAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RefreshBindings {

    @BindingAdapter("headerRefresh")
    public static void bindHeaderRefresh(SmartRefreshLayout layout, com.scwang.smartrefresh.layout.listener.OnRefreshListener refresh) {
        // The header pull refreshes, the footer pull loads more.
        layout.setOnRefreshListener(refresh);
    }

    /**
     * Whatever listener is bound is passed straight to the layout.
     */
    @BindingAdapter("footerRefresh")
    public static void bindFooterRefresh(SmartRefreshLayout layout, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener refresh) {
        layout.setOnLoadmoreListener(refresh);
    }
}
