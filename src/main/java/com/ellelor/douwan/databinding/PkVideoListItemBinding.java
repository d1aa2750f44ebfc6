/*
 * Fills one grid cell from a QuestionInfo item and forwards taps to the PkResultView.ResultAdapter
 * presenter. Each setter stores its value, raises dirty bit 1 and requests a rebind.
 * executeBindings later takes and clears the flags, attaches the two click listeners only on the
 * full pass, and rewrites cover, name and praise count from whichever item is current. Clicks go
 * through _internalCallbackOnClick, which reads presenter and item when the tap happens, not when
 * the views were bound.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.ui.pk.view.PkResultView.PkResultView;

/**
 * Binds one question of the PK result grid: cover, song name and praises; a tap opens the video,
 * the heart praises it.
 */
public class PkVideoListItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView coverImage;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView praiseText;
    @Nullable
    private PkResultView.ResultAdapter presenter;
    @Nullable
    private QuestionInfo item;
    private int position;
    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to 3: bit 1 for
     * data and bit 2 for the one-off listener setup.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;
    @NonNull
    private final View.OnClickListener clickListener2;

    public PkVideoListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots, in the layout's binding order: root row, cover, name, praise text. Clearing
        // each tag afterwards drops the tags that served only to find the views.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.coverImage = (ImageView) bindings[1];
        this.coverImage.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.praiseText = (TextView) bindings[3];
        this.praiseText.setTag(null);
        setRootTag(root);
        // The number is the source id that _internalCallbackOnClick switches on: 1 for the row, 2
        // for the praise text.
        this.clickListener1 = new OnClickListener(this, 1);
        this.clickListener2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @NonNull
    public static PkVideoListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/pk_video_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PkVideoListItemBinding(bindingComponent, view);
    }

    public void setPresenter(@Nullable PkResultView.ResultAdapter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Taken under the lock because executeBindings reads and clears the flags under the
            // same lock, so a bit set while a pass runs is kept for the next pass.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setItem(@Nullable QuestionInfo item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    public void setPosition(int position) {
        this.position = position;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((PkResultView.ResultAdapter) variable);
        } else if (51 == variableId) {
            setItem((QuestionInfo) variable);
        } else if (32 == variableId) {
            // The value is unboxed, so for this id it must be a non-null Integer.
            setPosition((Integer) variable);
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
            // Source 1 is the whole row, and tapping it asks the presenter to open the item's
            // detail. With no presenter the tap is ignored; the item handed over may be null.
            case 1:
                if (presenter != null) {
                    presenter.onDetail(item);
                }
                break;
            // Source 2 is the praise text, so tapping the count praises the item instead of
            // opening it.
            case 2:
                if (presenter != null) {
                    presenter.onPraise(item);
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
            this.rootLayout.setOnClickListener(this.clickListener1);
            this.praiseText.setOnClickListener(this.clickListener2);
        }
        // Any remaining bit rebinds all three views together. For example, setItem after the first
        // pass leaves flags at 1, so cover and texts change while the listeners stay as they were.
        // A null item blanks both texts and passes a null url for the cover.
        if (dirtyFlags != 0L) {
            QuestionInfo item = this.item;
            ImageBindings.bindUrl(this.coverImage, item != null ? item.getCover() : null);
            TextViewBindingAdapter.setText(this.nameText, item != null ? item.getName() : null);
            // The count follows a heart sign and a space, so 12 praises read as the heart, then
            // 12.
            TextViewBindingAdapter.setText(this.praiseText, item != null ? "\u2665 " + item.getPraises() : null);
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
            // 3 sets bits 1 and 2, so the next pass both attaches the listeners and rebinds the
            // data.
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
