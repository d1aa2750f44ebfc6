/*
 * Binds a video list screen. showEmpty chooses whether the content layout or the empty text is
 * visible, and the refresh layout's pull-to-refresh and load-more gestures call
 * UserVideosPresenter to load the first or the next page. Setters set a bit in dirtyFlags while
 * holding the object lock and request a rebind. executeBindings takes and clears the bits and
 * touches only the views whose mask they hit: 0x1 means the presenter changed, 0x2 showEmpty, and
 * 0x4 a full refresh, the only case that attaches the refresh listeners.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnLoadmoreListener;
import android.databinding.generated.callback.OnRefreshListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.RefreshBindings;
import com.ellelor.douwan.ui.presenter.UserVideosPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Both listeners call back here: the refresh listener reaches _internalCallbackOnRefresh and the
 * load-more listener reaches _internalCallbackOnLoadmore, so neither callback needs to check the
 * source id.
 */
public class ActivityVideoListBinding extends ViewDataBinding implements OnRefreshListener.Listener, OnLoadmoreListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The recycler view has no binding expression, so mapBindings finds it by this id and puts
        // it in slot 4, and its tag is left as it is.
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final TextView emptyText;
    @Nullable
    private final com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    @Nullable
    private final com.scwang.smartrefresh.layout.listener.OnLoadmoreListener loadMoreListener;
    @Nullable
    private UserVideosPresenter presenter;
    /**
     * Starts false, so until setShowEmpty is called the first pass shows the content and hides the
     * empty text.
     */
    @Nullable
    private boolean showEmpty;
    private long dirtyFlags = -1;

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    public ActivityVideoListBinding(@NonNull DataBindingComponent bindingComponent,
                                    @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are five slots: 0 root, 1 content, 2 refresh layout, 3 empty text and 4 recycler
        // view.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.emptyText = (TextView) bindings[3];
        this.emptyText.setTag(null);
        this.recyclerView = (RecyclerView) bindings[4];
        this.refreshLayout = (SmartRefreshLayout) bindings[2];
        this.refreshLayout.setTag(null);
        setRootTag(root);
        this.refreshListener = new OnRefreshListener(this, 1);
        this.loadMoreListener = new OnLoadmoreListener(this, 2);
        invalidateAll();
    }

    @NonNull
    public static ActivityVideoListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_video_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoListBinding(bindingComponent, view);
    }

    @Override
    public final void _internalCallbackOnRefresh(int sourceId, RefreshLayout callbackArg_0) {
        UserVideosPresenter presenter = this.presenter;
        boolean presenterJavaLangObjectNull = false;

        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.loadFirstPage();
        }
    }

    public void setPresenter(@Nullable UserVideosPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // 0x1 is in no mask tested in executeBindings(), so a new presenter changes no view; it is only read
            // when a callback fires.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * Marks 0x2, which reruns the visibility block on the next pass.
     */
    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((UserVideosPresenter) variable);
        } else if (23 == variableId) {
            // The cast unboxes, so null throws NullPointerException and a non-Boolean throws
            // ClassCastException; ids other than 34 and 23 return false.
            setShowEmpty((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so bits set during this pass wait for the
        // next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserVideosPresenter presenter = this.presenter;
        boolean showEmpty = this.showEmpty;
        int contentLayoutAndroidVisibilityGoneShowEmptyEmptyVisibleEmptyVisibleContentLayoutAndroidVisibilityGone = 0;
        int emptyTextShowEmptyVISIBLEGONE = 0;

        // 0x6 is showEmpty (0x2) or full refresh (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
            // The list is hidden while the empty text is shown
            contentLayoutAndroidVisibilityGoneShowEmptyEmptyVisibleEmptyVisibleContentLayoutAndroidVisibilityGone = ((showEmpty) ? (View.GONE) : (View.VISIBLE));
            if ((dirtyFlags & 0x6L) != 0) {
                if (showEmpty) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }
            // Example: showEmpty true gives content GONE and empty text VISIBLE, and false gives
            // the reverse, so exactly one of the two is shown.
            emptyTextShowEmptyVISIBLEGONE = ((showEmpty) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.contentLayout.setVisibility(contentLayoutAndroidVisibilityGoneShowEmptyEmptyVisibleEmptyVisibleContentLayoutAndroidVisibilityGone);
            this.emptyText.setVisibility(emptyTextShowEmptyVISIBLEGONE);
        }
        // The two listeners never change, so they are handed to RefreshBindings only on a full
        // refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            RefreshBindings.bindHeaderRefresh(this.refreshLayout, refreshListener);
            RefreshBindings.bindFooterRefresh(this.refreshLayout, loadMoreListener);
        }
    }

    @Override
    public final void _internalCallbackOnLoadmore(int sourceId, RefreshLayout callbackArg_0) {
        UserVideosPresenter presenter = this.presenter;
        boolean presenterJavaLangObjectNull = false;

        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.loadNextPage();
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the constructor so the first pass sets both visibilities and attaches the
     * listeners; callers can also use it for a full redraw.
     */
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites pending bits with 0x4, which both masks in executeBindings() include.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
