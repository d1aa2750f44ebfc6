/*
 * Binds a Ranking entry, a RankingPresenter and a list position onto a row with index, avatar,
 * name and score views, and also exposes a view with id rank_deliver as a public field with
 * nothing bound to it. Each setter records a dirty bit and requests a rebind. executeBindings then
 * clears the bits and updates only the views whose inputs changed. The index shows the position
 * plus one, the name and avatar come from the Ranking, and the presenter builds the score text
 * from the Ranking.
 */
package com.ellelor.douwan.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.Ranking;
import com.ellelor.douwan.ui.presenter.RankingPresenter;
import com.ellelor.douwan.widget.CircleImageView;

public class RankNormalItemBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // rank_deliver has no binding expression, so mapBindings finds it by id and stores it at
        // index 5, after the tagged views 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rank_deliver, 5);
    }

    /**
     * Bits: 0x1 presenter, 0x2 ranking, 0x4 position, 0x8 full rebind; the constructor's
     * invalidateAll sets it to 0x8 before the first pass.
     */
    private long mDirtyFlags = -1L;
    @android.support.annotation.NonNull
    private final LinearLayout rootLayout;
    @android.support.annotation.NonNull
    public final CircleImageView avatarView;
    @android.support.annotation.NonNull
    public final View deliverView;
    @android.support.annotation.NonNull
    public final TextView indexView;
    @android.support.annotation.NonNull
    private final TextView nameView;
    @android.support.annotation.NonNull
    private final TextView scoreView;
    @android.support.annotation.Nullable
    private RankingPresenter presenter;
    /**
     * position is a primitive, so before setPosition is called it is 0 and a full rebind shows
     * index "1".
     */
    @android.support.annotation.Nullable
    private int position;
    @android.support.annotation.Nullable
    private Ranking ranking;

    public RankNormalItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView = (TextView) bindings[3];
        this.nameView.setTag(null);
        this.scoreView = (TextView) bindings[4];
        this.scoreView.setTag(null);
        this.avatarView = (CircleImageView) bindings[2];
        this.avatarView.setTag(null);
        // deliverView is left without setTag(null) because it was found by its id, not by a
        // binding tag.
        this.deliverView = (View) bindings[5];
        this.indexView = (TextView) bindings[1];
        this.indexView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        // Id 32 goes to setPosition, and the (int) cast unboxes the Object, so a null variable
        // throws NullPointerException and a non-Integer throws ClassCastException.
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((RankingPresenter) variable);
        }
        else if (37 == variableId) {
            setRanking((Ranking) variable);
        }
        else if (32 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    public void setPosition(@android.support.annotation.NonNull int position) {
        this.position = position;
        synchronized (this) {
            // Bit 0x4 only makes the index text stale; it does not cause name, avatar or score to
            // be read again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    public void setPresenter(@android.support.annotation.Nullable RankingPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public void setRanking(@android.support.annotation.Nullable Ranking ranking) {
        this.ranking = ranking;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    public static RankNormalItemBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/rank_normal_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RankNormalItemBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String rankingNickName = null;
        java.lang.String stringValueOfPosition1Position = null;
        com.ellelor.douwan.ui.presenter.RankingPresenter rankingPresenter = presenter;
        int position = this.position;
        android.text.Spanned rankingRankingtext = null;
        com.ellelor.douwan.model.Ranking rankingPresenterRankingRanking = ranking;
        java.lang.String rankingAvatar = null;

        // flags: 0x1 presenter, 0x2 ranking, 0x4 position, 0x8 full rebind
        if ((dirtyFlags & 0xbL) != 0) {
            // The name and avatar are refetched only for a ranking change or a full rebind; a
            // presenter-only or position-only change leaves them as they were.
            if (((dirtyFlags & 0xaL) != 0)) {
                if (rankingPresenterRankingRanking != null) {
                    rankingNickName = rankingPresenterRankingRanking.getNickName();
                    rankingAvatar = rankingPresenterRankingRanking.getAvatar();
                }
            }
            if (rankingPresenter != null) {
                rankingRankingtext = rankingPresenter.getRankingText(rankingPresenterRankingRanking);
            }
        }
        // Example: position 4 gives "5"; only a position change or a full rebind (mask 0xc)
        // recomputes it, and the index view is written under the same mask.
        if ((dirtyFlags & 0xcL) != 0) {
                stringValueOfPosition1Position = java.lang.String.valueOf(position + 1);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, rankingNickName);
            com.ellelor.douwan.binding2.ImageBindings.bindUrlWithPlaceholder(this.avatarView, rankingAvatar, getDrawableFromResource(this.avatarView, R.drawable.def_avatar_middle), getDrawableFromResource(this.avatarView, R.drawable.def_avatar_middle));
        }
        // The score uses 0xb because its text depends on both presenter and ranking; a position
        // change alone never rewrites it.
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.scoreView, rankingRankingtext);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.indexView, stringValueOfPosition1Position);
        }
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-rebind bit is 0x8 here because 0x4 is taken by position, and 0x8 falls
            // inside every mask executeBindings tests (0xb, 0xa, 0xc).
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so there is no field change to react to.
        return false;
    }

}
