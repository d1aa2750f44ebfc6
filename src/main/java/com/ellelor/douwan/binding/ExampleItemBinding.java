/*
 * Binds one example video item whose only view is a RoundedImageView root. It shows the video's
 * cover URL through ImageBindings.bindBackground and reports clicks to an ExampleItemPresenter
 * together with the current video. setVideo and setPresenter, or setVariable with ids 12 and 34,
 * store a value and set a dirty bit. executeBindings then reloads the cover when the video or
 * full-rebind bit is set, and it attaches the click listener only on a full rebind.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.model.ExampleVideo;
import com.ellelor.douwan.ui.presenter.ExampleItemPresenter;
import com.ellelor.douwan.widget.RoundImageView.RoundedImageView;

public class ExampleItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final RoundedImageView coverImage;
    @Nullable
    private final View.OnClickListener mCallback4;
    // bit 0: presenter changed, bit 1: video changed, bit 2: full rebind pending
    private long mDirtyFlags;
    @Nullable
    private ExampleItemPresenter presenter;
    @Nullable
    private ExampleVideo video;

    public ExampleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // 1 slot: the root image is the whole layout.
        Object[] bindings = mapBindings(bindingComponent, root, 1, includedLayouts, viewsWithIds);
        this.coverImage = (RoundedImageView) bindings[0];
        this.coverImage.setTag(null);
        setRootTag(root);
        // The callback never checks its source id, so every click on this listener reaches
        // onVideoClick.
        this.mCallback4 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static ExampleItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/example_item_0".equals(view.getTag())) {
            return new ExampleItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Both values are read at click time. The presenter receives whatever video is current,
        // which may be null if setVideo was never called.
        ExampleVideo video = this.video;
        ExampleItemPresenter presenter = this.presenter;
        boolean recentListChanged = presenter != null;
        if (recentListChanged) {
            presenter.onVideoClick(video);
        }
    }

    public void setVideo(@Nullable ExampleVideo Video) {
        this.video = Video;
        synchronized (this) {
            // Bit 1, value 2, is the one that makes executeBindings reload the cover.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setPresenter(@Nullable ExampleItemPresenter Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Bit 0, value 1, is not in either mask executeBindings tests, so a presenter change
            // alone updates no view.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 34 selects the presenter and 12 the video, matching the ids the two setters notify. Any
        // other id returns false.
        if (34 == variableId) {
            setPresenter((ExampleItemPresenter) variable);
        } else if (12 == variableId) {
            setVideo((ExampleVideo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ExampleItemPresenter presenter = this.presenter;
        String videoCoverUrl = null;
        ExampleVideo video = this.video;
        // Mask 6 covers the video bit (2) and the full-rebind bit (4). For example, after setVideo
        // the flags 2 give 2 & 6 = 2 and the cover reloads, while flags 1 from setPresenter give 1
        // & 6 = 0 and nothing is bound.
        if ((6 & dirtyFlags) != 0 && video != null) {
            videoCoverUrl = video.getCoverUrl();
        }
        // Mask 4 is the full-rebind bit only, so the listener is attached once after each
        // invalidateAll.
        if ((4 & dirtyFlags) != 0) {
            this.coverImage.setOnClickListener(this.mCallback4);
        }
        if ((6 & dirtyFlags) != 0) {
            // With a null video, videoCoverUrl stays null and is still passed to bindBackground.
            ImageBindings.bindBackground(this.coverImage, videoCoverUrl);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 4, replacing any pending presenter or video bit. The full pass covers both,
            // because 4 is in both masks that executeBindings tests.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }
}
