/*
 * Binds the dan ladder screen's views to values pushed in through setters and redraws them in one
 * pass. Each setter stores its value, raises bit 1 of dirtyFlags under the object lock, announces
 * the change by its property id and asks for a rebind; setVariable routes the same ids to those
 * setters. executeBindings later takes and clears the flags and, if any bit was set, writes every
 * value to the views at once, rebuilding both star rows with addStars. The level list is exposed
 * for the caller to set up, and no value here touches it.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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
import com.ellelor.douwan.ui.presenter.DanLadderPresenter;

/**
 * Binds the dan ladder screen: the user's level, two rows of stars, the avatar and the level list.
 */
public class ActivityDanLadderBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps views that are found by id rather than by binding tag to their slot in the mapBindings
     * array; here that is only the level list, at slot 7.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.level_list, 7);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView avatarImage;
    @NonNull
    private final ImageView levelLogoImage;
    @NonNull
    private final TextView levelLabText;
    @NonNull
    private final LinearLayout firstStarRow;
    @NonNull
    private final LinearLayout secondStarRow;
    @NonNull
    private final TextView needStarsText;
    @NonNull
    public final RecyclerView levelList;
    @Nullable
    private DanLadderPresenter presenter;
    @Nullable
    private String levelLogo;
    @Nullable
    private String levelLab;
    @Nullable
    private String avatarUrl;
    private int needStars;
    private int stars;
    private int firstRow;
    private int secondRow;
    private int thirdRow;
    private int fourthRow;
    /**
     * Starts with every bit set, so the first executeBindings always writes the views, even before
     * any setter has run.
     */
    private long dirtyFlags = -1L;

    public ActivityDanLadderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the root and the seven other views into an 8-slot array; the slot numbers read
        // below must match the layout's tag numbering, or the casts fail.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarImage = (ImageView) bindings[1];
        this.avatarImage.setTag(null);
        this.levelLogoImage = (ImageView) bindings[2];
        this.levelLogoImage.setTag(null);
        this.levelLabText = (TextView) bindings[3];
        this.levelLabText.setTag(null);
        this.firstStarRow = (LinearLayout) bindings[4];
        this.firstStarRow.setTag(null);
        this.secondStarRow = (LinearLayout) bindings[5];
        this.secondStarRow.setTag(null);
        this.needStarsText = (TextView) bindings[6];
        this.needStarsText.setTag(null);
        this.levelList = (RecyclerView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityDanLadderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag can be bound; any other view, including an
        // untagged one, throws here rather than failing later on a cast.
        if (!"layout/activity_dan_ladder_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDanLadderBinding(bindingComponent, view);
    }

    public void setPresenter(@Nullable DanLadderPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Every setter raises the same bit 1, so executeBindings cannot tell which value
            // changed and rewrites all of them.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setLevelLogo(@Nullable String levelLogo) {
        this.levelLogo = levelLogo;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    public void setLevelLab(@Nullable String levelLab) {
        this.levelLab = levelLab;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    public void setAvatarUrl(@Nullable String avatarUrl) {
        this.avatarUrl = avatarUrl;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    /**
     * needStars reaches the screen only as the second format argument of the progress text, after
     * stars.
     */
    public void setNeedStars(int needStars) {
        this.needStars = needStars;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    public void setStars(int stars) {
        this.stars = stars;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    public void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    public void setSecondRow(int secondRow) {
        this.secondRow = secondRow;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    public void setThirdRow(int thirdRow) {
        this.thirdRow = thirdRow;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    public void setFourthRow(int fourthRow) {
        this.fourthRow = fourthRow;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((DanLadderPresenter) variable);
        } else if (69 == variableId) {
            setLevelLogo((String) variable);
        } else if (70 == variableId) {
            setLevelLab((String) variable);
        } else if (71 == variableId) {
            setAvatarUrl((String) variable);
        } else if (61 == variableId) {
            setNeedStars((Integer) variable);
        } else if (62 == variableId) {
            setStars((Integer) variable);
        } else if (72 == variableId) {
            setFirstRow((Integer) variable);
        } else if (73 == variableId) {
            setSecondRow((Integer) variable);
        } else if (74 == variableId) {
            setThirdRow((Integer) variable);
        } else if (75 == variableId) {
            setFourthRow((Integer) variable);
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
        // Reading and clearing the flags in one locked step means a setter that runs during the
        // pass raises its bit again and is picked up by the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Zero means nothing changed since the last pass, so the views are left as they are.
        if (dirtyFlags != 0L) {
            TextViewBindingAdapter.setText(this.levelLabText, levelLab);
            ImageBindings.bindUrl(this.levelLogoImage, levelLogo);
            ImageBindings.bindUrlWithError(this.avatarImage, avatarUrl, getDrawableFromResource(this.avatarImage, R.drawable.def_avatar));
            TextViewBindingAdapter.setText(this.needStarsText, getRoot().getContext().getString(R.string.pk_stars_progress, stars, needStars));
            // firstRow/thirdRow are the slots of each row, secondRow/fourthRow how many of them are filled.
            this.firstStarRow.removeAllViews();
            addStars(this.firstStarRow, firstRow, secondRow, 1f);
            this.secondStarRow.removeAllViews();
            addStars(this.secondStarRow, thirdRow, fourthRow, 1f);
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
            // 3 raises bits 1 and 2; this layout only tests for a non-zero value, so either bit
            // means a full rewrite.
            dirtyFlags = 3L;
        }
        requestRebind();
    }

    /**
     * Adds one star image per slot; the first filled slots show a filled star.
     */
    private static void addStars(LinearLayout layout, int slots, int filled, float size) {
        // Each star is 28 dp scaled by size: at density 2.0 and size 1f, px = (int)(2.0 * 28 * 1)
        // = 56, so every star is 56 by 56 pixels.
        int px = (int) (layout.getResources().getDisplayMetrics().density * 28 * size);
        // With slots 5 and filled 3, the stars at i 0, 1 and 2 are filled and those at 3 and 4 are
        // empty. A slots value of 0 or less adds nothing, and a filled value at or above slots
        // fills every star.
        for (int i = 0; i < slots; i++) {
            ImageView star = new ImageView(layout.getContext());
            star.setImageResource(i < filled ? R.drawable.pk_star_filled : R.drawable.pk_star_empty);
            layout.addView(star, new LinearLayout.LayoutParams(px, px));
        }
    }
}
