/*
 * Binds a video processing screen to a VideoProcessInfo and a VideoProcessViewModel. The info
 * drives the cover image, its visibility, and the color and icon of the cover and answer controls,
 * while taps on the two icons call selectCover or selectAnswer. Unlike the presenter, the info is
 * observed, so each property change marks its own bit in dirtyFlags through onProcessInfoChange
 * and only that view group is redrawn. The bits are 0x1 whole info, 0x2 presenter, 0x4 cover path,
 * 0x8 cover visibility, 0x10 cover selection, 0x20 answer selection and 0x40 full refresh; each
 * view mask is its own bit plus 0x1 and 0x40.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.CircleImageBindings;
import com.ellelor.douwan.model.VideoProcessInfo;
import com.ellelor.douwan.ui.presenter.VideoProcessViewModel;
import com.ellelor.douwan.widget.CircleAngleImageView;
import com.ellelor.douwan.widget.CircleVideoView;

public class ActivityVideoProcessBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The video view and bottom view have no binding expressions, so mapBindings finds them by
        // these ids in slots 6 and 7, and the constructor leaves their tags alone.
        sViewsWithIds.put(R.id.video_view, 6);
        sViewsWithIds.put(R.id.bottom_view, 7);
    }

    @NonNull
    private final RelativeLayout videoContainer;
    @NonNull
    private final CircleAngleImageView coverImage;
    @NonNull
    private final TextView pictureLabel;
    @NonNull
    private final TextView answerLabel;
    @Nullable
    private final View.OnClickListener pictureClickListener;
    @Nullable
    private final View.OnClickListener answerClickListener;
    @Nullable
    private VideoProcessViewModel presenter;
    @Nullable
    private VideoProcessInfo processInfo;
    /**
     * Starts at -1, so every bit is set until the constructor's invalidateAll replaces it.
     */
    private long dirtyFlags = -1;

    @NonNull
    public final CircleVideoView videoPlayer;
    @NonNull
    public final ImageView answerIcon;
    @NonNull
    public final ImageView pictureIcon;
    @NonNull
    public final LinearLayout bottomView;

    public ActivityVideoProcessBinding(@NonNull DataBindingComponent bindingComponent,
                                       @NonNull View root) {
        // The 1 reserves one observed local field, id 0, which setProcessInfo uses to watch the
        // info.
        super(bindingComponent, root, 1);
        // There are eight slots: 0 container, 1 cover, 2 picture icon, 3 picture label, 4 answer
        // icon, 5 answer label, 6 video view and 7 bottom view.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, sViewsWithIds);
        this.bottomView = (LinearLayout) bindings[7];
        this.videoContainer = (RelativeLayout) bindings[0];
        this.videoContainer.setTag(null);
        this.coverImage = (CircleAngleImageView) bindings[1];
        this.coverImage.setTag(null);
        this.pictureLabel = (TextView) bindings[3];
        this.pictureLabel.setTag(null);
        this.answerLabel = (TextView) bindings[5];
        this.answerLabel.setTag(null);
        this.answerIcon = (ImageView) bindings[4];
        this.answerIcon.setTag(null);
        this.pictureIcon = (ImageView) bindings[2];
        this.pictureIcon.setTag(null);
        this.videoPlayer = (CircleVideoView) bindings[6];
        setRootTag(root);
        // Ids 1 and 2 are the cases in _internalCallbackOnClick: cover and answer selection. They are set on
        // the icons, not on the labels.
        this.pictureClickListener = new OnClickListener(this, 1);
        this.answerClickListener = new OnClickListener(this, 2);
        invalidateAll();
    }

    @NonNull
    public static ActivityVideoProcessBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_video_process_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoProcessBinding(bindingComponent, view);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Read once into a local, so the null check and the call use the same presenter; with no
        // presenter, or with any id other than 1 or 2, a tap does nothing.
        VideoProcessViewModel presenter = this.presenter;
        boolean presenterJavaLangObjectNull = false;

        switch (sourceId) {
            case 1: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.selectCover();
                }
                break;
            }
            case 2: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.selectAnswer();
                }
                break;
            }
        }
    }

    /**
     * updateRegistration drops the listener on the previous info and attaches one to the new info,
     * so only the current object's property changes reach onFieldChange; passing null just removes
     * the listener.
     */
    public void setProcessInfo(@Nullable VideoProcessInfo processInfo) {
        // Local field 0 is the id that onFieldChange routes to onProcessInfoChange.
        updateRegistration(0, processInfo);
        this.processInfo = processInfo;
        synchronized (this) {
            // 0x1 is in every view mask, so a new info redraws the cover, its visibility and both
            // controls.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public VideoProcessInfo getProcessInfo() {
        return processInfo;
    }

    public void setPresenter(@Nullable VideoProcessViewModel presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // 0x2 is in no mask tested in executeBindings(), so a new presenter changes no view; it is only read
            // when an icon is tapped.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 34 goes to setPresenter and id 18 to setProcessInfo; a wrong type throws
        // ClassCastException, and any other id returns false.
        if (34 == variableId) {
            setPresenter((VideoProcessViewModel) variable);
        } else if (18 == variableId) {
            setProcessInfo((VideoProcessInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onProcessInfoChange((VideoProcessInfo) object, fieldId);
        }
        return false;
    }

    // Maps a changed property of the process info to its dirty flag
    private boolean onProcessInfoChange(VideoProcessInfo processInfo, int fieldId) {
        // Field id 0 means every property of the info changed, so it marks the whole info, as a
        // new setProcessInfo would.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 7) {
            // cover path
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 44) {
            // cover picture visibility
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // cover selection
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 4) {
            // answer selection
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        // Any other property id is ignored and asks for no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String processInfoCoverPath = null;
        Drawable processInfoCoverSelectedPictureIconAndroidDrawableSetPictureProcessInfoCoverSelectedPictureIconAndroidDrawableSetOk = null;
        // Copies and clears the flags under the lock, so bits that a property change sets during
        // this pass wait for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        VideoProcessViewModel presenter = this.presenter;
        VideoProcessInfo processInfo = this.processInfo;
        Drawable processInfoAnswerSelectedAnswerIconAndroidDrawableSetAnswerProcessInfoAnswerSelectedAnswerIconAndroidDrawableSetOk = null;
        int processInfoAnswerSelectedAnswerLabelAndroidColorWhiteAnswerLabelAndroidColorDwColor888888 = 0;
        boolean processInfoAnswerSelected = false;
        int processInfoShowCoverPictureVISIBLEGONE = 0;
        boolean processInfoShowCoverPicture = false;
        int processInfoCoverSelectedPictureLabelAndroidColorWhiteProcessInfoCoverSelectedPictureLabelAndroidColorDwColor888888 = 0;
        boolean processInfoCoverSelected = false;

        // 0x7d is the union of the four view masks below; a pass with only 0x2, a new presenter,
        // skips all the value reads.
        if ((dirtyFlags & 0x7dL) != 0) {
            if ((dirtyFlags & 0x45L) != 0) {
                // A null info gives a null path, which is still passed to bindImageUrl.
                processInfoCoverPath = ((processInfo) != (null) ? (processInfo.getCoverPath()) : (null));
            }
            if ((dirtyFlags & 0x49L) != 0) {
                // With null info each flag reads false, so the cover is hidden and both controls
                // show their unselected grey look.
                processInfoShowCoverPicture = processInfo != null ? processInfo.isShowCoverPicture() : false;
            }
            if ((dirtyFlags & 0x61L) != 0) {
                processInfoAnswerSelected = (processInfo) != (null) ? processInfo.isAnswerSelected() : (false);
            }
            if ((dirtyFlags & 0x51L) != 0) {
                processInfoCoverSelected = processInfo != null ? processInfo.isCoverSelected() : false;
            }
            if ((dirtyFlags & 0x49L) != 0) {
                // Visibility follows isShowCoverPicture directly: true gives VISIBLE and false
                // gives GONE.
                processInfoShowCoverPictureVISIBLEGONE = ((processInfoShowCoverPicture) ? (View.VISIBLE) : (View.GONE));
                if ((dirtyFlags & 0x49L) != 0) {
                    if (processInfoShowCoverPicture) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                // Example: a selected answer gives a white label and the small_video_set_ok icon,
                // and an unselected one gives dw_color_888888 and small_video_set_answer.
                processInfoAnswerSelectedAnswerLabelAndroidColorWhiteAnswerLabelAndroidColorDwColor888888 = ((processInfoAnswerSelected) ? (getColorFromResource(answerLabel, R.color.white)) : (getColorFromResource(answerLabel, R.color.dw_color_888888)));
                if ((dirtyFlags & 0x61L) != 0) {
                    if (processInfoAnswerSelected) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    }
                }
                processInfoAnswerSelectedAnswerIconAndroidDrawableSetAnswerProcessInfoAnswerSelectedAnswerIconAndroidDrawableSetOk = ((processInfoAnswerSelected) ? (getDrawableFromResource(answerIcon, R.drawable.small_video_set_ok)) : (getDrawableFromResource(answerIcon, R.drawable.small_video_set_answer)));
            }
            // Example: a cover selection change arrives as field id 8 and sets only 0x10, so only
            // this block and its apply step run, leaving the cover image and the answer control
            // untouched.
            if ((dirtyFlags & 0x51L) != 0) {
                processInfoCoverSelectedPictureLabelAndroidColorWhiteProcessInfoCoverSelectedPictureLabelAndroidColorDwColor888888 = ((processInfoCoverSelected) ? (getColorFromResource(pictureLabel, R.color.white)) : (getColorFromResource(pictureLabel, R.color.dw_color_888888)));
                if ((dirtyFlags & 0x51L) != 0) {
                    if (processInfoCoverSelected) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                    }
                }
                // The cover control follows the same rule, with small_video_set_picture as its
                // unselected icon.
                processInfoCoverSelectedPictureIconAndroidDrawableSetPictureProcessInfoCoverSelectedPictureIconAndroidDrawableSetOk = ((processInfoCoverSelected) ? (getDrawableFromResource(pictureIcon, R.drawable.small_video_set_ok)) : (getDrawableFromResource(pictureIcon, R.drawable.small_video_set_picture)));
            }
        }
        // Each apply step tests the same mask that computed its value, so a view is written only
        // with a value read in this pass.
        if ((dirtyFlags & 0x45L) != 0) {
            CircleImageBindings.bindImageUrl(this.coverImage, processInfoCoverPath);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            this.coverImage.setVisibility(processInfoShowCoverPictureVISIBLEGONE);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            this.pictureLabel.setTextColor(processInfoCoverSelectedPictureLabelAndroidColorWhiteProcessInfoCoverSelectedPictureLabelAndroidColorDwColor888888);
            ImageViewBindingAdapter.setImageDrawable(this.pictureIcon, processInfoCoverSelectedPictureIconAndroidDrawableSetPictureProcessInfoCoverSelectedPictureIconAndroidDrawableSetOk);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.answerLabel.setTextColor(processInfoAnswerSelectedAnswerLabelAndroidColorWhiteAnswerLabelAndroidColorDwColor888888);
            ImageViewBindingAdapter.setImageDrawable(this.answerIcon, processInfoAnswerSelectedAnswerIconAndroidDrawableSetAnswerProcessInfoAnswerSelectedAnswerIconAndroidDrawableSetOk);
        }
        // The listeners never change, so they are attached only on a full refresh; they read the
        // presenter when tapped.
        if ((dirtyFlags & 0x40L) != 0) {
            this.answerIcon.setOnClickListener(answerClickListener);
            this.pictureIcon.setOnClickListener(pictureClickListener);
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
            // Overwrites pending bits with 0x40. Every mask tested in executeBindings() contains
            // 0x40, so nothing pending is skipped.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }
}
