/*
 * Binds a title bar to a PkManager and a ClickHandler: avatars and nicknames for the player and
 * the opponent, a question counter, and the back button. The setters, and any change of the
 * observed current index, set dirty bit 1 and request a rebind. executeBindings then reads the
 * self user, the opponent and the index. Only the index is observed, so the user details refresh
 * only on setter calls or invalidateAll. The score texts, item views and result icons are found by
 * id and exposed as public fields for callers to set directly.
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
import com.ellelor.douwan.model.PkUser;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.ui.pk.view.PkTitleLayout;

/**
 * Binds the PK title: both players, their scores, the question counter, items and hit icons, and
 * the back button.
 */
public class PkTitleBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * No included layouts are mapped.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These seven views have no binding tag. They are found by id at indexes 6 to 12, which is
        // why the array size passed below is 13.
        sViewsWithIds.put(R.id.my_score_text, 6);
        sViewsWithIds.put(R.id.opponent_score_text, 7);
        sViewsWithIds.put(R.id.timer_view, 8);
        sViewsWithIds.put(R.id.knife_view, 9);
        sViewsWithIds.put(R.id.relive_view, 10);
        sViewsWithIds.put(R.id.my_result_icon, 11);
        sViewsWithIds.put(R.id.opponent_result_icon, 12);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView backButton;
    @NonNull
    private final ImageView myAvatarImage;
    @NonNull
    private final TextView myNickText;
    @NonNull
    private final ImageView opponentAvatarImage;
    @NonNull
    private final TextView opponentNickText;
    @NonNull
    public final TextView myScoreText;
    @NonNull
    public final TextView opponentScoreText;
    @NonNull
    public final TextView timerView;
    @NonNull
    public final ImageView knifeView;
    @NonNull
    public final ImageView reliveView;
    @NonNull
    public final ImageView myResultIcon;
    @NonNull
    public final ImageView opponentResultIcon;
    @Nullable
    private PkManager pkManager;
    @Nullable
    private PkTitleLayout.ClickHandler handler;
    /**
     * Bit 1 marks a variable or index change and bit 2 marks the back listener still to attach.
     * The constructor's invalidateAll replaces the all-ones start value with 3.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;

    public PkTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed slot is reserved, and updateRegistration(0, ...) fills it with the current
        // index.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton = (TextView) bindings[1];
        this.backButton.setTag(null);
        this.myAvatarImage = (ImageView) bindings[2];
        this.myAvatarImage.setTag(null);
        this.myNickText = (TextView) bindings[3];
        this.myNickText.setTag(null);
        this.opponentAvatarImage = (ImageView) bindings[4];
        this.opponentAvatarImage.setTag(null);
        this.opponentNickText = (TextView) bindings[5];
        this.opponentNickText.setTag(null);
        this.myScoreText = (TextView) bindings[6];
        this.opponentScoreText = (TextView) bindings[7];
        this.timerView = (TextView) bindings[8];
        this.knifeView = (ImageView) bindings[9];
        this.reliveView = (ImageView) bindings[10];
        this.myResultIcon = (ImageView) bindings[11];
        this.opponentResultIcon = (ImageView) bindings[12];
        setRootTag(root);
        this.clickListener1 = new OnClickListener(this, 1);
        // This call must stay last, after every final field is set. It sets both bits and
        // schedules the first pass.
        invalidateAll();
    }

    @NonNull
    public static PkTitleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root without this layout's tag throws instead of being bound.
        if (!"layout/pk_title_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PkTitleBinding(bindingComponent, view);
    }

    public void setPkManager(@Nullable PkManager pkManager) {
        this.pkManager = pkManager;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    public void setHandler(@Nullable PkTitleLayout.ClickHandler handler) {
        this.handler = handler;
        // Only bit 1 is set. The back listener reads the handler at tap time, so a later handler
        // still gets the click.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 85 goes to setPkManager and id 34 goes to setHandler. Any other id returns false. A
        // value of the wrong type throws ClassCastException.
        if (85 == variableId) {
            setPkManager((PkManager) variable);
        } else if (34 == variableId) {
            setHandler((PkTitleLayout.ClickHandler) variable);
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
        // Returning true makes the base class request a rebind.
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                // A back tap with no handler set does nothing.
                if (handler != null) {
                    handler.handleClick();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives mid-pass
            // triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 2 is the first pass after construction or invalidateAll.
        if ((dirtyFlags & 2L) != 0L) {
            this.backButton.setOnClickListener(this.clickListener1);
        }
        if (dirtyFlags != 0L) {
            PkManager pkManager = this.pkManager;
            // The question counter follows the manager's current index.
            updateRegistration(0, pkManager != null ? pkManager.getCurrentIndex() : null);
            // getSelfUser is read once, not observed. A null value leaves the player's avatar and
            // nickname on their fallbacks.
            PkUser self = pkManager != null ? pkManager.getSelfUser().getValue() : null;
            PkUser opponent = pkManager != null ? pkManager.getOpponent() : null;
            // A null URL is still passed to ImageBindings, with def_avatar as the error drawable.
            // What it shows then depends on bindUrlWithError.
            ImageBindings.bindUrlWithError(this.myAvatarImage, self != null ? self.getAvatar() : null, getDrawableFromResource(this.myAvatarImage, R.drawable.def_avatar));
            TextViewBindingAdapter.setText(this.myNickText, self != null ? self.getNickName() : null);
            ImageBindings.bindUrlWithError(this.opponentAvatarImage, opponent != null ? opponent.getAvatar() : null, getDrawableFromResource(this.opponentAvatarImage, R.drawable.def_avatar));
            TextViewBindingAdapter.setText(this.opponentNickText, opponent != null ? opponent.getNickName() : null);
            // With no manager, the counter keeps its previous text. The index is zero-based and
            // shown one-based. For example, index 0 in a list of 10 questions passes 1 and 10 to
            // the format.
            if (pkManager != null) {
                TextViewBindingAdapter.setText(this.timerView, getRoot().getContext().getString(R.string.pk_question_index,
                        pkManager.getCurrentIndex().get() + 1, pkManager.getQuestionList().size()));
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
            // Both bits are set, so the next pass re-attaches the back listener and refreshes
            // everything.
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
