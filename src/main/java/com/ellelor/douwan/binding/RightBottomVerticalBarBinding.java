/*
 * Binds a vertical bar layout to a QuestionInfo and an AnswerVideoPresenter: the original poster's
 * name and avatar, a praise count, and a praise button. setQuestionInfo and setCallback each store
 * their value, OR a bit into mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock and updates only the views whose mask matches. A praise click
 * goes through praiseListener into _internalCallbackOnClick, which reads the current callback and
 * questionInfo when the click arrives, so changing either one needs no view update. Instances come
 * from bind, which requires the root view to carry this layout's tag.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.ui.presenter.AnswerVideoPresenter;
import com.ellelor.douwan.widget.CircleImageView;

public class RightBottomVerticalBarBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * with no included layouts and no id-only views, every view reaches the bindings array through
     * its layout tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * pending-change bits: 1 for callback, 2 for questionInfo, 4 for a full rebind; setters OR
     * their bit in, and executeBindings swaps the whole value for zero under the same lock.
     */
    private long mDirtyFlags;
    @Nullable
    private AnswerVideoPresenter callback;
    @NonNull
    public final LinearLayout barLayout;
    @NonNull
    public final CircleImageView ivOriginAvatar;
    @NonNull
    public final ImageView ivPraise;
    @Nullable
    private final View.OnClickListener praiseListener;
    @Nullable
    private QuestionInfo questionInfo;
    @NonNull
    private final TextView tvOriginUserName;
    @NonNull
    public final TextView tvPraises;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public RightBottomVerticalBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // the -1 does not survive construction: invalidateAll at the end of the constructor
        // overwrites it, leaving only bit 4 set.
        this.mDirtyFlags = -1;
        // five slots, index 0 for the bar itself through 4 for the praise count, matching the
        // reads below.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.tvOriginUserName = (TextView) bindings[2];
        this.tvOriginUserName.setTag(null);
        this.ivOriginAvatar = (CircleImageView) bindings[1];
        this.ivOriginAvatar.setTag(null);
        this.barLayout = (LinearLayout) bindings[0];
        this.barLayout.setTag(null);
        this.ivPraise = (ImageView) bindings[3];
        this.ivPraise.setTag(null);
        this.tvPraises = (TextView) bindings[4];
        this.tvPraises.setTag(null);
        setRootTag(root);
        this.praiseListener = new OnClickListener(this, 1);
        // runs last so that the first full rebind it schedules fills every view and attaches
        // praiseListener.
        invalidateAll();
    }

    @NonNull
    public static RightBottomVerticalBarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // a view inflated from any other layout, or with no tag at all, fails the equals check and
        // gets a RuntimeException naming the tag it had.
        if ("layout/right_bottom_vertical_bar_0".equals(view.getTag())) {
            return new RightBottomVerticalBarBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // the flag drops to 0 when no callback is set, so a click before setCallback does nothing;
        // sourceId goes unchecked because 1 is the only source; a null questionInfo is passed to
        // praise as is.
        int videoInfo_Callback = 1;
        AnswerVideoPresenter answerVideoPresenter = this.callback;
        QuestionInfo answerVideoInfoQuestionInfo = this.questionInfo;
        if (answerVideoPresenter == null) {
            videoInfo_Callback = 0;
        }
        if (videoInfo_Callback != 0) {
            answerVideoPresenter.praise(answerVideoInfoQuestionInfo);
        }
    }

    public void setQuestionInfo(@Nullable QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        synchronized (this) {
            // bit 2 falls inside mask 6, so the next rebind refreshes the name, its visibility,
            // the avatar and the praise count together.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    public void setCallback(@Nullable AnswerVideoPresenter callback) {
        this.callback = callback;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // bit 1 is tested by no mask in executeBindings; the click handler fetches callback when a
        // click happens.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // ids 34 and 46 go to the two setters, and any other id returns false; a value of the
        // wrong type throws ClassCastException.
        if (34 == variableId) {
            setCallback((AnswerVideoPresenter) variable);
        } else if (46 == variableId) {
            setQuestionInfo((QuestionInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // returns false for every field, so no field change leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // a setter that runs while this method works ORs a new bit in after the reset, so its
            // change waits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AnswerVideoPresenter answerVideoPresenter = this.callback;
        String answerVideoInfoQuestionInfoOriginAvatar = null;
        int answerVideoInfoQuestionInfoPraises = 0;
        String stringValueOfQuestionInfoPraises = null;
        String answerVideoInfoQuestionInfoOriginUserName = null;
        int TextViewTvOriginUserNameAndroidVisibility = 0;
        QuestionInfo answerVideoInfoQuestionInfo = this.questionInfo;
        // mask 6 means a new questionInfo or a full rebind. With a null questionInfo the defaults
        // stand: a null avatar URL, praises 0 shown as "0", and a null name, which
        // TextUtils.isEmpty treats as empty, so the name view is hidden. Example: praises 15 gives
        // the text "15".
        if ((dirtyFlags & 6) != 0) {
            if (answerVideoInfoQuestionInfo != null) {
                answerVideoInfoQuestionInfoOriginAvatar = answerVideoInfoQuestionInfo.getOriginAvatar();
                answerVideoInfoQuestionInfoPraises = answerVideoInfoQuestionInfo.getPraises();
                answerVideoInfoQuestionInfoOriginUserName = answerVideoInfoQuestionInfo.getOriginUserName();
            }
            stringValueOfQuestionInfoPraises = String.valueOf(answerVideoInfoQuestionInfoPraises);
            boolean textUtilsIsEmptyAnswerVideoInfoQuestionInfoOriginUserName = TextUtils.isEmpty(answerVideoInfoQuestionInfoOriginUserName);
            if ((dirtyFlags & 6) != 0) {
                if (textUtilsIsEmptyAnswerVideoInfoQuestionInfoOriginUserName) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if (textUtilsIsEmptyAnswerVideoInfoQuestionInfoOriginUserName) {
                TextViewTvOriginUserNameAndroidVisibility = View.GONE;
            } else {
                TextViewTvOriginUserNameAndroidVisibility = View.VISIBLE;
            }
        }
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.tvOriginUserName, answerVideoInfoQuestionInfoOriginUserName);
            this.tvOriginUserName.setVisibility(TextViewTvOriginUserNameAndroidVisibility);
            // the same default avatar drawable is passed for both drawable arguments.
            ImageBindings.bindUrlWithPlaceholder(this.ivOriginAvatar, answerVideoInfoQuestionInfoOriginAvatar, getDrawableFromResource(this.ivOriginAvatar, R.drawable.def_avatar_middle), getDrawableFromResource(this.ivOriginAvatar, R.drawable.def_avatar_middle));
            TextViewBindingAdapter.setText(this.tvPraises, stringValueOfQuestionInfoPraises);
        }
        // bit 4 is only set by invalidateAll, so the listener is attached on a full rebind
        if ((dirtyFlags & 4) != 0) {
            this.ivPraise.setOnClickListener(this.praiseListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            // any nonzero bit counts as pending, including the full-rebind bit the constructor
            // leaves, until executeBindings clears it.
            if (this.mDirtyFlags != 0) {
                pending = true;
            } else {
                pending = false;
            }
        }
        return pending;
    }

    public void invalidateAll() {
        synchronized (this) {
            // assigns rather than ORs, because bit 4 is inside every mask tested in
            // executeBindings.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }
}
