/*
 * Binds the matching screen to its variables and passes the players' values down into the included
 * VS layout. Setters store a value, raise bit 1 and request a rebind; executeBindings then
 * rewrites the state text, the retry button's visibility, both progress texts and the VS layout's
 * six values, and it always flushes both included bindings afterwards. The back and retry buttons
 * are wired once, through numbered click listeners that call _internalCallbackOnClick, which
 * forwards to whatever controller is set at click time. invalidateAll and hasPendingBindings also
 * reach into the two included bindings, so the screen counts as settled only when all three are.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.presenter.MatchController;
import com.ellelor.douwan.widget.MatchBgView;
import com.ellelor.douwan.widget.WaveView;

/**
 * Binds the matching screen: the state line and retry button, both download progresses, the
 * background views and the VS and loading layers, which get the players' data.
 */
public class ActivityMatchBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new IncludedLayouts(13);
        // The root, at slot 0, includes the VS layout at slot 11 and the loading layout at slot
        // 12, and mapBindings places their bindings in those slots.
        sIncludes.setIncludes(0, new String[]{"match_vs_layout", "match_loading_layout"}, new int[]{11, 12}, new int[]{R.layout.match_vs_layout, R.layout.match_loading_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fireworks, 6);
        sViewsWithIds.put(R.id.progress_view, 7);
        sViewsWithIds.put(R.id.title_bar, 8);
        sViewsWithIds.put(R.id.title_layout, 9);
        // These ids take slots 6 to 10 so the caller can reach the views through the public
        // fields; no value here is bound to them.
        sViewsWithIds.put(R.id.progress_layout, 10);
    }

    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final TextView backButton;
    @NonNull
    private final TextView stateText;
    @NonNull
    private final TextView retryButton;
    @NonNull
    private final TextView selfProgressText;
    @NonNull
    private final TextView opponentProgressText;
    @NonNull
    public final MatchBgView fireworks;
    @NonNull
    public final WaveView progressView;
    @NonNull
    public final LinearLayout titleBar;
    @NonNull
    public final LinearLayout titleLayout;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final MatchVsLayoutBinding vsLayout;
    @NonNull
    public final MatchLoadingLayoutBinding loadingLayout;
    @Nullable
    private MatchController controller;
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
    @Nullable
    private String selfProgress;
    @Nullable
    private String opponentProgress;
    private int state;
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;
    @NonNull
    private final View.OnClickListener clickListener2;

    public ActivityMatchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root, five tagged text views, five views found by id and the two
        // included bindings.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton = (TextView) bindings[1];
        this.backButton.setTag(null);
        this.stateText = (TextView) bindings[2];
        this.stateText.setTag(null);
        this.retryButton = (TextView) bindings[3];
        this.retryButton.setTag(null);
        this.selfProgressText = (TextView) bindings[4];
        this.selfProgressText.setTag(null);
        this.opponentProgressText = (TextView) bindings[5];
        this.opponentProgressText.setTag(null);
        this.fireworks = (MatchBgView) bindings[6];
        this.progressView = (WaveView) bindings[7];
        this.titleBar = (LinearLayout) bindings[8];
        this.titleLayout = (LinearLayout) bindings[9];
        this.progressLayout = (LinearLayout) bindings[10];
        this.vsLayout = (MatchVsLayoutBinding) bindings[11];
        this.loadingLayout = (MatchLoadingLayoutBinding) bindings[12];
        setRootTag(root);
        // Source ids 1 and 2 are what _internalCallbackOnClick switches on: 1 is given to the back
        // button and 2 to the retry button in executeBindings.
        this.clickListener1 = new OnClickListener(this, 1);
        this.clickListener2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @NonNull
    public static ActivityMatchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_match_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMatchBinding(bindingComponent, view);
    }

    /**
     * The controller is read only when a button is clicked, so replacing it takes effect on the
     * next click without reattaching the listeners.
     */
    public void setController(@Nullable MatchController controller) {
        this.controller = controller;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setSelfAvatar(@Nullable String selfAvatar) {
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

    public void setSelfProgress(@Nullable String selfProgress) {
        this.selfProgress = selfProgress;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public void setOpponentProgress(@Nullable String opponentProgress) {
        this.opponentProgress = opponentProgress;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    /**
     * state chooses the status text and the retry button's visibility in executeBindings; any
     * value other than 0 or 1 is shown as loading.
     */
    public void setState(int state) {
        this.state = state;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setController((MatchController) variable);
        } else if (77 == variableId) {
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
        } else if (79 == variableId) {
            setSelfProgress((String) variable);
        } else if (83 == variableId) {
            setOpponentProgress((String) variable);
        } else if (84 == variableId) {
            setState((Integer) variable);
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
        // Any source id other than 1 or 2 does nothing, and a click made while no controller is
        // set is dropped.
        switch (sourceId) {
            case 1:
                if (controller != null) {
                    controller.exit();
                }
                break;
            case 2:
                if (controller != null) {
                    controller.retry();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared in one locked step, so a change made during the pass
        // waits for the next one instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 2 is the first pass after construction or invalidateAll.
        if ((dirtyFlags & 2L) != 0L) {
            // Setters never raise bit 2, so the listeners are attached once per invalidateAll
            // rather than on every value change.
            this.backButton.setOnClickListener(this.clickListener1);
            this.retryButton.setOnClickListener(this.clickListener2);
        }
        // Any set bit rewrites every value; each VS layout setter in turn schedules that binding's
        // own rebind.
        if (dirtyFlags != 0L) {
            this.vsLayout.setSelfAvatar(selfAvatar);
            this.vsLayout.setSelfNick(selfNick);
            this.vsLayout.setSelfRank(selfRank);
            this.vsLayout.setOpponentAvatar(opponentAvatar);
            this.vsLayout.setOpponentNick(opponentNick);
            this.vsLayout.setOpponentRank(opponentRank);
            // 0 matching, 1 no opponent or not ready (retry), 2 loading the videos
            int stateRes = state == 0 ? R.string.pk_matching : state == 1 ? R.string.pk_match_failed : R.string.pk_loading_videos;
            this.stateText.setText(stateRes);
            // The retry button shows only for state 1, together with the failed text chosen above.
            this.retryButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            // A null progress clears the text instead of formatting null into the string; for
            // example, a selfProgress of "40%" becomes the single argument of pk_self_progress.
            TextViewBindingAdapter.setText(this.selfProgressText, selfProgress == null ? null
                    : getRoot().getContext().getString(R.string.pk_self_progress, selfProgress));
            TextViewBindingAdapter.setText(this.opponentProgressText, opponentProgress == null ? null
                    : getRoot().getContext().getString(R.string.pk_opponent_progress, opponentProgress));
        }
        // These run even when this binding had nothing dirty, so pending changes in the included
        // layouts are still written in the same pass.
        executeBindingsOn(vsLayout);
        executeBindingsOn(loadingLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in either included binding keeps the whole screen pending.
        if (vsLayout.hasPendingBindings()) {
            return true;
        }
        if (loadingLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 3L;
        }
        // The included bindings are invalidated too, so the whole screen is rewritten and not only
        // this level.
        vsLayout.invalidateAll();
        loadingLayout.invalidateAll();
        requestRebind();
    }
}
