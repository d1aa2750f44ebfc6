/*
 * Binds the login dialog: a LinearLayout root with phone, WeChat and QQ images, a title and an
 * agreement text, and sends image clicks to a LoginTypePresenter. The constructor maps the views
 * into six slots and wraps three OnClickListener callbacks, each carrying a source id.
 * executeBindings attaches them to the images on a full rebind, and _internalCallbackOnClick
 * dispatches on that id to the presenter supplied through setPresenter or setVariable. A click
 * does nothing while no presenter is set or after it is set to null.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.presenter.LoginTypePresenter;

public class DialogLoginBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    public final TextView agreeText;
    @NonNull
    public final ImageView phoneLoginImage;
    @NonNull
    public final ImageView qqLoginImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView wechatLoginImage;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    // bit 0: presenter changed, bit 1: full rebind pending
    private long mDirtyFlags;
    @Nullable
    private LoginTypePresenter presenter;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Only the title and the agreement text are looked up by view id, at slots 4 and 5. Slots
        // 0 to 3 hold the root and the three images, which are the views whose tags the
        // constructor clears.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.title, 4);
        viewsWithIds.put(R.id.login_agree_txt, 5);
    }

    public DialogLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // -1 sets every bit until invalidateAll replaces the value with 2 at the end of the
        // constructor.
        this.mDirtyFlags = -1;
        // 6 slots: the root, three images, the title and the agreement text.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds);
        this.agreeText = (TextView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.phoneLoginImage = (ImageView) bindings[1];
        this.phoneLoginImage.setTag(null);
        // Slot order differs from field order: qqLoginImage is slot 3 and wechatLoginImage is slot
        // 2.
        this.qqLoginImage = (ImageView) bindings[3];
        this.qqLoginImage.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.wechatLoginImage = (ImageView) bindings[2];
        this.wechatLoginImage.setTag(null);
        setRootTag(root);
        // Callback names do not match source ids. mCallback1 carries id 3, mCallback2 id 1 and
        // mCallback3 id 2, which gives phoneLoginImage to openLoginActivity, qqLoginImage to
        // startQqLogin and wechatLoginImage to startWechatLogin.
        this.mCallback1 = new OnClickListener(this, 3);
        this.mCallback2 = new OnClickListener(this, 1);
        this.mCallback3 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @NonNull
    public static DialogLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/dialog_login_0".equals(view.getTag())) {
            return new DialogLoginBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The presenter is read from the field at click time. A presenter set after the listeners
        // were attached still receives clicks without a new rebind, and a source id outside 1 to 3
        // returns with no effect.
        boolean hasPresenter = true;
        LoginTypePresenter presenter;
        switch (sourceId) {
            case 1:
                presenter = this.presenter;
                if (presenter == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    presenter.openLoginActivity();
                    return;
                }
                return;
            case 2:
                presenter = this.presenter;
                if (presenter == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    presenter.startWechatLogin();
                    return;
                }
                return;
            case 3:
                presenter = this.presenter;
                if (presenter == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    presenter.startQqLogin();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sets bit 0, notifies property 34 and requests a rebind. executeBindings acts only on bit 1,
     * so changing the presenter never reattaches listeners; the callbacks pick up the new value
     * when clicked.
     */
    public void setPresenter(@Nullable LoginTypePresenter Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 34 is the only id accepted, and it is the same id that setPresenter notifies. Any other
        // id returns false and stores nothing. A value that is not a LoginTypePresenter makes the
        // cast throw.
        if (34 == variableId) {
            setPresenter((LoginTypePresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the constructor passes a count of 0 to super,
        // so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock. A bit set by another thread after
            // this point is then kept for the next pass instead of being wiped by this one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        LoginTypePresenter loginTypePresenter = this.presenter;
        // Mask 2 is the full-rebind bit. For example, flags 3 (initial invalidate plus
        // setPresenter) attach the three listeners, while flags 1 from a later setPresenter alone
        // give 1 & 2 = 0 and skip them.
        if ((2 & dirtyFlags) != 0) {
            this.phoneLoginImage.setOnClickListener(this.mCallback2);
            this.qqLoginImage.setOnClickListener(this.mCallback1);
            this.wechatLoginImage.setOnClickListener(this.mCallback3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the -1 the constructor sets before
            // invalidateAll narrows it.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2, which drops any pending presenter bit; a full pass covers that bit
            // anyway.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }
}
