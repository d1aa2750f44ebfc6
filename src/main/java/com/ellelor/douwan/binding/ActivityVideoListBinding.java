package com.ellelor.douwan.binding;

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

/**
 * Binds the user video list. showEmpty switches between the list and the empty text, and
 * pull-to-refresh and load-more are forwarded to UserVideosPresenter when one is set.
 */
public class ActivityVideoListBinding extends android.databinding.p implements android.databinding.b.a.b.a, android.databinding.b.a.c.a {

    @Nullable
    private static final android.databinding.p.b includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // recycler_view sits at index 4; it is the only view below whose tag is not cleared.
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final TextView emptyText;
    @Nullable
    private final com.scwang.smartrefresh.layout.e.a refreshListener;
    @Nullable
    private final com.scwang.smartrefresh.layout.e.c loadMoreListener;
    @Nullable
    private UserVideosPresenter presenter;
    @Nullable
    private boolean showEmpty;
    /**
     * Bit 0x1 marks the presenter, 0x2 showEmpty and 0x4 a full rebind.
     */
    private long dirtyFlags = -1;

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    public ActivityVideoListBinding(@NonNull android.databinding.d bindingComponent,
                                    @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = a(bindingComponent, root, 5, includes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.emptyText = (TextView) bindings[3];
        this.emptyText.setTag(null);
        this.recyclerView = (RecyclerView) bindings[4];
        this.refreshLayout = (SmartRefreshLayout) bindings[2];
        this.refreshLayout.setTag(null);
        a(root);
        this.refreshListener = new android.databinding.b.a.b(this, 1);
        this.loadMoreListener = new android.databinding.b.a.c(this, 2);
        markDirty();
    }

    @NonNull
    public static ActivityVideoListBinding bind(@NonNull View view, @Nullable android.databinding.d bindingComponent) {
        if (!"layout/activity_video_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoListBinding(bindingComponent, view);
    }

    @Override
    public final void a(int sourceId, com.scwang.smartrefresh.layout.a.h callbackArg_0) {
        UserVideosPresenter presenter = this.presenter;
        boolean presenterJavaLangObjectNull = false;

        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.refresh();
        }
    }

    public void setPresenter(@Nullable UserVideosPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // 0x1 is in no mask tested in b(), so a new presenter changes no view; it is only read
            // when a callback fires.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.e();
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.e();
    }

    @Override
    public boolean a(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((UserVideosPresenter) variable);
        } else if (23 == variableId) {
            // Unboxing a null value throws NullPointerException, and a non-Boolean throws
            // ClassCastException.
            setShowEmpty((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserVideosPresenter presenter = this.presenter;
        boolean showEmpty = this.showEmpty;
        int contentLayoutAndroidVisibilityGoneShowEmptyEmptyVisibleEmptyVisibleContentLayoutAndroidVisibilityGone = 0;
        int emptyTextShowEmptyVISIBLEGONE = 0;

        // Exactly one of contentLayout and emptyText is visible: true shows the empty text, false
        // shows the list.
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
            emptyTextShowEmptyVISIBLEGONE = ((showEmpty) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.contentLayout.setVisibility(contentLayoutAndroidVisibilityGoneShowEmptyEmptyVisibleEmptyVisibleContentLayoutAndroidVisibilityGone);
            this.emptyText.setVisibility(emptyTextShowEmptyVISIBLEGONE);
        }
        // The refresh and load-more listeners are bound only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            RefreshBindings.bindHeaderRefresh(this.refreshLayout, (com.scwang.smartrefresh.layout.e.a) refreshListener);
            RefreshBindings.bindFooterRefresh(this.refreshLayout, (com.scwang.smartrefresh.layout.e.c) loadMoreListener);
        }
    }

    @Override
    public final void b(int sourceId, com.scwang.smartrefresh.layout.a.h callbackArg_0) {
        UserVideosPresenter presenter = this.presenter;
        boolean presenterJavaLangObjectNull = false;

        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.loadMore();
        }
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            // Overwrites pending bits with 0x4, which both masks in b() include.
            dirtyFlags = 0x4L;
        }
        e();
    }
}
