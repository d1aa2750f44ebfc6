/*
 * Binds the PK entry screen from a presenter, a UserRankInfo, four star counts and an avatar URL,
 * and routes five clicks to the presenter. Every setter stores its value, sets bit 1 and requests
 * a rebind. The constructor's invalidateAll sets bit 2 as well, so the first executeBindings pass
 * also attaches the click listeners. Each pass rereads rankInfo, registers its worldStr for change
 * callbacks, rewrites the texts and images, and rebuilds the star row from scratch. When worldStr
 * changes, onFieldChange sets bit 1 and the next pass repeats the whole rebuild.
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
import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.model.UserRankInfo;
import com.ellelor.douwan.ui.presenter.PkEnterPresenter;

/**
 * Binds the PK entry screen: the user's level, world rank, star slots and avatar, and the four
 * buttons.
 */
public class PkEnterBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView avatarImage;
    @NonNull
    private final ImageView levelLogoImage;
    @NonNull
    private final TextView levelLabText;
    @NonNull
    private final TextView worldRankText;
    @NonNull
    public final LinearLayout starLayout;
    @NonNull
    private final TextView bannerButton;
    @NonNull
    private final TextView danLadderButton;
    @NonNull
    private final TextView worldRankButton;
    @NonNull
    private final TextView matchButton;
    @Nullable
    private PkEnterPresenter presenter;
    @Nullable
    private UserRankInfo rankInfo;
    private int needStars;
    private int stars;
    /**
     * These are the star counts drawn by addStars: the main slots and how many of them are filled,
     * then the extra slots and how many of those are filled.
     */
    private int slotCount;
    private int filledCount;
    private int extraSlotCount;
    private int extraFilledCount;
    @Nullable
    private String avatar;
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;
    @NonNull
    private final View.OnClickListener clickListener2;
    @NonNull
    private final View.OnClickListener clickListener3;
    @NonNull
    private final View.OnClickListener clickListener4;
    @NonNull
    private final View.OnClickListener clickListener5;

    public PkEnterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, local field 0, which updateRegistration uses in
        // executeBindings.
        super(bindingComponent, root, 1);
        // 10 is the size of the view array: the root at slot 0 and nine views found by binding tag
        // at slots 1 to 9, none by id.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarImage = (ImageView) bindings[1];
        this.avatarImage.setTag(null);
        this.levelLogoImage = (ImageView) bindings[2];
        this.levelLogoImage.setTag(null);
        this.levelLabText = (TextView) bindings[3];
        this.levelLabText.setTag(null);
        this.worldRankText = (TextView) bindings[4];
        this.worldRankText.setTag(null);
        // The layout is public but is also rebuilt on every pass, so any children a caller adds
        // are removed by the next removeAllViews.
        this.starLayout = (LinearLayout) bindings[5];
        this.starLayout.setTag(null);
        this.bannerButton = (TextView) bindings[6];
        this.bannerButton.setTag(null);
        this.danLadderButton = (TextView) bindings[7];
        this.danLadderButton.setTag(null);
        this.worldRankButton = (TextView) bindings[8];
        this.worldRankButton.setTag(null);
        this.matchButton = (TextView) bindings[9];
        this.matchButton.setTag(null);
        setRootTag(root);
        // IDs 1 to 5 are the cases in _internalCallbackOnClick. Listener 5 goes on the world rank
        // text, so tapping the text does the same as the world rank button.
        this.clickListener1 = new OnClickListener(this, 1);
        this.clickListener2 = new OnClickListener(this, 2);
        this.clickListener3 = new OnClickListener(this, 3);
        this.clickListener4 = new OnClickListener(this, 4);
        this.clickListener5 = new OnClickListener(this, 5);
        invalidateAll();
    }

    @NonNull
    public static PkEnterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_pk_enter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PkEnterBinding(bindingComponent, view);
    }

    public void setPresenter(@Nullable PkEnterPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setRankInfo(@Nullable UserRankInfo rankInfo) {
        this.rankInfo = rankInfo;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    /**
     * Returns the last value set, which is the same object executeBindings reads.
     */
    @Nullable
    public UserRankInfo getRankInfo() {
        return rankInfo;
    }

    public void setNeedStars(int needStars) {
        this.needStars = needStars;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    public int getNeedStars() {
        return needStars;
    }

    public void setStars(int stars) {
        this.stars = stars;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    public int getStars() {
        return stars;
    }

    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    public void setFilledCount(int filledCount) {
        this.filledCount = filledCount;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    public void setExtraSlotCount(int extraSlotCount) {
        this.extraSlotCount = extraSlotCount;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    public void setExtraFilledCount(int extraFilledCount) {
        this.extraFilledCount = extraFilledCount;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((PkEnterPresenter) variable);
        } else if (60 == variableId) {
            setRankInfo((UserRankInfo) variable);
        } else if (61 == variableId) {
            // An int variable arrives boxed. A null value throws NullPointerException when unboxed
            // for the setter, and a non-Integer throws ClassCastException.
            setNeedStars((Integer) variable);
        } else if (62 == variableId) {
            setStars((Integer) variable);
        } else if (63 == variableId) {
            setSlotCount((Integer) variable);
        } else if (64 == variableId) {
            setFilledCount((Integer) variable);
        } else if (65 == variableId) {
            setExtraSlotCount((Integer) variable);
        } else if (66 == variableId) {
            setExtraFilledCount((Integer) variable);
        } else if (67 == variableId) {
            setAvatar((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change of an observed field rebinds everything.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Returning true makes the library schedule a rebind for the bit just set. localFieldId
        // isn't checked because only field 0 is ever registered.
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                // Each case reads presenter at click time, so clicks before setPresenter are
                // ignored rather than failing.
                if (presenter != null) {
                    presenter.onBannerClick();
                }
                break;
            case 2:
                if (presenter != null) {
                    presenter.onDanLadderClick();
                }
                break;
            case 3:
                if (presenter != null) {
                    presenter.onWorldRankClick();
                }
                break;
            case 4:
                if (presenter != null) {
                    presenter.onMatchClick();
                }
                break;
            case 5:
                if (presenter != null) {
                    presenter.onWorldRankClick();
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
            // Listeners are attached only on this first pass. Later passes with dirtyFlags 1 skip
            // them, since the listeners read presenter at click time anyway.
            this.bannerButton.setOnClickListener(this.clickListener1);
            this.danLadderButton.setOnClickListener(this.clickListener2);
            this.worldRankButton.setOnClickListener(this.clickListener3);
            this.matchButton.setOnClickListener(this.clickListener4);
            this.worldRankText.setOnClickListener(this.clickListener5);
        }
        if (dirtyFlags != 0L) {
            // Read into a local once, so the registration and the reads below use the same object.
            // updateRegistration then moves the change callback to this object's worldStr, or
            // drops it when rankInfo is null.
            UserRankInfo rankInfo = this.rankInfo;
            // The world rank text is observed, so PKEnterActivity's worldStr.set rebinds it.
            updateRegistration(0, rankInfo != null ? rankInfo.worldStr : null);
            // Without rankInfo the three values stay null, so both texts are cleared and the logo
            // gets a null URL.
            String worldStr = null;
            String levelLab = null;
            String levelLogo = null;
            if (rankInfo != null) {
                worldStr = rankInfo.worldStr.get();
                levelLab = rankInfo.getLevelLab();
                levelLogo = rankInfo.getLevelLogo();
            }
            TextViewBindingAdapter.setText(this.worldRankText, worldStr);
            TextViewBindingAdapter.setText(this.levelLabText, levelLab);
            ImageBindings.bindUrl(this.levelLogoImage, levelLogo);
            // The avatar comes from its own setter, not from rankInfo, and def_avatar is passed
            // along as the error drawable.
            ImageBindings.bindUrlWithError(this.avatarImage, avatar, getDrawableFromResource(this.avatarImage, R.drawable.def_avatar));
            // Main slots first, then the smaller extra slots.
            this.starLayout.removeAllViews();
            // Clearing first keeps repeated passes from stacking stars. For example, slotCount 5,
            // filledCount 2, extraSlotCount 2 and extraFilledCount 0 give two filled and three
            // empty full-size stars, then two empty stars at 0.7 size.
            addStars(this.starLayout, slotCount, filledCount, 1f);
            addStars(this.starLayout, extraSlotCount, extraFilledCount, 0.7f);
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
            // Setting 3 rather than 1 is what makes the next pass attach the click listeners
            // again.
            dirtyFlags = 3L;
        }
        requestRebind();
    }

    /**
     * Adds one star image per slot; the first filled slots show a filled star.
     */
    private static void addStars(LinearLayout layout, int slots, int filled, float size) {
        // The side length in pixels is density × 28 × size, truncated. At density 3.0 that gives
        // 84 px for size 1 and 58 px for size 0.7 (58.8 truncated).
        int px = (int) (layout.getResources().getDisplayMetrics().density * 28 * size);
        // A slots value of zero or less adds nothing. A filled value above slots makes every star
        // filled, and a filled value of zero or less makes every star empty.
        for (int i = 0; i < slots; i++) {
            ImageView star = new ImageView(layout.getContext());
            star.setImageResource(i < filled ? R.drawable.pk_star_filled : R.drawable.pk_star_empty);
            // Each star gets fresh square layout params, and the LinearLayout's orientation
            // decides how the stars line up.
            layout.addView(star, new LinearLayout.LayoutParams(px, px));
        }
    }
}
