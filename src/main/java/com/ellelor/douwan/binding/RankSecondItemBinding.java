/*
 * Binds a Ranking entry, a RankingPresenter and an Integer rank onto a row with avatar, rank icon,
 * name and score views, and hides the whole row when the entry has no user id. Setters record
 * dirty bits and request a rebind. executeBindings takes the bits, derives the values and writes
 * only the views whose inputs changed. The rank only picks the icon drawable, the Ranking supplies
 * visibility, avatar and name, and the presenter turns the Ranking into the score text.
 */
package com.ellelor.douwan.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.Ranking;
import com.ellelor.douwan.ui.presenter.RankingPresenter;
import com.ellelor.douwan.widget.CircleImageView;

public class RankSecondItemBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;
    @android.support.annotation.NonNull
    private final LinearLayout rootLayout;
    @android.support.annotation.NonNull
    private final CircleImageView avatarView;
    @android.support.annotation.NonNull
    private final ImageView rankIconView;
    @android.support.annotation.NonNull
    private final TextView nameView;
    @android.support.annotation.NonNull
    private final TextView scoreView;
    @android.support.annotation.Nullable
    private RankingPresenter presenter;
    @android.support.annotation.Nullable
    private Ranking ranking;
    /**
     * rank is a nullable Integer; executeBindings unboxes it with safeUnbox, so a null rank counts
     * as 0.
     */
    @android.support.annotation.Nullable
    private Integer rank;

    public RankSecondItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // sViewsWithIds is null because all five views (0 to 4) carry binding tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView = (CircleImageView) bindings[1];
        this.avatarView.setTag(null);
        this.rankIconView = (ImageView) bindings[2];
        this.rankIconView.setTag(null);
        this.nameView = (TextView) bindings[3];
        this.nameView.setTag(null);
        this.scoreView = (TextView) bindings[4];
        this.scoreView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Id 32 goes to setRank with an Integer cast, so unlike a primitive position a null value
        // is accepted here.
        if (34 == variableId) {
            setPresenter((RankingPresenter) variable);
        }
        else if (37 == variableId) {
            setRanking((Ranking) variable);
        }
        else if (32 == variableId) {
            setRank((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    public void setPresenter(@android.support.annotation.Nullable RankingPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public void setRanking(@android.support.annotation.Nullable Ranking ranking) {
        this.ranking = ranking;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    /**
     * Bit 0x4 only affects the rank icon; name, avatar, visibility and score are not recomputed
     * for it.
     */
    public void setRank(@android.support.annotation.Nullable Integer rank) {
        this.rank = rank;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    public static RankSecondItemBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/rank_second_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RankSecondItemBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ellelor.douwan.ui.presenter.RankingPresenter presenter = this.presenter;
        com.ellelor.douwan.model.Ranking ranking1 = ranking;
        java.lang.Integer rank = this.rank;
        java.lang.String rankingNickName = null;
        int rankingBindingsIsVisible = 0;
        android.text.Spanned rankingRankingtext = null;
        java.lang.String rankingAvatar = null;

        // flags: 0x1 presenter, 0x2 ranking, 0x4 rank, 0x8 full rebind
        if ((dirtyFlags & 0xbL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                // rankingUserId starts as null on every pass, so a null ranking and a ranking
                // without a user id both lead to GONE.
                java.lang.String rankingUserId = null;
                if (ranking1 != null) {
                    rankingNickName = ranking1.getNickName();
                    rankingAvatar = ranking1.getAvatar();
                    rankingUserId = ranking1.getUserId();
                }
                boolean userIdMissing = rankingUserId == null;
                if ((dirtyFlags & 0xaL) != 0) {
                    if (userIdMissing) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                // an entry without a user id is hidden
                rankingBindingsIsVisible = (userIdMissing)?android.view.View.GONE:android.view.View.VISIBLE;
            }
            // Runs on every pass with a bit in 0xb, including presenter-only changes, and passes
            // the ranking even when it is null.
            if (presenter != null) {
                rankingRankingtext = presenter.getRankingText(ranking1);
            }
        }
        android.graphics.drawable.Drawable rankingBindingsRankIconDrawable = null;
        if ((dirtyFlags & 0xcL) != 0) {
            // Example: rank 0 picks ranking_two; rank 1, 2 or any other non-zero value picks
            // ranking_thrid; a null rank unboxes to 0 and picks ranking_two.
            boolean isFirstPosition = safeUnbox(rank) == 0;
            if ((dirtyFlags & 0xcL) != 0) {
                if (isFirstPosition) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            rankingBindingsRankIconDrawable = (isFirstPosition)?getDrawableFromResource(this.rankIconView, R.drawable.ranking_two):getDrawableFromResource(this.rankIconView, R.drawable.ranking_thrid);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Visibility, avatar and name are written under the same 0xa mask that computed them,
            // so a presenter-only or rank-only rebind keeps the last visibility.
            this.rootLayout.setVisibility(rankingBindingsIsVisible);
            com.ellelor.douwan.binding2.ImageBindings.bindUrlWithPlaceholder(this.avatarView, rankingAvatar, getDrawableFromResource(this.avatarView, R.drawable.def_avatar_middle), getDrawableFromResource(this.avatarView, R.drawable.def_avatar_middle));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, rankingNickName);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The icon is written only under 0xc, so a rank change does not redraw the avatar or
            // any text.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.rankIconView, rankingBindingsRankIconDrawable);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.scoreView, rankingRankingtext);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies inside every mask executeBindings tests (0xb, 0xa, 0xc), so a full rebind
            // rewrites all views.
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
        // The binding observes no fields, so nothing is handled here.
        return false;
    }

}
