/*
 * Shows the user's own standing above the rank list and routes the share button to the
 * WorldRankPresenter. setPresenter and setMyRank both raise bit 1 and request a rebind.
 * executeBindings then rewrites every header view from the current WorldRank and uses the
 * presenter only for the rank logo. It attaches the share listener only on the full pass marked by
 * bit 2. The list is exposed as recyclerView, and nothing here binds data to it.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
 * Binds the world rank screen: the list, the user's own row and the share button.
 */
public class WorldRankBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // recycler_view is found by its id into slot 8, not by a binding tag, which is why its tag
        // is the only one left uncleared.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 8);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView myIndexText;
    @NonNull
    private final ImageView myAvatarImage;
    @NonNull
    private final TextView myNameText;
    @NonNull
    private final TextView myLevelText;
    @NonNull
    private final TextView myWinRateText;
    @NonNull
    private final ImageView myRankLogo;
    @NonNull
    private final TextView shareButton;
    /**
     * Public so the screen can reach the list; this class never binds anything to it.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    private WorldRankPresenter presenter;
    @Nullable
    private WorldRank myRank;
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;

    public WorldRankBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root, six header views, the share button at 7 and the list at 8.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.myIndexText = (TextView) bindings[1];
        this.myIndexText.setTag(null);
        this.myAvatarImage = (ImageView) bindings[2];
        this.myAvatarImage.setTag(null);
        this.myNameText = (TextView) bindings[3];
        this.myNameText.setTag(null);
        this.myLevelText = (TextView) bindings[4];
        this.myLevelText.setTag(null);
        this.myWinRateText = (TextView) bindings[5];
        this.myWinRateText.setTag(null);
        this.myRankLogo = (ImageView) bindings[6];
        this.myRankLogo.setTag(null);
        this.shareButton = (TextView) bindings[7];
        this.shareButton.setTag(null);
        this.recyclerView = (RecyclerView) bindings[8];
        setRootTag(root);
        // Source id 1 is the share button, the only click this binding handles.
        this.clickListener1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static WorldRankBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_world_ranking_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WorldRankBinding(bindingComponent, view);
    }

    public void setPresenter(@Nullable WorldRankPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setMyRank(@Nullable WorldRank myRank) {
        this.myRank = myRank;
        synchronized (this) {
            // Same bit as setPresenter, so a change to either one rebinds the whole header,
            // including the rank logo taken from the presenter.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((WorldRankPresenter) variable);
        } else if (68 == variableId) {
            setMyRank((WorldRank) variable);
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
                if (presenter != null) {
                    // A share tap with no presenter set does nothing.
                    presenter.share();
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
            this.shareButton.setOnClickListener(this.clickListener1);
        }
        // Any remaining bit rebinds the header. With a null myRank every text is blanked, and the
        // avatar gets a null url with def_avatar as the error drawable.
        if (dirtyFlags != 0L) {
            WorldRank myRank = this.myRank;
            String index = null;
            String name = null;
            String level = null;
            String winRate = null;
            String avatar = null;
            if (myRank != null) {
                // An index of 0 means the user is not ranked yet.
                index = myRank.getIndex() == 0 ? "--" : String.valueOf(myRank.getIndex());
                name = myRank.getNickName();
                level = myRank.getLeveLab();
                // The win rate is formatted through the pk_win_rate string resource with
                // getPercent as its argument, using the root view's context.
                winRate = getRoot().getContext().getString(R.string.pk_win_rate, myRank.getPercent());
                avatar = myRank.getAvatar();
            }
            TextViewBindingAdapter.setText(this.myIndexText, index);
            TextViewBindingAdapter.setText(this.myNameText, name);
            TextViewBindingAdapter.setText(this.myLevelText, level);
            TextViewBindingAdapter.setText(this.myWinRateText, winRate);
            ImageBindings.bindUrlWithError(this.myAvatarImage, avatar, getDrawableFromResource(this.myAvatarImage, R.drawable.def_avatar));
            // rankLogo is read only here, during a pass. Nothing observes the presenter, so a
            // changed logo appears only after a setter or invalidateAll causes another pass.
            ImageBindings.bindUrl(this.myRankLogo, presenter != null ? presenter.rankLogo : null);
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
            // Bits 1 and 2, so the next pass also reattaches the share listener.
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
