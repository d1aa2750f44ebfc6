/*
 * Fills a card-style dialog from a NormalDialog object: a title, a message and two button labels.
 * The title and divider are hidden when there is no title, and string resources stand in for
 * missing button labels. Setting dialogData marks 0x1 and invalidateAll marks 0x2. executeBindings
 * recomputes every text and visibility when either bit is set (mask 0x3), and attaches the button
 * listeners only on 0x2. Clicks go through _internalCallbackOnClick, which hands the current
 * dialogData back to its own callPositive or callNegative.
 */
package com.ellelor.douwan.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.dialog.NormalDialog;

public class NormalDialogBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1;

    @Nullable
    private NormalDialog dialogData;

    @NonNull
    private final CardView cardView;
    @NonNull
    private final Button cancelButton;
    @NonNull
    private final Button confirmButton;
    @NonNull
    private final View divider;
    @NonNull
    private final TextView messageText;
    @NonNull
    private final TextView titleText;
    @Nullable
    private final android.view.View.OnClickListener confirmListener;
    @Nullable
    private final android.view.View.OnClickListener cancelListener;

    public NormalDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six tagged views fill slots 0 to 5: card, title, divider, message, cancel button and
        // confirm button.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.divider = (View) bindings[2];
        this.divider.setTag(null);
        this.messageText = (TextView) bindings[3];
        this.messageText.setTag(null);
        this.cancelButton = (Button) bindings[4];
        this.cancelButton.setTag(null);
        this.confirmButton = (Button) bindings[5];
        this.confirmButton.setTag(null);
        setRootTag(root);
        // executeBindings wires source id 2 to confirmButton and source id 1 to cancelButton.
        this.confirmListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.cancelListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 10 is accepted; it is the id setDialogData reports through
        // notifyPropertyChanged.
        if (10 == variableId) {
            setDialogData((NormalDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDialogData(@Nullable NormalDialog DialogData) {
        this.dialogData = DialogData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // dialogData.getPositiveText()
        java.lang.String dialogDataGetPositiveText = null;
        // dialogData
        com.ellelor.douwan.ui.dialog.NormalDialog dialogData = this.dialogData;
        // dialogData.getTitle()
        java.lang.String dialogDataGetTitle;
        // dialogData.getNegativeText()
        java.lang.String dialogDataNegativeText;
        // dialogData.getMessage()
        java.lang.String dialogDataGetMessage;
        // dialogData.getNegativeText() == null
        boolean dialogDataNegativeTextJavaLangStringNull;
        // dialogData.getPositiveText() == null
        boolean dialogDataPositiveTextJavaLangStringNull;
        // visibility of the title and the divider
        int dialogDataTitleViewVISIBLEViewGONE;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null dialogData leaves all four strings null, so the title and divider collapse
            // and both buttons fall back to resource labels.
            if (dialogData != null) {
                dialogDataGetPositiveText = dialogData.getPositiveText();
                dialogDataGetTitle = dialogData.getTitle();
                dialogDataNegativeText = dialogData.getNegativeText();
                dialogDataGetMessage = dialogData.getMessage();
            }
            else {
                dialogDataGetTitle = null;
                dialogDataNegativeText = null;
                dialogDataGetMessage = null;
            }
            dialogDataPositiveTextJavaLangStringNull = (dialogDataGetPositiveText) == (null);
            // title != null
            boolean titleJavaLangStringNull = (dialogDataGetTitle) != (null);
            dialogDataNegativeTextJavaLangStringNull = (dialogDataNegativeText) == (null);
            // Records in the local flag copy which way each null check went: 0x80 or 0x40 for the
            // positive text, 0x8 or 0x4 for the title, and 0x20 or 0x10 for the negative text.
            if((dirtyFlags & 0x3L) != 0) {
                if(dialogDataPositiveTextJavaLangStringNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(titleJavaLangStringNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(dialogDataNegativeTextJavaLangStringNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // The title text and the divider share this value, so they show or collapse together;
            // GONE also frees their layout space.
            dialogDataTitleViewVISIBLEViewGONE = titleJavaLangStringNull ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        else {
            // Reached only when no bit in 0x3 is set. The placeholders satisfy Java's
            // definite-assignment rule and are never applied, because every later use sits under
            // the same mask.
            dialogDataGetTitle = null;
            dialogDataNegativeText = null;
            dialogDataGetMessage = null;
            dialogDataNegativeTextJavaLangStringNull = false;
            dialogDataPositiveTextJavaLangStringNull = false;
            dialogDataTitleViewVISIBLEViewGONE = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // confirmButton shows the negative text, falling back to R.string.confirm, and
            // cancelButton shows the positive text, falling back to R.string.cancel. For example,
            // a null positive and a negative of "OK" give cancelButton the cancel resource string
            // and confirmButton "OK".
            if (dialogDataNegativeTextJavaLangStringNull) {
                    dialogDataNegativeText = this.confirmButton.getResources().getString(R.string.confirm);
            }
            if (dialogDataPositiveTextJavaLangStringNull) {
                    dialogDataGetPositiveText = this.cancelButton.getResources().getString(R.string.cancel);
            }
        }
        // The title, message and both labels are rewritten together whenever dialogData changes or
        // a full rebind runs.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dialogDataGetTitle);
            this.titleText.setVisibility(dialogDataTitleViewVISIBLEViewGONE);
            this.divider.setVisibility(dialogDataTitleViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, dialogDataGetMessage);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, dialogDataGetPositiveText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, dialogDataNegativeText);
        }
        // Listeners are set only on a full rebind, once after construction or invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            this.cancelButton.setOnClickListener(this.cancelListener);
            this.confirmButton.setOnClickListener(this.confirmListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean dialogDataJavaLangObjectNull = false;
        // localize variables for thread safety
        // dialogData
        com.ellelor.douwan.ui.dialog.NormalDialog dialogData = this.dialogData;

        switch(sourceId) {
            // Id 1 is cancelListener on cancelButton and calls callPositive; id 2 is
            // confirmListener on confirmButton and calls callNegative. Each passes dialogData
            // itself and does nothing when no dialogData is set.
            case 1: {
                // dialogData != null
                dialogDataJavaLangObjectNull = (dialogData) != (null);
                if (dialogDataJavaLangObjectNull) {
                    dialogData.callPositive(dialogData);
                }
                break;
            }
            case 2: {
                // dialogData != null
                dialogDataJavaLangObjectNull = (dialogData) != (null);
                if (dialogDataJavaLangObjectNull) {
                    dialogData.callNegative(dialogData);
                }
                break;
            }
        }
    }
    @NonNull
    public static NormalDialogBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without this layout's tag throws, naming the tag it found.
        if (!"layout/normal_dialog_layout_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new NormalDialogBinding(bindingComponent, root);
    }
}
