/*
 * Binds the profile form's views to an EditProfilePresenter in both directions. Data goes to the
 * views in executeBindings(): the presenter's gender ObservableInt picks the male and female icon
 * drawables, and its nickname and user info fill nameInput, nicknameLabel and avatarView. Input
 * comes back through nameWatcher, which passes each edit of nameInput to setNickName, and through
 * four click callbacks that _internalCallbackOnClick routes by id to presenter methods.
 * setPresenter, invalidateAll and onChangePresenterSex only set bits in mDirtyFlags under the
 * instance lock and request a rebind. executeBindings later takes and clears those bits in one
 * locked step and refreshes only the views whose masks match.
 */
package com.ellelor.douwan.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.douwan.R;

/**
 * Binds activity_fill_profile to an EditProfilePresenter. Every click and keystroke is dropped
 * while the presenter is null.
 */
public class ActivityFillProfileBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts; passed as is to mapBindings in the constructor.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No view is looked up by id, so all eight bindings entries come from the tags that
        // mapBindings reads in the layout.
        sViewsWithIds = null;
    }

    @NonNull
    public final com.ellelor.douwan.widget.CircleImageView avatarView;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.FrameLayout genderContainer;
    @NonNull
    private final android.widget.TextView nicknameLabel;
    @NonNull
    private final android.widget.EditText nameInput;
    @NonNull
    private final android.widget.ImageView maleIcon;
    @NonNull
    private final android.widget.ImageView femaleIcon;
    @NonNull
    private final android.widget.Button saveButton;
    /**
     * Read into a local at click time, on each keystroke and in each binding pass, so a presenter
     * set later is used without reattaching listeners.
     */
    @Nullable
    private com.ellelor.douwan.ui.presenter.EditProfilePresenter presenter;
    // Writes the text typed into nameInput back into the presenter.
    private android.databinding.InverseBindingListener nameWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Takes the field's current content as a String on every text change.
            String presenterNicknameGet = android.databinding.adapters.TextViewBindingAdapter.getTextString(nameInput);
            boolean presenterJavaLangObjectNull;
            // Copying the field once means the null check and the call below see the same object,
            // even if setPresenter runs in between.
            com.ellelor.douwan.ui.presenter.EditProfilePresenter presenter = ActivityFillProfileBinding.this.presenter;


            presenterJavaLangObjectNull = (presenter) != (null);
            if (presenterJavaLangObjectNull) {


                presenter.setNickName(presenterNicknameGet);
            }
        }
    };

    public ActivityFillProfileBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, slot 0, which updateRegistration(0, ...) fills and
        // onFieldChange case 0 handles.
        super(bindingComponent, root, 1);
        // Eight bound views, indexes 0 to 7, each cast below to its widget type.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.avatarView = (com.ellelor.douwan.widget.CircleImageView) bindings[2];
        // Clears the binding tag that mapBindings used to find the view, so the view's tag is free
        // again.
        this.avatarView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.genderContainer = (android.widget.FrameLayout) bindings[1];
        this.genderContainer.setTag(null);
        this.nicknameLabel = (android.widget.TextView) bindings[3];
        this.nicknameLabel.setTag(null);
        this.nameInput = (android.widget.EditText) bindings[4];
        this.nameInput.setTag(null);
        this.maleIcon = (android.widget.ImageView) bindings[5];
        this.maleIcon.setTag(null);
        this.femaleIcon = (android.widget.ImageView) bindings[6];
        this.femaleIcon.setTag(null);
        this.saveButton = (android.widget.Button) bindings[7];
        this.saveButton.setTag(null);
        // Stores this binding on the root view.
        setRootTag(root);
        // Callback ids: 1 is genderContainer (showPickImageDialog), 2 is maleIcon (selectMale), 3
        // is femaleIcon (selectFemale), 4 is saveButton (submit).
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Replaces the all-ones start value with 0x4. Both refresh masks (0x7 and 0x6) include
        // 0x4, so the first pass attaches listeners and also fills every view.
        invalidateAll();
    }

    // Bit 0x1 marks a changed sex value, 0x2 a changed presenter, 0x4 a full rebind.
    private long mDirtyFlags = 0xffffffffffffffffL;

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending 0x1 or 0x2 bits are dropped. Nothing is
                // lost, because 0x4 alone matches every mask in executeBindings().
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step means a change that arrives during the pass
            // sets fresh bits for a later pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String presenterNickname = null;
        android.graphics.drawable.Drawable androidXmlMaleIconAndroidDrawableMa1 = null;
        android.graphics.drawable.Drawable androidXmlFemaleIconAndroidDrawableMa1 = null;
        java.lang.String _userinfoAvatar = null;
        java.lang.String userinfoUserCode = null;
        // Reads the presenter once, so the whole pass uses one object.
        com.ellelor.douwan.ui.presenter.EditProfilePresenter presenter1 = presenter;
        android.databinding.ObservableInt presenterSex1 = null;
        com.ellelor.douwan.repository.database.enrty.UserInfo presenterUserinfo = null;
        java.lang.String userinfoUserCodeNicknameLabelAndroidContentResourc = null;
        // Runs on a sex change, a presenter change or a full rebind. The sex value read here is
        // passed to updateRegistration(0, ...) on every pass, and its change reports come back as local field 0.
        if ((dirtyFlags & 0x7L) != 0) {

                if (presenter1 != null) {
                    // The ObservableInt itself is kept, not just its value, so updateRegistration
                    // can watch it for later changes.
                    presenterSex1 = presenter1.getGender();
                }
                updateRegistration(0, presenterSex1);

                // Stays 0 when there is no presenter or no ObservableInt, so both icons show their
                // unselected drawables.
                int presenterSexGet = 0;
                if (presenterSex1 != null) {
                    presenterSexGet = presenterSex1.get();
                }

                // 1 selects the male icon, 2 the female icon
                boolean presenterSexMale = presenterSexGet == 1;
                boolean presenterSexFemale = presenterSexGet == 2;
                if((dirtyFlags & 0x7L) != 0) {
                    if(presenterSexMale) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(presenterSexFemale) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // Example: a value of 2 makes presenterSexMale false and presenterSexFemale true,
                // giving male_unselected and female_selected. A value of 0 or 3 gives both
                // unselected.
                androidXmlMaleIconAndroidDrawableMa1 = presenterSexMale ? getDrawableFromResource(maleIcon, R.drawable.male_selected) : getDrawableFromResource(maleIcon, R.drawable.male_unselected);
                androidXmlFemaleIconAndroidDrawableMa1 = presenterSexFemale ? getDrawableFromResource(femaleIcon, R.drawable.female_selected) : getDrawableFromResource(femaleIcon, R.drawable.female_unselected);
        }


        // Only a presenter change (0x2) or a full rebind (0x4) matches here, not a sex change. A
        // later change to the same presenter's nickname or user info reaches the views only when
        // setPresenter or invalidateAll runs again.
        if ((dirtyFlags & 0x6L) != 0) {

                if (presenter1 != null) {
                    presenterNickname = presenter1.getNickName();
                    presenterUserinfo = presenter1.getUserInfo();
                }


                if (presenterUserinfo != null) {
                    userinfoUserCode = presenterUserinfo.getUserCode();
                    _userinfoAvatar = presenterUserinfo.getAvatar();
                }

                // A missing user code, whether from no presenter, no user info or a null code, is
                // turned into "" so the label can still be formatted.
                boolean _presenterUserinfoGetUserCode1withAnnotationJava = (userinfoUserCode) == (null);
                if((dirtyFlags & 0x6L) != 0) {
                    if(_presenterUserinfoGetUserCode1withAnnotationJava) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }



                String presenterUserinfoUserCodeJavaLangObje1withAnnotationJava = (_presenterUserinfoGetUserCode1withAnnotationJava) ? ("") : (userinfoUserCode);


                // Formats the douwan_no string resource with the user code as its argument. With
                // no user code the argument is "".
                userinfoUserCodeNicknameLabelAndroidContentResourc = nicknameLabel.getResources().getString(R.string.douwan_no, presenterUserinfoUserCodeJavaLangObje1withAnnotationJava);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // _userinfoAvatar stays null when there is no presenter or no user info. The
            // def_avatar drawable is passed for both trailing arguments.
            com.ellelor.douwan.binding2.ImageBindings.bindUrlWithPlaceholder(this.avatarView, _userinfoAvatar, getDrawableFromResource(this.avatarView, R.drawable.def_avatar), getDrawableFromResource(this.avatarView, R.drawable.def_avatar));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameLabel, userinfoUserCodeNicknameLabelAndroidContentResourc);
            // Fills the field from getNickName. It is null when there is no presenter.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameInput, presenterNickname);
        }
        // Listeners are attached only on a full rebind. This is enough because every callback
        // reads this.presenter when it fires.
        if ((dirtyFlags & 0x4L) != 0) {

            this.genderContainer.setOnClickListener(mCallback7);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameWatcher);
            this.maleIcon.setOnClickListener(mCallback9);
            this.femaleIcon.setOnClickListener(mCallback10);
            this.saveButton.setOnClickListener(mCallback8);
        }
        // Applies the drawables chosen in the first block, which uses the same 0x7 mask, so they
        // are never applied while still null from skipping that block.
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.maleIcon, androidXmlMaleIconAndroidDrawableMa1);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.femaleIcon, androidXmlFemaleIconAndroidDrawableMa1);
        }
    }

    /**
     * Only fieldId 0 counts as a change and sets 0x1. Any other id returns false and leaves the
     * flags alone.
     */
    private boolean onChangePresenterSex(android.databinding.ObservableInt Sex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot registered, so every other slot id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangePresenterSex((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 34 is the presenter's id. Any other id returns false and changes nothing. An object of
        // the wrong type fails at the cast with ClassCastException.
        if (34 == variableId) {
            setPresenter((com.ellelor.douwan.ui.presenter.EditProfilePresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x2, which both refresh masks in executeBindings() (0x7 and 0x6) include. It does not set the
     * full-rebind bit, so listeners are not reattached; clicks read this.presenter at click time.
     */
    public void setPresenter(@Nullable com.ellelor.douwan.ui.presenter.EditProfilePresenter Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Reports id 34, the same id that setVariable accepts.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @NonNull
    public static ActivityFillProfileBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag names this layout. Any other view throws before a binding
        // is made.
        if (!"layout/activity_fill_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFillProfileBinding(bindingComponent, view);
    }

    @Override
    public final void _internalCallbackOnClick(int _internalCallbackNumber, android.view.View callbackArg_0) {
        // Cases are keyed by the ids given in the constructor, not by the mCallback field numbers.
        switch(_internalCallbackNumber) {
            case 1: {
                boolean presenterJavaLangObjectNull;
                com.ellelor.douwan.ui.presenter.EditProfilePresenter presenter = this.presenter;


                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.showPickImageDialog();
                }
                break;
            }
            case 4: {
                boolean presenterJavaLangObjectNull;
                com.ellelor.douwan.ui.presenter.EditProfilePresenter presenter = this.presenter;


                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.submit();
                }
                break;
            }
            case 2: {
                boolean presenterJavaLangObjectNull;
                com.ellelor.douwan.ui.presenter.EditProfilePresenter presenter = this.presenter;


                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.selectMale();
                }
                break;
            }
            case 3: {
                boolean presenterJavaLangObjectNull;
                com.ellelor.douwan.ui.presenter.EditProfilePresenter presenter = this.presenter;


                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.selectFemale();
                }
                break;
            }
        }
    }
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback10;
}
