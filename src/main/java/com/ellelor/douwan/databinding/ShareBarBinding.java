/*
 * Holds what every share-bar binding has in common: view lookup, the five click listeners, the
 * presenter variable and the dirty-flag bookkeeping. A subclass passes its view count, reads its
 * extra views from views by index, and raises its own bits in mDirtyFlags. executeBindings takes
 * and clears the flags under the lock and hands them to bindExtras. Clicks reach
 * _internalCallbackOnClick, which reads the presenter when the tap happens and calls one of its
 * share or close methods.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.douwan.ui.presenter.SharePresenter;

/**
 * Common part of the older share screens' bindings: views binding_1 to binding_4 share to a
 * WeChat chat, moments, QQ and Qzone, binding_5 closes. Bits: 1 presenter, 2 and 4 the
 * subclass's variables, 8 full rebind.
 */
public abstract class ShareBarBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Slot 0 is the root and slots 1 to 5 are the bar buttons; subclasses use slots from 6 on, so
     * viewCount must be at least 6.
     */
    protected final Object[] views;
    protected long mDirtyFlags = -1;
    @Nullable
    private SharePresenter presenter;

    protected ShareBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, int viewCount) {
        super(bindingComponent, root, 0);
        views = mapBindings(bindingComponent, root, viewCount, null, null);
        // Every slot, root included, is cast to View. Clearing the tags drops the binding tags
        // once each view has been found.
        for (Object view : views) {
            ((View) view).setTag(null);
        }
        setRootTag(root);
        // The loop index doubles as the callback source id, which is why the switch cases match
        // slots 1 to 5. The listeners are attached here once, not in executeBindings, so taps work
        // before the first pass.
        for (int i = 1; i <= 5; i++) {
            ((View) views[i]).setOnClickListener(new OnClickListener(this, i));
        }
        invalidateAll();
    }

    public void setPresenter(@Nullable SharePresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 1 flags a rebind, but ShareWrongAnswerBinding's bindExtras tests only bits 2, 4
            // and 8; the presenter matters only when a button is tapped.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        requestRebind();
    }

    @Nullable
    public SharePresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (34 == variableId) {
            setPresenter((SharePresenter) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 instead of ORing it drops any pending bits, since 8 alone passes every
            // subclass test.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Cleared under the lock, so a setter that runs during the pass marks a fresh bit for
            // the next pass.
            mDirtyFlags = 0;
        }
        bindExtras(dirtyFlags);
    }

    /**
     * Binds the subclass's own variables for the taken dirty bits.
     */
    protected void bindExtras(long dirtyFlags) {
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        SharePresenter sharePresenter = presenter;
        // A tap with no presenter set is ignored.
        if (sharePresenter == null) {
            return;
        }
        switch (sourceId) {
            case 1:
                sharePresenter.shareWeChat();
                break;
            case 2:
                sharePresenter.shareMoments();
                break;
            case 3:
                sharePresenter.shareQQ();
                break;
            case 4:
                sharePresenter.shareQzone();
                break;
            case 5:
                sharePresenter.close();
                break;
        }
    }

    /**
     * Throws unless the view carries the processed layout tag.
     */
    static void checkTag(View view, String layoutName) {
        if (!("layout/" + layoutName + "_0").equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
    }
}
