/*
 * Binds one Ranking entry and a RankingPresenter onto four views: a root LinearLayout, a circular
 * avatar, a nickname text and a score text. Each setter stores its variable, sets a bit in
 * mDirtyFlags and asks the data binding base class for a rebind. executeBindings later takes and
 * clears those bits and writes only the views whose inputs changed. The avatar and nickname come
 * straight from the Ranking, while the presenter builds the score text from that same Ranking, so
 * the score depends on both variables.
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

public class RankFirstItemBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bitmask of pending work, guarded by this object's monitor; the constructor's invalidateAll
     * replaces the initial all-ones value with the full-rebind bit 0x4 before any binding runs.
     */
    private long mDirtyFlags = -1L;
    @android.support.annotation.NonNull
    private final LinearLayout rootLayout;
    @android.support.annotation.NonNull
    private final CircleImageView avatarView;
    @android.support.annotation.NonNull
    private final TextView nicknameView;
    @android.support.annotation.NonNull
    private final TextView scoreView;
    @android.support.annotation.Nullable
    private RankingPresenter presenter;
    @android.support.annotation.Nullable
    private Ranking ranking;

    public RankFirstItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings collects the four tagged views into an array indexed 0 to 3, and each
        // captured view then has its binding tag cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView = (CircleImageView) bindings[1];
        this.avatarView.setTag(null);
        this.nicknameView = (TextView) bindings[2];
        this.nicknameView.setTag(null);
        this.scoreView = (TextView) bindings[3];
        this.scoreView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((RankingPresenter) variable);
        } else if (37 == variableId) {
            setRanking((Ranking) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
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

    public static RankFirstItemBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Checking the tag first keeps the constructor's fixed casts of bindings[0] to bindings[3]
        // from running over a view tree of another layout.
        if (!"layout/rank_first_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RankFirstItemBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one synchronized block means a setter that runs after
        // this snapshot keeps its bit for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String rankingNickName = null;
        android.text.Spanned rankingRankingtext = null;
        com.ellelor.douwan.model.Ranking rankingPresenterRankingRanking = ranking;
        java.lang.String rankingAvatar = null;
        com.ellelor.douwan.ui.presenter.RankingPresenter rankingPresenter = presenter;

        // flags: 0x1 presenter, 0x2 ranking, 0x4 full rebind
        if ((dirtyFlags & 0x7L) != 0) {
            // Nickname and avatar are re-read only for a ranking change or a full rebind; with a
            // null ranking both stay null and are written as null.
            if (((dirtyFlags & 0x6L) != 0)) {
                if (rankingPresenterRankingRanking != null) {
                    rankingNickName = rankingPresenterRankingRanking.getNickName();
                    rankingAvatar = rankingPresenterRankingRanking.getAvatar();
                }
            }
            // The score text is recomputed for any of the three bits, even with a null ranking;
            // with a null presenter it stays null and the score view is cleared. Example: after
            // setRanking alone, dirtyFlags is 0x2, so this branch and the nickname branch both
            // run.
            if (rankingPresenter != null) {
                rankingRankingtext = rankingPresenter.getRankingText(rankingPresenterRankingRanking);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The avatar and nickname views are written under the same 0x6 mask that read their
            // values, so a presenter-only rebind (0x1) leaves them unchanged.
            com.ellelor.douwan.binding2.ImageBindings.bindUrlWithPlaceholder(this.avatarView, rankingAvatar, getDrawableFromResource(this.avatarView, R.drawable.def_avatar_middle), getDrawableFromResource(this.avatarView, R.drawable.def_avatar_middle));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameView, rankingNickName);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.scoreView, rankingRankingtext);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // True from any setter or invalidateAll until the next executeBindings clears the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 as the count of observed fields, so no field change ever
        // arrives here to handle.
        return false;
    }

}
