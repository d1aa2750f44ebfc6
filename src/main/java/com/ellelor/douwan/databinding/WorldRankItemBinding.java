/*
 * Fills one rank row from a WorldRank item and has no click handling. Each of the three setters
 * stores its value, raises bit 1 and requests a rebind. executeBindings then takes and clears the
 * flags under the lock and rewrites all five views from whichever item is current. Giving a
 * binding a new item is enough, because the next pass rewrites every view and none keeps the
 * previous item's data.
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
import com.ellelor.douwan.model.WorldRank;
import com.ellelor.douwan.ui.presenter.WorldRankPresenter;

/**
 * Binds one world rank row: place, avatar, name, level and win rate.
 */
public class WorldRankItemBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView indexText;
    @NonNull
    private final ImageView avatarImage;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView levelText;
    @NonNull
    private final TextView winRateText;
    @Nullable
    private WorldRankPresenter presenter;
    @Nullable
    private WorldRank item;
    private int position;
    /**
     * Replaced by 3 in the constructor's invalidateAll; in executeBindings here only zero versus
     * non-zero matters.
     */
    private long dirtyFlags = -1L;

    public WorldRankItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots, in binding order: root, place, avatar, name, level and win rate.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.indexText = (TextView) bindings[1];
        this.indexText.setTag(null);
        this.avatarImage = (ImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.levelText = (TextView) bindings[4];
        this.levelText.setTag(null);
        this.winRateText = (TextView) bindings[5];
        this.winRateText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static WorldRankItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from another layout fails here, before any cast.
        if (!"layout/world_rank_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WorldRankItemBinding(bindingComponent, view);
    }

    public void setPresenter(@Nullable WorldRankPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setItem(@Nullable WorldRank item) {
        this.item = item;
        synchronized (this) {
            // All setters share bit 1, so any one of them triggers a full rewrite of the row.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(53);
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
            setPresenter((WorldRankPresenter) variable);
        } else if (53 == variableId) {
            setItem((WorldRank) variable);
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
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // For example, setItem with a WorldRank whose index is 3 leaves flags at 1, and the row
        // shows "3" as its place. Unlike the header in WorldRankBinding, an index of 0 shows as
        // "0", not "--".
        if (dirtyFlags != 0L) {
            WorldRank item = this.item;
            String index = null;
            String name = null;
            String level = null;
            String winRate = null;
            String avatar = null;
            // A null item leaves every string null. The texts are blanked, and the avatar gets a
            // null url with def_avatar as the error drawable.
            if (item != null) {
                index = String.valueOf(item.getIndex());
                name = item.getNickName();
                level = item.getLeveLab();
                // Uses the same pk_win_rate format as the header, filled with getPercent through
                // the root view's context.
                winRate = getRoot().getContext().getString(R.string.pk_win_rate, item.getPercent());
                avatar = item.getAvatar();
            }
            TextViewBindingAdapter.setText(this.indexText, index);
            TextViewBindingAdapter.setText(this.nameText, name);
            TextViewBindingAdapter.setText(this.levelText, level);
            TextViewBindingAdapter.setText(this.winRateText, winRate);
            ImageBindings.bindUrlWithError(this.avatarImage, avatar, getDrawableFromResource(this.avatarImage, R.drawable.def_avatar));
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
            // 3 matches the full-pass value of the other bindings; with no listeners in this
            // class, any non-zero value has the same effect.
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
