/*
 * Drives a card whose inviteMode flag switches between two layouts: true shows inviteLayout and
 * hides inviteDesc, false does the reverse, and the flag also picks inviteTitle's string. Five
 * variables are stored by setters that each set one dirty bit and request a rebind: the title
 * text, the invite code, the flag, a ShareActionListener handler and a ShareInviteCode listener.
 * executeBindings refreshes only the views whose masks match the pending bits. Eleven click
 * callbacks go through _internalCallbackOnClick, which reads handler or listener at click time and
 * does nothing when it is null. inviteCodeWatcher feeds each edit of inviteEdit back through
 * setInviteCode.
 */
package com.ellelor.douwan.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.share.ShareActionListener;
import com.ellelor.douwan.ui.share.ShareInviteCode;

public class ShareReliveCardViewBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Positions 17 to 20 are found by view id, not by layout order. The constructor reads them
        // as directView, titleText, inviteFrame and inviteEditView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.direct_view, 17);
        sViewsWithIds.put(R.id.share_title, 18);
        sViewsWithIds.put(R.id.invite_view, 19);
        sViewsWithIds.put(R.id.invite_ed_view, 20);
    }

    @NonNull
    public final android.widget.TextView shareTab;
    @NonNull
    public final android.widget.LinearLayout directView;
    @NonNull
    public final android.widget.TextView shareSubtitle;
    @NonNull
    public final android.widget.LinearLayout submitButton;
    @NonNull
    public final android.widget.EditText inviteEdit;
    @NonNull
    public final android.widget.RelativeLayout inviteEditView;
    @NonNull
    public final android.widget.TextView inviteTab;
    @NonNull
    public final android.widget.FrameLayout inviteFrame;
    @NonNull
    private final android.widget.LinearLayout shareBar;
    @NonNull
    private final android.widget.LinearLayout inviteLayout;
    @NonNull
    private final android.widget.TextView copyButton;
    @NonNull
    private final android.widget.TextView inviteTitle;
    @NonNull
    private final android.widget.LinearLayout saveButton;
    @NonNull
    private final android.widget.ImageView closeIcon;
    @NonNull
    private final android.widget.TextView wechatButton;
    @NonNull
    private final android.widget.TextView momentsButton;
    @NonNull
    private final android.widget.TextView qqButton;
    @NonNull
    private final android.widget.TextView weiboButton;
    @NonNull
    private final android.widget.LinearLayout inviteButtonRow;
    @NonNull
    private final android.widget.TextView inviteDesc;
    @NonNull
    public final android.widget.TextView titleText;
    /**
     * Shown in shareSubtitle. Callback ids 7 and 9 also pass it to onShareSelected.
     */
    @Nullable
    private String shareTitle;
    /**
     * Shown in inviteEdit and passed to onShareSelectedAlternate by callback id 8.
     * inviteCodeWatcher updates it on every edit.
     */
    @Nullable
    private String inviteCode;
    // Writes the text typed into inviteEdit back into the invite code.
    private android.databinding.InverseBindingListener inviteCodeWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String dataInviteCodeGet = android.databinding.adapters.TextViewBindingAdapter.getTextString(inviteEdit);
            String dataInviteCode = inviteCode;


            if (ShareReliveCardViewBinding.this != null) {


                // Goes through the setter, so each keystroke also sets 0x2 and schedules a pass
                // that writes the same code back into inviteEdit.
                setInviteCode(dataInviteCodeGet);
            }
        }
    };
    /**
     * Defaults to false. Until it is set, inviteLayout is GONE, inviteDesc is VISIBLE and
     * inviteTitle shows share_invite_desc.
     */
    @Nullable
    private boolean inviteMode;
    /**
     * Used by callback ids 3 to 9 and 11.
     */
    @Nullable
    private ShareActionListener handler;
    /**
     * Used by callback ids 1, 2 and 10.
     */
    @Nullable
    private ShareInviteCode listener;

    public ShareReliveCardViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // 21 entries: indexes 0 to 16 come from layout tags, and 17 to 20 come from the ids in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.shareTab = (android.widget.TextView) bindings[2];
        this.shareTab.setTag(null);
        // Found by id rather than by tag, so there is no binding tag to clear. The same holds for
        // inviteEditView, inviteFrame and titleText.
        this.directView = (android.widget.LinearLayout) bindings[17];
        this.shareSubtitle = (android.widget.TextView) bindings[12];
        this.shareSubtitle.setTag(null);
        this.submitButton = (android.widget.LinearLayout) bindings[11];
        this.submitButton.setTag(null);
        this.inviteEdit = (android.widget.EditText) bindings[10];
        this.inviteEdit.setTag(null);
        this.inviteEditView = (android.widget.RelativeLayout) bindings[20];
        this.inviteTab = (android.widget.TextView) bindings[3];
        this.inviteTab.setTag(null);
        this.inviteFrame = (android.widget.FrameLayout) bindings[19];
        this.shareBar = (android.widget.LinearLayout) bindings[0];
        this.shareBar.setTag(null);
        this.inviteLayout = (android.widget.LinearLayout) bindings[1];
        this.inviteLayout.setTag(null);
        this.copyButton = (android.widget.TextView) bindings[13];
        this.copyButton.setTag(null);
        this.inviteTitle = (android.widget.TextView) bindings[14];
        this.inviteTitle.setTag(null);
        this.saveButton = (android.widget.LinearLayout) bindings[15];
        this.saveButton.setTag(null);
        this.closeIcon = (android.widget.ImageView) bindings[16];
        this.closeIcon.setTag(null);
        this.wechatButton = (android.widget.TextView) bindings[4];
        this.wechatButton.setTag(null);
        this.momentsButton = (android.widget.TextView) bindings[5];
        this.momentsButton.setTag(null);
        this.qqButton = (android.widget.TextView) bindings[6];
        this.qqButton.setTag(null);
        this.weiboButton = (android.widget.TextView) bindings[7];
        this.weiboButton.setTag(null);
        this.inviteButtonRow = (android.widget.LinearLayout) bindings[8];
        this.inviteButtonRow.setTag(null);
        this.inviteDesc = (android.widget.TextView) bindings[9];
        this.inviteDesc.setTag(null);
        this.titleText = (android.widget.TextView) bindings[18];
        setRootTag(root);
        // Callback ids do not follow the field names. mCallback3 is id 9 (copyButton,
        // onShareSelected), mCallback6 is id 7 (inviteButtonRow, also onShareSelected), mCallback7 is id
        // 8 (submitButton) and mCallback8 is id 4 (momentsButton). The switch in _internalCallbackOnClick
        // is keyed by these ids. The handler calls use the ShareActionListener names: 3 and 4 share to
        // WeChat friends and moments, 7 and 9 copy the user code, 8 submits the invite code, 11 closes.
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 9);
        // mCallback0 (id 1) on shareTab and mCallback1 (id 2) on inviteTab call showFirstTab and
        // showSecondTab on listener.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback0 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 7);
        // Id 10 is saveButton, which calls listener.saveImage(). Id 11 is closeIcon, which calls
        // handler.onShareReset().
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 10);
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 8);
        mCallback11 = new android.databinding.generated.callback.OnClickListener(this, 11);
        // Id 5 is qqButton (onShareSuccess) and id 6 is weiboButton (onShareError).
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 6);
        // Id 3 is wechatButton, which calls onShareStart.
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 4);
        // Replaces the all-ones start value with 0x20, so the first pass sees only the full-rebind
        // bit, which every mask in executeBindings() includes.
        invalidateAll();
    }

    // Bits 0x1..0x10 mark changed variables, 0x20 marks a full rebind.
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Overwrites pending bits rather than ORing them. No refresh is lost, because 0x20 alone
     * satisfies every mask in executeBindings().
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true straight after construction, since invalidateAll leaves 0x20 pending.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits together means a setter that runs during this pass
            // leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once, so every view in this pass sees the same values.
        final java.lang.String dataShareTitle = shareTitle;
        final java.lang.String dataInviteCode = inviteCode;
        int inviteTitleAndroidViewViewGetVisibi = 0;
        final boolean dataInviteMode = inviteMode;
        int inviteTitleAndroidViewViewGetVisibi1 = 0;
        final com.ellelor.douwan.ui.share.ShareActionListener dataHandler = handler;
        java.lang.String inviteTitleAndroidViewViewGetStr = null;
        final com.ellelor.douwan.ui.share.ShareInviteCode dataListener = listener;

        // Runs on an invite-flag change (0x4) or a full rebind (0x20). Example:
        // setInviteMode(true) leaves 0x4 pending, giving inviteLayout VISIBLE, inviteTitle
        // relive_invite_title and inviteDesc GONE.
        if ((dirtyFlags & 0x24L) != 0) {
            if ((dirtyFlags & 0x24L) != 0) {
                if (dataInviteMode) {
                    dirtyFlags |= 0x80L | 0x200L | 0x800L;
                } else {
                    dirtyFlags |= 0x40L | 0x100L | 0x400L;
                }
            }
            inviteTitleAndroidViewViewGetVisibi = dataInviteMode ? View.VISIBLE : View.GONE;
            inviteTitleAndroidViewViewGetStr = dataInviteMode ? inviteTitle.getResources().getString(R.string.relive_invite_title) : inviteTitle.getResources().getString(R.string.share_invite_desc);
            inviteTitleAndroidViewViewGetVisibi1 = dataInviteMode ? View.GONE : View.VISIBLE;
        }

        // Listeners are attached only on a full rebind. A later setHandler or setListener needs no
        // reattach, because the callbacks read the fields when clicked.
        if ((dirtyFlags & 0x20L) != 0) {

            this.shareTab.setOnClickListener(mCallback0);
            this.submitButton.setOnClickListener(mCallback7);
            // Only the after-change hook is used, and it runs inviteCodeWatcher.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inviteEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inviteCodeWatcher);
            this.inviteTab.setOnClickListener(mCallback1);
            this.copyButton.setOnClickListener(mCallback3);
            this.saveButton.setOnClickListener(mCallback10);
            this.closeIcon.setOnClickListener(mCallback11);
            this.wechatButton.setOnClickListener(mCallback2);
            this.momentsButton.setOnClickListener(mCallback8);
            this.qqButton.setOnClickListener(mCallback4);
            this.weiboButton.setOnClickListener(mCallback5);
            this.inviteButtonRow.setOnClickListener(mCallback6);
        }

        // Runs on a title change (0x1) or a full rebind. A null title is passed to setText as is.
        if ((dirtyFlags & 0x21L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.shareSubtitle, dataShareTitle);
        }

        // Runs on an invite-code change (0x2) or a full rebind, including changes from typing that
        // come back through inviteCodeWatcher.
        if ((dirtyFlags & 0x22L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.inviteEdit, dataInviteCode);
        }

        // Applies the values computed in the first 0x24 block, which uses the same mask.
        if ((dirtyFlags & 0x24L) != 0) {

            this.inviteLayout.setVisibility(inviteTitleAndroidViewViewGetVisibi);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.inviteTitle, inviteTitleAndroidViewViewGetStr);
            this.inviteDesc.setVisibility(inviteTitleAndroidViewViewGetVisibi1);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 20, 15, 24, 11 and 41 map to the five setters. Any other id returns false and
        // changes nothing.
        if (20 == variableId) {
            setShareTitle((java.lang.String) variable);
        }
        else if (15 == variableId) {
            setInviteCode((java.lang.String) variable);
        }
        else if (24 == variableId) {
            // Casting Object to boolean unboxes, so a null value throws NullPointerException here.
            setInviteMode((boolean) variable);
        }
        else if (11 == variableId) {
            setHandler((com.ellelor.douwan.ui.share.ShareActionListener) variable);
        }
        else if (41 == variableId) {
            setListener((com.ellelor.douwan.ui.share.ShareInviteCode) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slots are registered, so every change report is ignored.
        return false;
    }

    /**
     * Each setter stores its value, sets its own bit under the lock and reports the same id that
     * setVariable accepts: 20, 15, 24, 11 and 41.
     */
    public void setShareTitle(@Nullable java.lang.String ShareTitle) {
        this.shareTitle = ShareTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setInviteCode(@Nullable java.lang.String InviteCode) {
        this.inviteCode = InviteCode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public void setInviteMode(boolean InviteMode) {
        this.inviteMode = InviteMode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    /**
     * 0x8 is in no mask in executeBindings(), so the rebind it requests changes no view. The new
     * handler takes effect on the next click.
     */
    public void setHandler(@Nullable com.ellelor.douwan.ui.share.ShareActionListener Handler) {
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * 0x10 likewise matches no mask. The new listener is used from the next click on.
     */
    public void setListener(@Nullable com.ellelor.douwan.ui.share.ShareInviteCode Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @NonNull
    public static ShareReliveCardViewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag names this layout. Any other view throws before a binding
        // is made.
        if (!"layout/share_relive_card_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ShareReliveCardViewBinding(bindingComponent, view);
    }

    @Override
    public final void _internalCallbackOnClick(int _internalCallbackNumber, android.view.View callbackArg_0) {
        // Cases are keyed by the ids given in the constructor. For example, momentsButton's
        // mCallback8 arrives here as case 4.
        switch(_internalCallbackNumber) {
            case 1: {
                boolean dataListenerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareInviteCode dataListener = listener;


                dataListenerJavaLangObjectNull = (dataListener) != (null);
                if (dataListenerJavaLangObjectNull) {


                    dataListener.showFirstTab();
                }
                break;
            }
            case 2: {
                boolean dataListenerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareInviteCode dataListener = listener;


                dataListenerJavaLangObjectNull = (dataListener) != (null);
                if (dataListenerJavaLangObjectNull) {


                    dataListener.showSecondTab();
                }
                break;
            }
            case 3: {
                boolean dataHandlerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareActionListener dataHandler = handler;


                dataHandlerJavaLangObjectNull = (dataHandler) != (null);
                if (dataHandlerJavaLangObjectNull) {


                    dataHandler.onShareStart();
                }
                break;
            }
            case 4: {
                boolean dataHandlerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareActionListener dataHandler = handler;


                dataHandlerJavaLangObjectNull = (dataHandler) != (null);
                if (dataHandlerJavaLangObjectNull) {


                    dataHandler.onShareCancel();
                }
                break;
            }
            case 5: {
                boolean dataHandlerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareActionListener dataHandler = handler;


                dataHandlerJavaLangObjectNull = (dataHandler) != (null);
                if (dataHandlerJavaLangObjectNull) {


                    dataHandler.onShareSuccess();
                }
                break;
            }
            case 6: {
                boolean dataHandlerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareActionListener dataHandler = handler;


                dataHandlerJavaLangObjectNull = (dataHandler) != (null);
                if (dataHandlerJavaLangObjectNull) {


                    dataHandler.onShareError();
                }
                break;
            }
            case 7: {
                boolean dataHandlerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareActionListener dataHandler = handler;
                // Read at click time, so the handler gets the current title, even one set after
                // the last binding pass.
                java.lang.String dataShareTitle = shareTitle;


                dataHandlerJavaLangObjectNull = (dataHandler) != (null);
                if (dataHandlerJavaLangObjectNull) {


                    dataHandler.onShareSelected(dataShareTitle);
                }
                break;
            }
            case 8: {
                boolean dataHandlerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareActionListener dataHandler = handler;
                // Read at click time, so it includes text typed since the last pass, which
                // inviteCodeWatcher has already stored.
                java.lang.String dataInviteCode = inviteCode;


                dataHandlerJavaLangObjectNull = (dataHandler) != (null);
                if (dataHandlerJavaLangObjectNull) {


                    dataHandler.onShareSelectedAlternate(dataInviteCode);
                }
                break;
            }
            case 9: {
                boolean dataHandlerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareActionListener dataHandler = handler;
                // Same action as case 7, reached from copyButton instead of inviteButtonRow.
                java.lang.String dataShareTitle = shareTitle;


                dataHandlerJavaLangObjectNull = (dataHandler) != (null);
                if (dataHandlerJavaLangObjectNull) {


                    dataHandler.onShareSelected(dataShareTitle);
                }
                break;
            }
            case 10: {
                boolean dataListenerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareInviteCode dataListener = listener;


                dataListenerJavaLangObjectNull = (dataListener) != (null);
                if (dataListenerJavaLangObjectNull) {


                    dataListener.saveImage();
                }
                break;
            }
            case 11: {
                boolean dataHandlerJavaLangObjectNull;
                com.ellelor.douwan.ui.share.ShareActionListener dataHandler = handler;


                dataHandlerJavaLangObjectNull = (dataHandler) != (null);
                if (dataHandlerJavaLangObjectNull) {


                    dataHandler.onShareReset();
                }
                break;
            }
        }
    }
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback0;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback8;
}
