/*
 * Fills one ladder row from a LevelConfigInfo and marks the row of the user's own level. Setters
 * store the item, the presenter or the position, raise bit 1 and request a rebind; executeBindings
 * then reads the item's logo, name, star count and lock flag and asks the presenter whether this
 * item is current. Every view is written on each pass, so a recycled row never keeps another
 * level's values.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.model.LevelConfigInfo;
import com.ellelor.douwan.ui.presenter.DanLadderPresenter;

/**
 * Binds one level of the dan ladder: logo, name, stars needed and a lock above the user's level.
 */
public class DanLadderItemBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * No view is found by id alone; all four child views are mapped through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView logoImage;
    @NonNull
    private final TextView levelLabText;
    @NonNull
    private final TextView starsText;
    @NonNull
    private final ImageView lockImage;
    @Nullable
    private DanLadderPresenter presenter;
    @Nullable
    private LevelConfigInfo item;
    private int position;
    private long dirtyFlags = -1L;

    public DanLadderItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root and the four tagged child views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage = (ImageView) bindings[1];
        this.logoImage.setTag(null);
        this.levelLabText = (TextView) bindings[2];
        this.levelLabText.setTag(null);
        this.starsText = (TextView) bindings[3];
        this.starsText.setTag(null);
        this.lockImage = (ImageView) bindings[4];
        this.lockImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DanLadderItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dan_ladder_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DanLadderItemBinding(bindingComponent, view);
    }

    public void setPresenter(@Nullable DanLadderPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setItem(@Nullable LevelConfigInfo item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(31);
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
        // Returns true only for the presenter, item and position ids. position is unboxed from
        // Integer, so passing null for it throws NullPointerException.
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((DanLadderPresenter) variable);
        } else if (31 == variableId) {
            setItem((LevelConfigInfo) variable);
        } else if (32 == variableId) {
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
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (dirtyFlags != 0L) {
            // The field is read once into a local, so the whole pass works on a single item.
            LevelConfigInfo item = this.item;
            String logo = null;
            String levelLab = null;
            String stars = null;
            boolean lock = false;
            // A null item leaves logo, name and stars null and lock false, so the row is blanked
            // and the lock hidden.
            if (item != null) {
                logo = item.getLogo();
                levelLab = item.getLevelLab();
                stars = getRoot().getContext().getString(R.string.pk_level_stars, item.getStars());
                lock = item.isLock();
            }
            ImageBindings.bindUrl(this.logoImage, logo);
            TextViewBindingAdapter.setText(this.levelLabText, levelLab);
            TextViewBindingAdapter.setText(this.starsText, stars);
            // GONE rather than INVISIBLE, so an unlocked row does not keep the lock's space.
            this.lockImage.setVisibility(lock ? View.VISIBLE : View.GONE);
            // The user's own level is highlighted.
            boolean current = presenter != null && presenter.isCurrent(item);
            // The second color is fully transparent, so a row that stops being current loses its
            // tint on the next pass.
            this.rootLayout.setBackgroundColor(current ? 0x40FFC800 : 0x00000000);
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
            // 3 raises bits 1 and 2; only a non-zero value is tested here, so either bit forces a
            // full rewrite.
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
