/*
 * Binds a Ranking entry, a RankingPresenter and a showLine flag onto a layout that also holds a
 * RecyclerView and a bottom RelativeLayout, both exposed as public fields. Index, avatar, name and
 * score views receive the bound values. Setters record dirty bits and request a rebind, and
 * executeBindings writes only the views whose inputs changed. The index view shows either the
 * Ranking's index or, when showLine is false, the R.string.line text.
 */
package com.ellelor.douwan.binding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.Ranking;
import com.ellelor.douwan.ui.presenter.RankingPresenter;
import com.ellelor.douwan.widget.CircleImageView;

public class RankingFragmentBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Neither view has a binding expression, so mapBindings finds them by id and stores them
        // at indexes 5 and 6, after the tagged views 0 to 4.
        sViewsWithIds.put(R.id.ranking_bottom, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
    }

    private long mDirtyFlags = -1L;
    @android.support.annotation.NonNull
    private final RelativeLayout rootLayout;
    @android.support.annotation.NonNull
    public final CircleImageView avatarView;
    @android.support.annotation.NonNull
    public final RelativeLayout bottomView;
    @android.support.annotation.NonNull
    public final TextView indexView;
    @android.support.annotation.NonNull
    private final TextView nameView;
    @android.support.annotation.NonNull
    public final RecyclerView recyclerView;
    @android.support.annotation.NonNull
    private final TextView scoreView;
    @android.support.annotation.Nullable
    private RankingPresenter presenter;
    /**
     * showLine is a primitive boolean and starts false, so until setShowLine(true) is called, a
     * full rebind puts the R.string.line text into the index view.
     */
    @android.support.annotation.Nullable
    private boolean showLine;
    @android.support.annotation.Nullable
    private Ranking ranking;

    public RankingFragmentBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView = (TextView) bindings[3];
        this.nameView.setTag(null);
        this.scoreView = (TextView) bindings[4];
        this.scoreView.setTag(null);
        this.avatarView = (CircleImageView) bindings[2];
        this.avatarView.setTag(null);
        this.indexView = (TextView) bindings[1];
        this.indexView.setTag(null);
        this.bottomView = (RelativeLayout) bindings[5];
        this.recyclerView = (RecyclerView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((RankingPresenter) variable);
        }
        else if (37 == variableId) {
            setRanking((Ranking) variable);
        }
        else if (19 == variableId) {
            // The (boolean) cast unboxes the Object, so a null variable throws
            // NullPointerException.
            setShowLine((boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    public void setShowLine(@android.support.annotation.NonNull boolean showLine) {
        this.showLine = showLine;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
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

    public static RankingFragmentBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/ranking_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RankingFragmentBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ellelor.douwan.ui.presenter.RankingPresenter presenter = this.presenter;
        java.lang.String rankingNickName = null;
        java.lang.String rankingAvatar = null;
        android.text.Spanned rankingRankingtext = null;
        com.ellelor.douwan.model.Ranking ranking1 = ranking;
        boolean showLine = this.showLine;
        int defaultIndex = 0;

        // flags: 0x1 presenter, 0x2 ranking, 0x4 showLine, 0x8 full rebind
        if ((dirtyFlags & 0xbL) != 0) {
            // Name and avatar are read only for a ranking change or a full rebind, and stay null
            // when ranking1 is null.
            if ((dirtyFlags & 0xaL) != 0 && ranking1 != null) {
                rankingNickName = ranking1.getNickName();
                rankingAvatar = ranking1.getAvatar();
            }
            if (presenter != null) {
                rankingRankingtext = presenter.getRankingText(ranking1);
            }
        }
        // The mask 0xe covers ranking, showLine and a full rebind; the index does not depend on
        // the presenter, so 0x1 is left out.
        if ((dirtyFlags & 0xeL) != 0) {
            if ((dirtyFlags & 0xeL) != 0) {
                if (showLine) {
                    // Bit 0x20 is set only in this local copy and only when showLine is true; the
                    // next statement reads it to decide whether to format the index.
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        }
        // Example: showLine true and getIndex() returning 7 gives "7"; showLine true with a null
        // ranking gives "0" from defaultIndex; showLine false leaves null here for the next block
        // to replace.
        java.lang.String rankingIndexText = (dirtyFlags & 0x20L) != 0 ? java.lang.String.valueOf(ranking1 != null ? ranking1.getIndex() : defaultIndex) : null;
        if ((dirtyFlags & 0xeL) != 0) {
            // without showLine the index view shows R.string.line instead of the index
            if (!showLine) {
                rankingIndexText = this.indexView.getResources().getString(R.string.line);
            }
        } else {
            // With none of the index inputs changed, the index view is not written below, so this
            // null is never shown.
            rankingIndexText = null;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, rankingNickName);
            com.ellelor.douwan.binding2.ImageBindings.bindUrlWithPlaceholder(this.avatarView, rankingAvatar, getDrawableFromResource(this.avatarView, R.drawable.def_avatar_middle), getDrawableFromResource(this.avatarView, R.drawable.def_avatar_middle));
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The score uses 0xb because the presenter builds it from the ranking; a showLine
            // change alone does not rewrite it.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.scoreView, rankingRankingtext);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.indexView, rankingIndexText);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 falls inside every mask executeBindings tests (0xb, 0xa, 0xe), so a full rebind
            // refreshes all bound views.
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
        // With no observed fields there is nothing to handle.
        return false;
    }

}
