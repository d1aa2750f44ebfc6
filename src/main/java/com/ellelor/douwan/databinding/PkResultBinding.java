/*
 * Binds a result layout to a PkManager and a ResultAdapter handler: a title chosen from the room
 * state, a score line, and three buttons. The setters set dirty bit 1 and request a rebind, and
 * executeBindings reads the manager once per pass. Nothing is registered for observation, so the
 * texts refresh only when a setter or invalidateAll runs, not when the scores or the room state
 * change by themselves. The star bar, the star count text and the video list are found by id and
 * exposed as public fields, but this class gives them no values.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.ui.pk.view.PkRatingBar;
import com.ellelor.douwan.ui.pk.view.PkResultView.PkResultView;

/**
 * Binds the PK result page: win or loss, the scores, the star bar, the question grid and the
 * replay, share and exit buttons.
 */
public class PkResultBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * No included layouts are mapped.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These three views have no binding tag. mapBindings finds them by id and places them at
        // indexes 6 to 8 of the size-9 array.
        sViewsWithIds.put(R.id.star_bar, 6);
        sViewsWithIds.put(R.id.star_count_text, 7);
        sViewsWithIds.put(R.id.video_list, 8);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView resultTitleText;
    @NonNull
    private final TextView scoreText;
    @NonNull
    private final TextView replayButton;
    @NonNull
    private final TextView shareButton;
    @NonNull
    private final TextView exitButton;
    @NonNull
    public final PkRatingBar starBar;
    @NonNull
    public final TextView starCountText;
    @NonNull
    public final RecyclerView videoList;
    @Nullable
    private PkManager manager;
    @Nullable
    private PkResultView.ResultAdapter handler;
    /**
     * Bit 1 marks a variable change and bit 2 marks listeners still to attach. The constructor's
     * invalidateAll replaces the all-ones start value with 3.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;
    @NonNull
    private final View.OnClickListener clickListener2;
    @NonNull
    private final View.OnClickListener clickListener3;

    public PkResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed field slots are reserved, which matches the absence of updateRegistration
        // calls.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.resultTitleText = (TextView) bindings[1];
        this.resultTitleText.setTag(null);
        this.scoreText = (TextView) bindings[2];
        this.scoreText.setTag(null);
        this.replayButton = (TextView) bindings[3];
        this.replayButton.setTag(null);
        this.shareButton = (TextView) bindings[4];
        this.shareButton.setTag(null);
        this.exitButton = (TextView) bindings[5];
        this.exitButton.setTag(null);
        this.starBar = (PkRatingBar) bindings[6];
        this.starCountText = (TextView) bindings[7];
        this.videoList = (RecyclerView) bindings[8];
        setRootTag(root);
        this.clickListener1 = new OnClickListener(this, 1);
        this.clickListener2 = new OnClickListener(this, 2);
        this.clickListener3 = new OnClickListener(this, 3);
        // This call must stay last, after every final field is assigned. It sets both dirty bits
        // and schedules the first pass.
        invalidateAll();
    }

    @NonNull
    public static PkResultBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root without this layout's tag throws instead of being cast into the wrong fields.
        if (!"layout/pk_result_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PkResultBinding(bindingComponent, view);
    }

    public void setManager(@Nullable PkManager manager) {
        this.manager = manager;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    public void setHandler(@Nullable PkResultView.ResultAdapter handler) {
        this.handler = handler;
        // Only bit 1 is set. The buttons read the handler at tap time, so no re-attach of the
        // listeners is needed.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 85 goes to setManager and id 34 goes to setHandler. Any other id returns false. A
        // value of the wrong type throws ClassCastException.
        if (85 == variableId) {
            setManager((PkManager) variable);
        } else if (34 == variableId) {
            setHandler((PkResultView.ResultAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing is registered that could report a change.
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                // Source ids 1, 2 and 3 are the replay, share and exit buttons, in that order. A
                // tap with no handler set does nothing.
                if (handler != null) {
                    handler.onReplay();
                }
                break;
            case 2:
                if (handler != null) {
                    handler.onShare();
                }
                break;
            case 3:
                if (handler != null) {
                    handler.onExit();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter that runs mid-pass
            // causes another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 2 is the first pass after construction or invalidateAll.
        if ((dirtyFlags & 2L) != 0L) {
            this.replayButton.setOnClickListener(this.clickListener1);
            this.shareButton.setOnClickListener(this.clickListener2);
            this.exitButton.setOnClickListener(this.clickListener3);
        }
        if (dirtyFlags != 0L) {
            PkManager manager = this.manager;
            // With no manager, both texts keep what they last showed. They are not cleared.
            if (manager != null) {
                // Room state 2 is a win, 3 a draw, anything else a loss.
                Integer roomState = manager.getRoomState().getValue();
                // A null room state counts as 0, which gives the loss title. For example, a state
                // of 3 selects pk_draw.
                int state = roomState != null ? roomState : 0;
                this.resultTitleText.setText(state == 2 ? R.string.pk_win : state == 3 ? R.string.pk_draw : R.string.pk_lose);
                // pk_score receives the player's score first and the opponent's second. For
                // example, 4 and 2 fill its first and second format arguments.
                TextViewBindingAdapter.setText(this.scoreText, getRoot().getContext().getString(R.string.pk_score,
                        manager.getMyScore().get(), manager.getOpponentScore().get()));
            }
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
            // Both bits are set, so the next pass attaches the listeners and refreshes the texts.
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
