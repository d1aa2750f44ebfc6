/*
 * Connects the login layout to a PasswordLoginPresenter and to an included password_edit_text
 * binding. The presenter's login info fills the phone field and is passed to the included binding.
 * Edits to the phone field flow back into that same login info through an inverse listener. Clicks
 * are routed through numbered listeners to presenter methods, and the presenter is looked up when
 * each click arrives. Changes are recorded as bits in dirtyFlags and applied in executeBindings,
 * which also runs the included binding's pending work.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.LocalLoginInfo;
import com.ellelor.douwan.ui.presenter.PasswordLoginPresenter;

public class LoginBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final EditText phoneEdit;
    @NonNull
    private final LinearLayout formLayout;
    @NonNull
    private final TextView registerText;
    @NonNull
    private final TextView forgotText;
    @NonNull
    private final Button loginButton;
    @Nullable
    public final PasswordEditTextBinding passwordInclude;
    @Nullable
    private final View.OnClickListener clickListener3;
    @Nullable
    private final View.OnClickListener clickListener1;
    @Nullable
    private final View.OnClickListener clickListener2;
    @Nullable
    private PasswordLoginPresenter presenter;
    /**
     * Copies the phone field's current text into the presenter's login info after each edit. It
     * reads presenter when the edit happens and does nothing while the presenter or its login info
     * is null. It is attached only on a full rebind.
     */
    private InverseBindingListener passwordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String phoneNo = TextViewBindingAdapter.getTextString(phoneEdit);
            PasswordLoginPresenter currentPresenter = presenter;
            if (currentPresenter != null) {
                LocalLoginInfo loginInfo = currentPresenter.getLoginInfo();
                boolean hasLoginInfo = loginInfo != null;
                if (hasLoginInfo) {
                    loginInfo.setPhoneNo(phoneNo);
                }
            }
        }
    };
    // bit 0: included password layout, bit 1: presenter, bit 2: full rebind
    private long dirtyFlags = -1L;

    /**
     * The 1 is the count of observed local fields, and slot 0 is the included password binding
     * handled in onFieldChange. The closing invalidateAll makes the first executeBindings do the
     * full setup.
     */
    public LoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Fills 7 slots: slots 0 to 5 are the tagged views and slot 6 is the included binding
        // described by sIncludes. Each setTag(null) clears the tag that was used to find that
        // view.
        Object[] views = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) views[0];
        this.container.setTag(null);
        this.phoneEdit = (EditText) views[1];
        this.phoneEdit.setTag(null);
        this.formLayout = (LinearLayout) views[2];
        this.formLayout.setTag(null);
        this.registerText = (TextView) views[3];
        this.registerText.setTag(null);
        this.forgotText = (TextView) views[4];
        this.forgotText.setTag(null);
        this.loginButton = (Button) views[5];
        this.loginButton.setTag(null);
        this.passwordInclude = (PasswordEditTextBinding) views[6];
        setContainedBinding(this.passwordInclude);
        setRootTag(root);
        // Ids 1, 2 and 3 are the sourceId values seen in _internalCallbackOnClick; executeBindings
        // puts them on registerText, forgotText and loginButton.
        this.clickListener3 = new OnClickListener(this, 3);
        this.clickListener1 = new OnClickListener(this, 1);
        this.clickListener2 = new OnClickListener(this, 2);
        this.invalidateAll();
    }

    @NonNull
    public static LoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including none, ends in a RuntimeException that names the tag found.
        if ("layout/activity_login_0".equals(view.getTag())) {
            return new LoginBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
    }

    /**
     * Only fieldId 0 counts: it sets bit 0 and returns true so that a rebind is requested. Bit 0
     * keeps hasPendingBindings true until the next pass clears the flags.
     */
    private boolean onPasswordChanged(PasswordEditTextBinding binding, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            changed = true;
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Reads presenter at click time, so a new presenter needs no new listeners. A click while it
     * is null, or an id outside 1 to 3, does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View clickedView) {
        PasswordLoginPresenter currentPresenter;
        boolean hasPresenter;
        switch (sourceId) {
            case 1:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.openRegister();
                }
                break;
            case 2:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.openResetPassword();
                }
                break;
            case 3:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.login();
                }
                break;
            default:
        }
    }

    /**
     * Example: with the flags at 0, the next pass sees dirty 2. That matches mask 6, so the phone
     * text and login info are refreshed, but not mask 4, so the listeners stay as they were.
     */
    public void setPresenter(@Nullable PasswordLoginPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * Only variable id 34 is handled; any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean handled = true;
        if (34 == variableId) {
            this.setPresenter((PasswordLoginPresenter) value);
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        switch (localFieldId) {
            case 0:
                changed = this.onPasswordChanged((PasswordEditTextBinding) object, fieldId);
                break;
            default:
                changed = false;
        }

        return changed;
    }

    @Override
    protected void executeBindings() {

        String phoneNo = null;
        LocalLoginInfo loginInfo = null;
        long dirty;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change arriving during this
            // pass sets bits for the next pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PasswordLoginPresenter currentPresenter = this.presenter;
        // Mask 6 is the presenter bit or the full rebind bit. With no presenter or no login info,
        // phoneNo stays null and the include receives a null login info.
        if ((dirty & 6L) != 0L) {
            if (currentPresenter != null) {
                loginInfo = currentPresenter.getLoginInfo();
            }
            if (loginInfo != null) {
                phoneNo = loginInfo.getPhoneNo();
            }
        }

        if ((6L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.phoneEdit, phoneNo);
            this.passwordInclude.setLoginInfo(loginInfo);
        }
        // Mask 4 comes only from invalidateAll. On the first pass the phone text above is set
        // before this watcher is attached.
        if ((4L & dirty) != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.phoneEdit, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
                    this.passwordListener);
            this.registerText.setOnClickListener(this.clickListener1);
            this.forgotText.setOnClickListener(this.clickListener2);
            this.loginButton.setOnClickListener(this.clickListener3);
            this.passwordInclude.setHint(this.getRoot().getResources().getString(R.string.input_password));
        }

        // Runs on every pass, whichever bits were dirty.
        executeBindingsOn(this.passwordInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = true;
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return pending;
            }
        }

        if (!this.passwordInclude.hasPendingBindings()) {
            pending = false;
        }

        return pending;
    }

    /**
     * Replaces the flags with the full rebind bit instead of adding to them, and invalidates the
     * include as well.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }

        this.passwordInclude.invalidateAll();
        this.requestRebind();
    }

    static {
        // The password_edit_text layout included under the view in slot 2 (formLayout) is bound
        // into slot 6.
        sIncludes = new IncludedLayouts(7);
        sIncludes.setIncludes(2, new String[]{"password_edit_text"}, new int[]{6}, new int[]{R.layout.password_edit_text});
        sViewsWithIds = null;
    }
}
