/*
 * Shows two players side by side: an avatar, nickname and rank for the local player, and the same
 * three for the opponent. Each of the six string setters stores its value, sets bit 1 of
 * dirtyFlags and requests a rebind, and setVariable routes the same numeric IDs to those setters.
 * The next executeBindings pass rewrites all six views at once from the current fields, whichever
 * setter fired. The background, title, two player containers, icon and flash views get no bound
 * values and are only exposed as public fields.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.ImageBindings;

/**
 * Binds the VS layer of the matching screen: both players (avatar, name, rank), the VS icon and
 * its flash.
 */
public class MatchVsLayoutBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These six views are found by id and stored at slots 7 through 12; slots 1 to 6 hold the
        // views that carry bound values.
        sViewsWithIds.put(R.id.vs_background, 7);
        sViewsWithIds.put(R.id.vs_title, 8);
        sViewsWithIds.put(R.id.left_player, 9);
        sViewsWithIds.put(R.id.right_player, 10);
        sViewsWithIds.put(R.id.vs_icon, 11);
        sViewsWithIds.put(R.id.vs_flash, 12);
    }

    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Slots 1 to 3 hold the local player's avatar, nickname and rank views, and slots 4 to 6 hold
     * the opponent's.
     */
    @NonNull
    private final ImageView selfAvatarImage;
    @NonNull
    private final TextView selfNickText;
    @NonNull
    private final TextView selfRankText;
    @NonNull
    private final ImageView opponentAvatarImage;
    @NonNull
    private final TextView opponentNickText;
    @NonNull
    private final TextView opponentRankText;
    @NonNull
    public final View vsBackground;
    @NonNull
    public final TextView vsTitle;
    @NonNull
    public final LinearLayout leftPlayer;
    @NonNull
    public final LinearLayout rightPlayer;
    @NonNull
    public final ImageView vsIcon;
    @NonNull
    public final ImageView vsFlash;
    @Nullable
    private String selfAvatar;
    @Nullable
    private String selfNick;
    @Nullable
    private String selfRank;
    @Nullable
    private String opponentAvatar;
    @Nullable
    private String opponentNick;
    @Nullable
    private String opponentRank;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 3.
     */
    private long dirtyFlags = -1L;

    public MatchVsLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 13 is the size of the view array: the root at 0 plus the twelve views stored below.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selfAvatarImage = (ImageView) bindings[1];
        this.selfAvatarImage.setTag(null);
        this.selfNickText = (TextView) bindings[2];
        this.selfNickText.setTag(null);
        this.selfRankText = (TextView) bindings[3];
        this.selfRankText.setTag(null);
        this.opponentAvatarImage = (ImageView) bindings[4];
        this.opponentAvatarImage.setTag(null);
        this.opponentNickText = (TextView) bindings[5];
        this.opponentNickText.setTag(null);
        this.opponentRankText = (TextView) bindings[6];
        this.opponentRankText.setTag(null);
        this.vsBackground = (View) bindings[7];
        this.vsTitle = (TextView) bindings[8];
        this.leftPlayer = (LinearLayout) bindings[9];
        this.rightPlayer = (LinearLayout) bindings[10];
        this.vsIcon = (ImageView) bindings[11];
        this.vsFlash = (ImageView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MatchVsLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/match_vs_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MatchVsLayoutBinding(bindingComponent, view);
    }

    public void setSelfAvatar(@Nullable String selfAvatar) {
        // Each setter stores first and then marks bit 1 under the lock, so executeBindings, which
        // snapshots and clears the flags under that lock, never misses a value written before a
        // pending pass. Several setters called in a row share one pass, because they all mark the
        // same bit.
        this.selfAvatar = selfAvatar;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(77);
        super.requestRebind();
    }

    public void setSelfNick(@Nullable String selfNick) {
        this.selfNick = selfNick;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    public void setSelfRank(@Nullable String selfRank) {
        this.selfRank = selfRank;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    public void setOpponentAvatar(@Nullable String opponentAvatar) {
        this.opponentAvatar = opponentAvatar;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    public void setOpponentNick(@Nullable String opponentNick) {
        this.opponentNick = opponentNick;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    public void setOpponentRank(@Nullable String opponentRank) {
        this.opponentRank = opponentRank;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Each ID matches the one its setter passes to notifyPropertyChanged. A non-null value
        // that isn't a String throws ClassCastException at the cast, and unknown IDs return false.
        if (77 == variableId) {
            setSelfAvatar((String) variable);
        } else if (78 == variableId) {
            setSelfNick((String) variable);
        } else if (76 == variableId) {
            setSelfRank((String) variable);
        } else if (80 == variableId) {
            setOpponentAvatar((String) variable);
        } else if (81 == variableId) {
            setOpponentNick((String) variable);
        } else if (82 == variableId) {
            setOpponentRank((String) variable);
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
        // No bit is tested separately: any change, or the first pass after invalidateAll with
        // value 3, rewrites all six views. For example, after only setSelfNick, dirtyFlags is 1,
        // and the avatars and ranks are set again with their unchanged values.
        if (dirtyFlags != 0L) {
            // The def_avatar drawable is looked up on every pass and handed to
            // ImageBindings.bindUrlWithError together with the URL, which may be null.
            ImageBindings.bindUrlWithError(this.selfAvatarImage, selfAvatar, getDrawableFromResource(this.selfAvatarImage, R.drawable.def_avatar));
            // A null nickname or rank is passed on unchanged to the adapter.
            TextViewBindingAdapter.setText(this.selfNickText, selfNick);
            TextViewBindingAdapter.setText(this.selfRankText, selfRank);
            ImageBindings.bindUrlWithError(this.opponentAvatarImage, opponentAvatar, getDrawableFromResource(this.opponentAvatarImage, R.drawable.def_avatar));
            TextViewBindingAdapter.setText(this.opponentNickText, opponentNick);
            TextViewBindingAdapter.setText(this.opponentRankText, opponentRank);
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
