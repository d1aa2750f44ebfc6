/*
 * Connects the register screen's layout to a CodeLoginPresenter. The constructor maps the root, a
 * container, the phone EditText, the submit button and two included layouts (a verification-code
 * block and a password field), then requests a first full bind. executeBindings pushes the
 * presenter's LocalLoginInfo into the phone field and both included bindings, and phoneNoListener
 * copies typed text back into that same object, so the phone number is bound both ways. Submit
 * clicks go through submitClickListener to _internalCallbackOnClick, which calls
 * validateAndSubmit. Rebinding is driven by bits in mDirtyFlags: setViewModel, invalidateAll and
 * the child change callbacks set them, and executeBindings consumes them.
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
import com.ellelor.douwan.ui.presenter.CodeLoginPresenter;

public class RegisterActivityBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Describes six view slots, indexed 0 to 5; the static block records which of them hold
     * included layouts.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    private final android.widget.Button submitButton;
    @Nullable
    public final PasswordEditTextBinding passwordBinding;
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
            // The text is read first, but it is only stored when both a presenter and its login
            // info exist; otherwise the edit is dropped.
            String phoneNoJavaLangStringPhoneNo = TextViewBindingAdapter.getTextString(RegisterActivityBinding.this.phoneEdit);
            CodeLoginPresenter viewModelPresenterCodeLoginPresenter = RegisterActivityBinding.this.viewModel;
            if (viewModelPresenterCodeLoginPresenter == null) {
                viewModelJavaLangObjectNull = false;
            }
            if (viewModelJavaLangObjectNull) {
                LocalLoginInfo viewModelPresenterCodeLoginPresenterGetLoginInfoProfile = viewModelPresenterCodeLoginPresenter.getLoginInfo();
                if (!(viewModelPresenterCodeLoginPresenterGetLoginInfoProfile == null)) {
                    viewModelPresenterCodeLoginPresenterGetLoginInfoProfile.setPhoneNo(phoneNoJavaLangStringPhoneNo);
                }
            }
        }
    };
    @Nullable
    private CodeLoginPresenter viewModel;
    /**
     * Starts at -1, with every bit set, so the object counts as dirty from construction; the
     * constructor's invalidateAll then replaces it with 8. Bit 1 marks a verification child
     * change, 2 a password child change, 4 a new view model and 8 a full rebind.
     */
    private long mDirtyFlags = -1;

    static {
        // Slot 0 includes the verification layout at slot 5, and slot 2 includes the password
        // layout at slot 4; the constructor casts objects[5] and objects[4] to the matching
        // binding types, so these indexes must stay in step with it.
        sIncludes.setIncludes(0, new String[]{"verification_code_layout"}, new int[]{5}, new int[]{R.layout.verification_code_layout});
        sIncludes.setIncludes(2, new String[]{"password_edit_text"}, new int[]{4}, new int[]{R.layout.password_edit_text});
    }

    public RegisterActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves two observed-field slots, matching the local field ids 0 and 1 that
        // onFieldChange handles.
        super(bindingComponent, root, 2);
        Object[] objects = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) objects[0];
        this.rootLayout.setTag(null);
        this.containerLayout = (LinearLayout) objects[2];
        this.containerLayout.setTag(null);
        this.submitButton = (android.widget.Button) objects[3];
        this.submitButton.setTag(null);
        this.passwordBinding = (PasswordEditTextBinding) objects[4];
        setContainedBinding(this.passwordBinding);
        this.phoneEdit = (EditText) objects[1];
        this.phoneEdit.setTag(null);
        this.verificationBinding = (VerificationCodeBinding) objects[5];
        setContainedBinding(this.verificationBinding);
        setRootTag(root);
        // The id 1 comes back as sourceId, and _internalCallbackOnClick does not check it because
        // this is the only click source.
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
        // Pending work is reported when either this binding or either included binding still has
        // unapplied changes.
        if (!(this.passwordBinding.hasPendingBindings() || this.verificationBinding.hasPendingBindings())) {
            return false;
        }
        return true;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier bits are replaced by bit 8, and executeBindings
            // treats bit 8 as covering every branch.
            this.mDirtyFlags = 8;
        }
        // The children are invalidated as well, so the same pass redraws their views.
        this.passwordBinding.invalidateAll();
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
        // Only field id 0 counts as a change; any other id returns false and leaves the flags
        // untouched.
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
        String phoneNoJavaLangStringPhoneNo = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CodeLoginPresenter viewModelPresenterCodeLoginPresenter = this.viewModel;
        LocalLoginInfo loginInfo = null;
        // Mask 12 is bits 4 and 8, so the login info is reread after setViewModel or a full
        // rebind. For example, after setViewModel alone the flags are 4: 12&4 is nonzero, so the
        // phone text is refreshed, but 8&4 is zero, so the listeners are not attached again.
        if ((12 & dirtyFlags) != 0) {
            // A null presenter gives null login info, which clears the phone field and hands null
            // to both children.
            LocalLoginInfo viewModelPresenterCodeLoginPresenterGetLoginInfoProfile = viewModelPresenterCodeLoginPresenter != null ? viewModelPresenterCodeLoginPresenter.getLoginInfo() : null;
            loginInfo = viewModelPresenterCodeLoginPresenterGetLoginInfoProfile;
            if (viewModelPresenterCodeLoginPresenterGetLoginInfoProfile != null) {
                phoneNoJavaLangStringPhoneNo = viewModelPresenterCodeLoginPresenterGetLoginInfoProfile.getPhoneNo();
            }
        }
        if ((8 & dirtyFlags) != 0) {
            // This one-time wiring runs only on bit 8, which is set on the first bind and after
            // invalidateAll.
            this.submitButton.setOnClickListener(this.submitClickListener);
            this.passwordBinding.setHint(getRoot().getResources().getString(R.string.input_password));
            // Only the after-change callback is set, so phoneNoListener runs after each edit.
            TextViewBindingAdapter.setTextWatcher(this.phoneEdit, null, null, null, this.phoneNoListener);
        }
        if ((12 & dirtyFlags) != 0) {
            this.passwordBinding.setLoginInfo(loginInfo);
            // TextViewBindingAdapter.setText leaves the field alone when the text is unchanged,
            // which keeps the watcher from looping back through phoneNoListener.
            TextViewBindingAdapter.setText(this.phoneEdit, phoneNoJavaLangStringPhoneNo);
            this.verificationBinding.setLoginInfo(loginInfo);
        }
        // The included bindings run last, so they apply the login info they were just given in
        // this same pass.
        executeBindingsOn(this.passwordBinding);
        executeBindingsOn(this.verificationBinding);
    }

    @NonNull
    public static RegisterActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must carry this layout tag; any other view throws a RuntimeException.
        if ("layout/activity_register_0".equals(view.getTag())) {
            return new RegisterActivityBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setViewModel(@Nullable CodeLoginPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // Notifies observers of variable id 34 and schedules a rebind, which will see bit 4.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 34 is accepted; other ids return false to show the variable was not
        // set.
        if (34 != variableId) {
            return false;
        }
        setViewModel((CodeLoginPresenter) variable);
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = true;
        CodeLoginPresenter viewModelPresenterCodeLoginPresenter = this.viewModel;
        if (viewModelPresenterCodeLoginPresenter == null) {
            viewModelJavaLangObjectNull = false;
        }
        // A click with no presenter set is ignored.
        if (viewModelJavaLangObjectNull) {
            viewModelPresenterCodeLoginPresenter.validateAndSubmit();
        }
    }
}
