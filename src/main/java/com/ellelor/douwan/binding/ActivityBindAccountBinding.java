/*
 * Two-way binds an account field and a password field to a BindAccountPresenter and sends the
 * submit button's clicks to it. setHandler marks bit 1 of dirtyFlags and invalidateAll sets bit 2.
 * executeBindings later consumes those flags: it attaches the text watchers and click listener
 * only on a full pass, and on either bit it pushes the handler's account and code into the fields.
 * Edits flow back through two InverseBindingListener instances, which write into whichever handler
 * is set when the text changes.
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

import com.ellelor.douwan.ui.presenter.BindAccountPresenter;

public class ActivityBindAccountBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final EditText accountEdit;
    public final EditText passwordEdit;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final Button submitButton;
    private InverseBindingListener accountTextListener;
    private InverseBindingListener passwordTextListener;
    @Nullable
    private BindAccountPresenter handler;
    private long dirtyFlags;
    @Nullable
    private final View.OnClickListener clickListener;

    public ActivityBindAccountBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.accountTextListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                // The handler is read when the change fires rather than captured, so a handler
                // swapped in later receives all following edits; with no handler the typed text
                // stays only in the view.
                String accountEditTextString = TextViewBindingAdapter.getTextString(ActivityBindAccountBinding.this.accountEdit);
                BindAccountPresenter handler = ActivityBindAccountBinding.this.handler;
                boolean handlerJavaLangObjectNull = handler != null;
                if (handlerJavaLangObjectNull) {
                    handler.setAccount(accountEditTextString);
                }

            }
        };
        this.passwordTextListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                String passwordEditTextString = TextViewBindingAdapter.getTextString(ActivityBindAccountBinding.this.passwordEdit);
                BindAccountPresenter handler = ActivityBindAccountBinding.this.handler;
                boolean handlerJavaLangObjectNull = handler != null;
                if (handlerJavaLangObjectNull) {
                    // The password field feeds the handler's code property, which is the same
                    // value executeBindings reads back with getCode.
                    handler.setCode(passwordEditTextString);
                }

            }
        };
        // All bits set marks everything pending until invalidateAll at the end of the constructor
        // narrows the flags to the full-pass bit.
        this.dirtyFlags = -1L;
        // The four tagged views land in slots 0 to 3 as the casts below show: root, account field,
        // password field, submit button.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.submitButton = (Button) bindings[3];
        this.submitButton.setTag((Object) null);
        this.accountEdit = (EditText) bindings[1];
        this.accountEdit.setTag((Object) null);
        this.passwordEdit = (EditText) bindings[2];
        this.passwordEdit.setTag((Object) null);
        this.setRootTag(root);
        // Source id 1 is the only id handed out, and _internalCallbackOnClick ignores the id and
        // always calls submit.
        this.clickListener = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @NonNull
    public static ActivityBindAccountBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's marker is rejected, so a binding is built only
        // over the matching layout.
        if (!"layout/activity_bind_account_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityBindAccountBinding(bindingComponent, view);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int mSourceId, View callbackArg_0) {
        // With a null handler the click is dropped.
        BindAccountPresenter handler = this.handler;
        boolean handlerJavaLangObjectNull = handler != null;
        if (handlerJavaLangObjectNull) {
            handler.submit();
        }

    }

    /**
     * Only bit 1 is flagged, so the listeners stay as attached by the earlier full pass, while the
     * next executeBindings refreshes both text fields from the new handler.
     */
    public void setHandler(@Nullable BindAccountPresenter Handler) {
        this.handler = Handler;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        // The change is reported under variable id 34, the same id setVariable routes to this
        // setter.
        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            this.setHandler((BindAccountPresenter) variable);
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
        long dirtyFlags = 0L;
        String handlerCode = null;
        String handlerAccount = null;
        // The flags are snapshotted and cleared under the lock, so a setter running during this
        // pass sets fresh bits and schedules another pass instead of having its bits wiped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        BindAccountPresenter handler = this.handler;
        // Mask 3 covers bit 1 (new handler) and bit 2 (full pass). Example: after setHandler alone
        // dirtyFlags is 1, so 1 & 3 is nonzero and the texts refresh, while 1 & 2 is zero and no
        // listener is reattached. With a null handler both values stay null and are written as
        // null.
        if ((dirtyFlags & 3L) != 0L) {
            if (handler != null) {
                handlerCode = handler.getCode();
                handlerAccount = handler.getAccount();
            }
        }

        if ((dirtyFlags & 2L) != 0L) {
            this.submitButton.setOnClickListener(this.clickListener);
            TextViewBindingAdapter.setTextWatcher(this.accountEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.accountTextListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.passwordTextListener);
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.accountEdit, handlerAccount);
            TextViewBindingAdapter.setText(this.passwordEdit, handlerCode);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned rather than OR-ed, which drops a pending bit 1; that is
            // harmless because bit 2 already triggers the text refresh through mask 3.
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }
}
