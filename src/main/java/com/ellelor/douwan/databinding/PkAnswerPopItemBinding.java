/*
 * Draws one answer option of the popup: its title, a background chosen by the option's state, and
 * each player's avatar as a mark beside the option that player picked. setItem and setPkManager
 * each store their value and set bit 1. executeBindings then reads the item's title, state and
 * selection flags, plus the local user and the opponent from the manager, and rewrites every view
 * in one pass. Values inside the item or the manager aren't observed, so a change to them shows
 * only after one of the setters or invalidateAll runs again.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.model.PkPopAnswerItem;
import com.ellelor.douwan.model.PkUser;
import com.ellelor.douwan.ui.pk.PkManager;

/**
 * Binds one PK answer row: the option, coloured right or wrong, with the avatar of each player who
 * chose it.
 */
public class PkAnswerPopItemBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView selfMark;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final ImageView otherMark;
    @Nullable
    private PkManager pkManager;
    @Nullable
    private PkPopAnswerItem item;
    private long dirtyFlags = -1L;

    public PkAnswerPopItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slots 1 to 3 are the local player's mark, the title and the opponent's mark, all found
        // by binding tag; the id table is null because no view is looked up by id.
        this.selfMark = (ImageView) bindings[1];
        this.selfMark.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.otherMark = (ImageView) bindings[3];
        this.otherMark.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static PkAnswerPopItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/pk_answer_pop_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PkAnswerPopItemBinding(bindingComponent, view);
    }

    public void setPkManager(@Nullable PkManager pkManager) {
        this.pkManager = pkManager;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    public void setItem(@Nullable PkPopAnswerItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown IDs return false, and a value of the wrong type throws ClassCastException at the
        // cast.
        if (85 == variableId) {
            setPkManager((PkManager) variable);
        } else if (86 == variableId) {
            setItem((PkPopAnswerItem) variable);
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (dirtyFlags != 0L) {
            PkPopAnswerItem item = this.item;
            // With no manager, both avatars come out null. The local user is read through
            // getSelfUser().getValue() once per pass and is not observed.
            PkUser self = pkManager != null ? pkManager.getSelfUser().getValue() : null;
            PkUser opponent = pkManager != null ? pkManager.getOpponent() : null;
            TextViewBindingAdapter.setText(this.titleText, item != null ? item.getTitle() : null);
            // State 1 is the right option, 2 a wrong one that was chosen.
            int state = item != null ? item.getState() : 0;
            this.rootLayout.setBackgroundResource(state == 1 ? R.drawable.subject_item_bg_right
                    : state == 2 ? R.drawable.subject_item_bg_wrong : R.drawable.subject_item_bg);
            // INVISIBLE rather than GONE keeps each mark's space, so the title stays in place
            // whether or not a player chose this option; a null item hides both marks.
            this.selfMark.setVisibility(item != null && item.isSelfSelected() ? View.VISIBLE : View.INVISIBLE);
            this.otherMark.setVisibility(item != null && item.isOtherSelected() ? View.VISIBLE : View.INVISIBLE);
            // The avatars are bound whether or not the mark is visible, and a null user gives a
            // null URL alongside the def_avatar drawable.
            ImageBindings.bindUrlWithError(this.selfMark, self != null ? self.getAvatar() : null, getDrawableFromResource(this.selfMark, R.drawable.def_avatar));
            ImageBindings.bindUrlWithError(this.otherMark, opponent != null ? opponent.getAvatar() : null, getDrawableFromResource(this.otherMark, R.drawable.def_avatar));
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
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
