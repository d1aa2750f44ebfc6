/*
 * Two-way binds a verification code EditText to a LocalLoginInfo. executeBindings pushes
 * getVerificationCode into the field, and a text watcher installed on the full rebind writes each
 * edit back through setVerificationCode. Both directions share the loginInfo field: after
 * setLoginInfo the field shows the new object's code, and later typing updates that object. Two
 * text views carry no bindings and are located by id only so that they can be exposed as public
 * fields.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.LocalLoginInfo;
import com.ellelor.douwan.widget.VerificationCodeView;

public class VerificationCodeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The two id-only views take slots 2 and 3, after the tagged root (0) and the edit field
        // (1). This is why mapBindings is sized 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.verification_text_view, 2);
        sViewsWithIds.put(R.id.text_on_verify_btn, 3);
    }

    @NonNull
    public final TextView textOnVerifyBtn;
    @NonNull
    public final VerificationCodeView verificationCodeView;
    @NonNull
    public final TextView verificationTextView;
    @NonNull
    public final EditText verificationCodeEdit;
    /**
     * Bits: 0x1 loginInfo replaced, 0x2 full rebind. The full rebind also installs the text
     * watcher.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private LocalLoginInfo loginInfo;

    public VerificationCodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // Views found by id carry no binding tag, so unlike the tagged views their tags are not
        // cleared.
        this.textOnVerifyBtn = (TextView) bindings[3];
        this.verificationCodeView = (VerificationCodeView) bindings[0];
        this.verificationCodeView.setTag(null);
        this.verificationTextView = (TextView) bindings[2];
        this.verificationCodeEdit = (EditText) bindings[1];
        this.verificationCodeEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static VerificationCodeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/verification_code_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VerificationCodeBinding(bindingComponent, view);
    }

    public void setLoginInfo(@Nullable LocalLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (28 == variableId) {
            setLoginInfo((LocalLoginInfo) variable);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final String loginInfoVerificationCode;
        final LocalLoginInfo loginInfo2 = loginInfo;

        // Either bit refreshes the text. For example, after setLoginInfo with code "123456" the
        // field shows "123456". With a null loginInfo the field gets null text.
        if ((dirtyFlags & 0x3L) != 0) {
            loginInfoVerificationCode = loginInfo2 != null ? loginInfo2.getVerificationCode() : null;
            TextViewBindingAdapter.setText(this.verificationCodeEdit, loginInfoVerificationCode);
        }
        // The watcher is attached only on a full rebind, so repeated setLoginInfo calls do not add
        // more watchers.
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.verificationCodeEdit,
                    null,
                    null,
                    null,
                    codeChangedListener);
        }
    }
    /**
     * Being an instance field, this is initialized after super() and before the constructor body,
     * so it exists when invalidateAll schedules the watcher install. It reads loginInfo at change
     * time, so when the field reads "42" the current object receives "42". With no loginInfo, the
     * typed text stays only in the view.
     */
    private InverseBindingListener codeChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String s = TextViewBindingAdapter.getTextString(verificationCodeEdit);
            LocalLoginInfo info = loginInfo;
            if (info != null) {
                info.setVerificationCode(s);
            }
        }
    };

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x2 is enough: the text step tests 0x3, so a full rebind both fills the
            // text and installs the watcher.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
