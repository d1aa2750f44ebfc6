/*
 * Binds the fullscreen video layout. The tagged image button gets one click listener that asks the
 * SimplePresenter to close. The status bar and TXCloudVideoView are exposed as public fields for
 * callers to drive directly. The listener is attached on the full rebind and reads the presenter
 * at click time, so setListener takes effect without any view update.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.presenter.SimplePresenter;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoFullscreenBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // status_bar and video_view have ids but no bindings. They take slots 2 and 3, after the
        // root container (0) and the button (1).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar, 2);
        sViewsWithIds.put(R.id.video_view, 3);
    }

    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 listener, 0x2 full rebind.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private SimplePresenter listener;
    // views
    @NonNull
    private final FrameLayout container;
    @NonNull
    private final ImageView fullscreenButton;
    @NonNull
    public final LinearLayout statusBar;
    @NonNull
    public final TXCloudVideoView videoView;

    public VideoFullscreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.fullscreenButton = (ImageView) bindings[1];
        this.fullscreenButton.setTag(null);
        this.statusBar = (LinearLayout) bindings[2];
        this.videoView = (TXCloudVideoView) bindings[3];
        setRootTag(root);
        // listeners
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static VideoFullscreenBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/video_fullscreen_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoFullscreenBinding(bindingComponent, view);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because click id 1 on the fullscreen button is the only source
        // wired. A click with no presenter set does nothing.
        final SimplePresenter listener1;
        listener1 = listener;
        boolean listenerNotNull = (listener1 != null);
        if (listenerNotNull) {
            listener1.close();
        }
    }

    public void setListener(@Nullable SimplePresenter listener) {
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding under id 34, the same id that setVariable accepts for
        // the listener.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 34 is the only variable, and any other id returns false. A value that is not a
        // SimplePresenter fails the cast.
        if (34 == variableId) {
            setListener((SimplePresenter) variable);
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
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final SimplePresenter listener1 = listener;

        // The listener depends only on the full-rebind bit, so setListener marks 0x1 and leaves
        // the button untouched.
        if ((dirtyFlags & 0x2L) != 0) {
            this.fullscreenButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit executeBindings tests, so a full rebind re-attaches the button
            // listener.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
