/*
 * Binds a user account screen to two variables. UserAccountInfo supplies the money, bonus and
 * bound-account texts. RechargePresenter supplies the amount shown in an EditText, receives each
 * edit back through accountWatcher, and handles taps on the row and the action button. Each setter
 * sets a bit in dirtyFlags while holding the object lock and asks for a rebind. executeBindings
 * later takes and clears those bits and redraws only the views whose mask they hit: 0x1 means the
 * presenter changed, 0x2 the account info, and 0x4 a full refresh, which also attaches the
 * listeners and the watcher.
 */
package com.ellelor.douwan.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.UserAccountInfo;
import com.ellelor.douwan.ui.presenter.RechargePresenter;

/**
 * Implementing the click Listener lets both OnClickListener objects built in the constructor call
 * back into _internalCallbackOnClick, each with its own source id.
 */
public class ActivityUserAccountBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts and no views looked up by id, so mapBindings finds all seven
     * views through their binding tags.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView moneyText;
    @NonNull
    private final TextView bonusText;
    @NonNull
    private final RelativeLayout rowView;
    @NonNull
    private final TextView bindStatusText;
    @NonNull
    private final EditText accountEdit;
    @Nullable
    private final View.OnClickListener rowClickListener;
    @NonNull
    private final Button actionButton;
    @Nullable
    private final View.OnClickListener actionClickListener;
    @Nullable
    private UserAccountInfo userAccountInfo;
    @Nullable
    private RechargePresenter presenter;
    /**
     * Starts at -1, so every bit is set until the constructor calls invalidateAll; every read and
     * write happens while holding the lock on this binding.
     */
    private long dirtyFlags = -1;

    public ActivityUserAccountBinding(@NonNull android.databinding.DataBindingComponent bindingComponent,
                                      @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills slots 0 to 6; each view is cast from its slot, and its tag is cleared once the
        // lookup is done.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.moneyText = (TextView) bindings[1];
        this.moneyText.setTag(null);
        this.bonusText = (TextView) bindings[2];
        this.bonusText.setTag(null);
        this.rowView = (RelativeLayout) bindings[3];
        this.rowView.setTag(null);
        this.bindStatusText = (TextView) bindings[4];
        this.bindStatusText.setTag(null);
        this.accountEdit = (EditText) bindings[5];
        this.accountEdit.setTag(null);
        this.actionButton = (Button) bindings[6];
        this.actionButton.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 are the cases handled in _internalCallbackOnClick(int, View).
        this.rowClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.actionClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Replaces the -1 start value with 0x4 alone. That is enough because every mask tested in
        // executeBindings() contains 0x4.
        invalidateAll();
    }

    @NonNull
    public static ActivityUserAccountBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag is not this layout's, including one with no tag, throws instead of
        // being cast into the wrong fields.
        if (!"layout/activity_user_account_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUserAccountBinding(bindingComponent, view);
    }

    // Writes the edited text back to the presenter's amount.
    private android.databinding.InverseBindingListener accountWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String viewModelGetAmount = android.databinding.adapters.TextViewBindingAdapter.getTextString(accountEdit);
            RechargePresenter viewModel = presenter;
            boolean viewModelJavaLangObjectNull = false;

            // With no presenter the typed text is dropped, and the next rebind after a presenter
            // is set replaces it with that presenter's amount.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setAmount(((java.lang.String) (viewModelGetAmount)));
            }
        }
    };

    /**
     * Id 1 is the row, which cancels, and id 2 is the action button, which cashes out. With no
     * presenter a click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Read once into a local, so the null check and the call use the same presenter even if
        // setPresenter runs in between.
        RechargePresenter presenter = this.presenter;
        boolean presenterJavaLangObjectNull = false;

        switch (sourceId) {
            case 1: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.notifyCancel();
                }
                break;
            }
            case 2: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.cashOut();
                }
                break;
            }
        }
    }

    /**
     * Marks 0x2 so the next pass redraws the money, bonus and status texts; notifyPropertyChanged
     * uses id 1, the same id that setVariable maps to this setter.
     */
    public void setUserAccountInfo(@Nullable UserAccountInfo userAccountInfo) {
        this.userAccountInfo = userAccountInfo;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public UserAccountInfo getUserAccountInfo() {
        return userAccountInfo;
    }

    /**
     * Marks 0x1, which through mask 0x5 reloads the amount into the edit box; the click handlers
     * and the watcher read the field directly, so they use the new presenter at once.
     */
    public void setPresenter(@Nullable RechargePresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((RechargePresenter) variable);
        } else if (1 == variableId) {
            setUserAccountInfo((UserAccountInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setter running during this pass sets
        // fresh bits for the next pass instead of having them wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String accountEditPresenterGetAmount = null;
        java.lang.String bonusTextUserAccountInfoGetBonusFormat = null;
        java.lang.String accInfoAcc = null;
        java.lang.String accInfoAccBindStatusTextAndroidStringNotBindBindStatusTextAndroidStringNotBind = null;
        java.lang.String moneyTextUserAccountInfoGetMoneyJavaLangString = null;
        RechargePresenter presenter = this.presenter;
        boolean presenterJavaLangObjectNull = false;
        UserAccountInfo userAccountInfo = this.userAccountInfo;
        boolean textUtilsIsEmptyAccInfoAcc = false;
        double accInfoMoney = 0;

        // 0x5 is presenter (0x1) or full refresh (0x4); with no presenter the amount stays null.
        if ((dirtyFlags & 0x5L) != 0) {
            presenterJavaLangObjectNull = (presenter) != (null);
            if (presenterJavaLangObjectNull) {
                accountEditPresenterGetAmount = presenter.getAmount();
            }
        }
        // 0x6 is account info (0x2) or full refresh; with null info the account and bonus stay
        // null and the money stays 0.
        if ((dirtyFlags & 0x6L) != 0) {
            if (userAccountInfo != null) {
                accInfoAcc = userAccountInfo.getAcc();
                accInfoMoney = userAccountInfo.getMoney();
                bonusTextUserAccountInfoGetBonusFormat = userAccountInfo.getBonusFormat();
            }

            // isEmpty is true for both null and "", so either one shows the not-bound string.
            textUtilsIsEmptyAccInfoAcc = TextUtils.isEmpty(accInfoAcc);
            // Example: money 12.5 shows as "12.5", a whole 3 as "3.0", and null info as "0.0",
            // because String.valueOf(double) always prints a decimal part.
            moneyTextUserAccountInfoGetMoneyJavaLangString = String.valueOf(accInfoMoney);
            if ((dirtyFlags & 0x6L) != 0) {
                if (textUtilsIsEmptyAccInfoAcc) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Shows the account, or the "not bound" text when there is none
            accInfoAccBindStatusTextAndroidStringNotBindBindStatusTextAndroidStringNotBind = ((textUtilsIsEmptyAccInfoAcc) ? (bindStatusText.getResources().getString(R.string.not_bind)) : (accInfoAcc));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.moneyText, moneyTextUserAccountInfoGetMoneyJavaLangString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bonusText, bonusTextUserAccountInfoGetBonusFormat);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bindStatusText, accInfoAccBindStatusTextAndroidStringNotBindBindStatusTextAndroidStringNotBind);
        }
        // The listeners and the watcher depend on no variable, so they are attached only on a full
        // refresh, which the constructor requests.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rowView.setOnClickListener(rowClickListener);
            // accountWatcher is passed as the text-attribute listener, so each change to the edit
            // box's text calls its onChange.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.accountEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, accountWatcher);
            this.actionButton.setOnClickListener(actionClickListener);
        }
        // Uses the same 0x5 mask that read the amount, so the edit box is written only when the
        // amount was read in this pass.
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.accountEdit, accountEditPresenterGetAmount);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
