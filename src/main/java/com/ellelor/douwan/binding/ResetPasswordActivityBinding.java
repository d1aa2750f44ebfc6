/*
 * Binds the reset-password screen to a ResetPasswordPresenter. The constructor maps a phone field,
 * a submit button, a verification-code include and two password-field includes, then requests a
 * full bind. executeBindings gives the first password field and the verification block the
 * presenter's login info, and gives the second password field its reset info. phoneNoListener
 * writes phone edits back into the login info. Submit clicks call validateAndSubmit, and
 * mDirtyFlags decides which parts each pass refreshes.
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
import android.widget.LinearLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.LocalLoginInfo;
import com.ellelor.douwan.ui.presenter.ResetPasswordPresenter;

public class ResetPasswordActivityBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Describes eight view slots, 0 to 7, including the three included layouts.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(8);
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    private final LinearLayout passwordContainer;
    @NonNull
    private final android.widget.Button submitButton;
    @Nullable
    public final PasswordEditTextBinding passwordBinding;
    @Nullable
    public final PasswordEditTextBinding newPasswordBinding;
    @NonNull
    public final EditText phoneEdit;
    @Nullable
    public final VerificationCodeBinding verificationBinding;
    @Nullable
    private final View.OnClickListener submitClickListener;
    // Writes the edited phone number back into the presenter's login info.
    private InverseBindingListener phoneNoListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean viewModelJavaLangObjectNull = true;
            String phoneNoJavaLangStringPhoneNo = TextViewBindingAdapter.getTextString(ResetPasswordActivityBinding.this.phoneEdit);
            ResetPasswordPresenter viewModelPresenterResetPasswordPresenter = ResetPasswordActivityBinding.this.viewModel;
            if (viewModelPresenterResetPasswordPresenter == null) {
                viewModelJavaLangObjectNull = false;
            }
            if (viewModelJavaLangObjectNull) {
                LocalLoginInfo viewModelPresenterResetPasswordPresenterGetLoginInfoProfile = viewModelPresenterResetPasswordPresenter.getLoginInfo();
                if (!(viewModelPresenterResetPasswordPresenterGetLoginInfoProfile == null)) {
                    viewModelPresenterResetPasswordPresenterGetLoginInfoProfile.setPhoneNo(phoneNoJavaLangStringPhoneNo);
                }
            }
        }
    };
    @Nullable
    private ResetPasswordPresenter viewModel;
    private long mDirtyFlags = -1;

    static {
        // Slot 0 holds the verification layout at slot 7, and slots 2 and 3 each include
        // password_edit_text, at slots 5 and 6. The constructor's casts of objects[5], objects[6]
        // and objects[7] depend on these indexes.
        sIncludes.setIncludes(0, new String[]{"verification_code_layout"}, new int[]{7}, new int[]{R.layout.verification_code_layout});
        sIncludes.setIncludes(2, new String[]{"password_edit_text"}, new int[]{5}, new int[]{R.layout.password_edit_text});
        sIncludes.setIncludes(3, new String[]{"password_edit_text"}, new int[]{6}, new int[]{R.layout.password_edit_text});
    }

    public ResetPasswordActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves two observed-field slots, the local ids 0 and 1 handled in onFieldChange.
        super(bindingComponent, root, 2);
        Object[] objects = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) objects[0];
        this.rootLayout.setTag(null);
        this.containerLayout = (LinearLayout) objects[2];
        this.containerLayout.setTag(null);
        this.passwordContainer = (LinearLayout) objects[3];
        this.passwordContainer.setTag(null);
        this.submitButton = (android.widget.Button) objects[4];
        this.submitButton.setTag(null);
        this.passwordBinding = (PasswordEditTextBinding) objects[5];
        setContainedBinding(this.passwordBinding);
        // This is the second instance of the same password layout, kept apart from passwordBinding
        // so it can take the reset info.
        this.newPasswordBinding = (PasswordEditTextBinding) objects[6];
        setContainedBinding(this.newPasswordBinding);
        this.phoneEdit = (EditText) objects[1];
        this.phoneEdit.setTag(null);
        this.verificationBinding = (VerificationCodeBinding) objects[7];
        setContainedBinding(this.verificationBinding);
        setRootTag(root);
        // The click source id 1 is not checked on dispatch, since submit is the only clickable
        // source.
        this.submitClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns false only when this binding's flags are clear and none of the three included
        // bindings has pending work.
        if (!(this.passwordBinding.hasPendingBindings() || this.newPasswordBinding.hasPendingBindings())) {
            if (!this.verificationBinding.hasPendingBindings()) {
                return false;
            }
        }
        return true;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone means a full rebind: the one-time wiring plus a reread of both info
            // objects.
            this.mDirtyFlags = 8;
        }
        // Each of the three children is invalidated so it redraws during the same pass.
        this.passwordBinding.invalidateAll();
        this.newPasswordBinding.invalidateAll();
        this.verificationBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVerificationBinding((VerificationCodeBinding) object, fieldId);
            case 1:
                return onChangePasswordBinding((PasswordEditTextBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeVerificationBinding(VerificationCodeBinding VerificationBinding, int fieldId) {
        // Only field id 0 marks a change.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangePasswordBinding(PasswordEditTextBinding PasswordBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        LocalLoginInfo loginInfo = null;
        String phoneNoJavaLangStringPhoneNo = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ResetPasswordPresenter viewModelPresenterResetPasswordPresenter = this.viewModel;
        LocalLoginInfo resetInfo = null;
        // Mask 12 (bits 4 and 8) covers a new presenter or a full rebind; a change of a child's
        // field alone (bits 1 or 2) skips this reread.
        if ((12 & dirtyFlags) != 0) {
            if (viewModelPresenterResetPasswordPresenter != null) {
                // Both objects come from one presenter read, so the two password fields always
                // reflect the same presenter.
                loginInfo = viewModelPresenterResetPasswordPresenter.getLoginInfo();
                resetInfo = viewModelPresenterResetPasswordPresenter.getResetInfo();
            }
            // Without login info the phone text stays null and the field is cleared.
            if (loginInfo != null) {
                phoneNoJavaLangStringPhoneNo = loginInfo.getPhoneNo();
            }
        }
        if ((8 & dirtyFlags) != 0) {
            this.submitButton.setOnClickListener(this.submitClickListener);
            this.passwordBinding.setHint(getRoot().getResources().getString(R.string.input_password));
            // Both password fields are given the same input_password hint.
            this.newPasswordBinding.setHint(getRoot().getResources().getString(R.string.input_password));
            TextViewBindingAdapter.setTextWatcher(this.phoneEdit, null, null, null, this.phoneNoListener);
        }
        if ((12 & dirtyFlags) != 0) {
            this.passwordBinding.setLoginInfo(loginInfo);
            // Only the second password field uses resetInfo; the first field and the verification
            // block share loginInfo.
            this.newPasswordBinding.setLoginInfo(resetInfo);
            TextViewBindingAdapter.setText(this.phoneEdit, phoneNoJavaLangStringPhoneNo);
            this.verificationBinding.setLoginInfo(loginInfo);
        }
        // The children run after their setters, so the info objects handed over above are applied
        // in this pass.
        executeBindingsOn(this.passwordBinding);
        executeBindingsOn(this.newPasswordBinding);
        executeBindingsOn(this.verificationBinding);
    }

    @NonNull
    public static ResetPasswordActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must carry this layout tag, or a RuntimeException is thrown.
        if ("layout/activity_reset_password_0".equals(view.getTag())) {
            return new ResetPasswordActivityBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setViewModel(@Nullable ResetPasswordPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // Bit 4 is already set when the rebind runs, so the next pass rereads both info objects.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 34 maps to the presenter; other ids return false.
        if (34 != variableId) {
            return false;
        }
        setViewModel((ResetPasswordPresenter) variable);
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = true;
        ResetPasswordPresenter viewModelPresenterResetPasswordPresenter = this.viewModel;
        if (viewModelPresenterResetPasswordPresenter == null) {
            viewModelJavaLangObjectNull = false;
        }
        // With no presenter set, the click has no effect.
        if (viewModelJavaLangObjectNull) {
            viewModelPresenterResetPasswordPresenter.validateAndSubmit();
        }
    }
}
