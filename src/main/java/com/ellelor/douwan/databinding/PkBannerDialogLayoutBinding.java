/*
 * Shows a banner image taken from the presenter and closes the dialog when its button is pressed.
 * The constructor finds the root, image and button by binding tag, creates the click listener with
 * source ID 1 and calls invalidateAll. The first executeBindings pass, with bit 2 set, attaches
 * that listener. That pass, and every later one with any bit set, loads presenter.noteLogo into
 * the image. The click path reads presenter and dialog when it fires, so they may be set in either
 * order.
 */
package com.ellelor.douwan.databinding;

import android.app.Dialog;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.ui.presenter.PkEnterPresenter;

/**
 * Binds the PK banner dialog: the note image, closed by its button.
 */
public class PkBannerDialogLayoutBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView bannerImage;
    @NonNull
    private final TextView closeButton;
    @Nullable
    private PkEnterPresenter presenter;
    @Nullable
    private Dialog dialog;
    /**
     * All bits are set until the constructor's invalidateAll narrows them to 3.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;

    public PkBannerDialogLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 is the size of the view array: root, image and button.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bannerImage = (ImageView) bindings[1];
        this.bannerImage.setTag(null);
        this.closeButton = (TextView) bindings[2];
        this.closeButton.setTag(null);
        setRootTag(root);
        // Created after setRootTag and before invalidateAll, so the listener exists when the first
        // pass attaches it.
        this.clickListener1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static PkBannerDialogLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/pk_banner_dialog_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PkBannerDialogLayoutBinding(bindingComponent, view);
    }

    public void setPresenter(@Nullable PkEnterPresenter presenter) {
        // Marks bit 1 so the next pass reloads the image from the new presenter's noteLogo.
        // setDialog marks the same bit, which reloads the same image.
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setDialog(@Nullable Dialog dialog) {
        this.dialog = dialog;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((PkEnterPresenter) variable);
        } else if (10 == variableId) {
            setDialog((Dialog) variable);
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
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                // Without a presenter the click is ignored, and a dialog never set is passed on as
                // null.
                if (presenter != null) {
                    presenter.dismissDialog(dialog);
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 2 is the first pass after construction or invalidateAll.
        if ((dirtyFlags & 2L) != 0L) {
            this.closeButton.setOnClickListener(this.clickListener1);
        }
        if (dirtyFlags != 0L) {
            // noteLogo is read as a plain field at bind time and is not observed, so a new value
            // shows only after setPresenter, setDialog or invalidateAll. With no presenter the URL
            // is null.
            ImageBindings.bindUrl(this.bannerImage, presenter != null ? presenter.noteLogo : null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
