/*
 * Two-way binds a password EditText inside a PasswordView to a LocalLoginInfo, and sets its hint
 * from a string. executeBindings pushes the hint and the stored password into the field.
 * passwordListener, installed as a text watcher on a full rebind, copies each edit back through
 * setPassword. Flags under synchronized(this) are 0x1 hint, 0x2 loginInfo and 0x4 full rebind.
 * passwordShowButton is located by its id and is otherwise not touched here.
 */
package com.ellelor.douwan.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.LocalLoginInfo;
import com.ellelor.douwan.widget.PasswordView;

public class PasswordEditTextBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.password_show_btn, 2);
    }

    /**
     * Called when passwordEdit's text changes; it stores the current text in loginInfo, or drops
     * it when no loginInfo is set.
     */
    private android.databinding.InverseBindingListener passwordListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginInfo.password
            //         is loginInfo.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEdit);
            // loginInfo
            LocalLoginInfo loginInfo = PasswordEditTextBinding.this.loginInfo;
            // loginInfo != null
            boolean loginInfoJavaLangObjectNull = (loginInfo) != (null);
            if (loginInfoJavaLangObjectNull) {
                loginInfo.setPassword(callbackArg_0);
            }
        }
    };
    private long mDirtyFlags = -1;

    @Nullable
    private String hint;

    @Nullable
    private LocalLoginInfo loginInfo;

    @NonNull
    public final ImageButton passwordShowButton;
    @NonNull
    public final PasswordView passwordView;
    @NonNull
    public final EditText passwordEdit;

    public PasswordEditTextBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 2 comes from sViewsWithIds (password_show_btn); slots 0 and 1 are tagged views, so
        // only they have their tags cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.passwordShowButton = (ImageButton) bindings[2];
        this.passwordEdit = (EditText) bindings[1];
        this.passwordEdit.setTag(null);
        this.passwordView = (PasswordView) bindings[0];
        this.passwordView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // The ids match the values passed to notifyPropertyChanged in the setters; anything else
        // returns false.
        if (17 == variableId) {
            setHint((String) variable);
        }
        else if (27 == variableId) {
            setLoginInfo((LocalLoginInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHint(@Nullable String Hint) {
        this.hint = Hint;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setLoginInfo(@Nullable LocalLoginInfo LoginInfo) {
        this.loginInfo = LoginInfo;
        synchronized(this) {
            // A new loginInfo means the field's text is replaced by its password on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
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
        // loginInfo
        com.ellelor.douwan.model.LocalLoginInfo loginInfo = this.loginInfo;
        // hint
        java.lang.String hint = this.hint;
        // loginInfo.password
        java.lang.String loginInfoPassword = null;

        // The password is read when loginInfo changed or on a full rebind; with a null loginInfo
        // it stays null and the field is set to that.
        if((dirtyFlags & 0x6L) != 0) {
                if(loginInfo != null) {
                        // read loginInfo.password
                        loginInfoPassword = loginInfo.getPassword();
                }
        }
        // 0x5 is hint (0x1) or full rebind (0x4), and 0x6 is loginInfo (0x2) or full rebind. For
        // example, setHint alone gives 0x1, so only the hint is reapplied and the typed text is
        // not overwritten.
        if ((dirtyFlags & 0x5L) != 0) {
            this.passwordEdit.setHint(hint);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(passwordEdit, loginInfoPassword);
        }
        // The watcher is installed only on a full rebind, so once after construction. Only the
        // inverse listener is supplied; the three text-change callbacks are null.
        if ((dirtyFlags & 0x4L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEdit,
                    (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, passwordListener);
        }
    }
    @NonNull
    public static PasswordEditTextBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without this layout's tag throws, naming the tag it found.
        if (!"layout/password_edit_text_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new PasswordEditTextBinding(bindingComponent, root);
    }
}
