/*
 * Binds a release screen's views to a VideoReleaseInfo model and an ExitVideoDialogPresenter
 * handler. Setters and property changes OR bits into dirtyFlags, and executeBindings copies,
 * clears and applies them mask by mask. bottomNeedGone hides rootLayout and makes the expand icon
 * non-clickable, and expanded picks the expand or collapse drawable. The title and the three
 * answer strings are copied into their text views. Taps on the three wired views reach the handler
 * that is current at tap time. The expand icon's listener is re-set on each bottomNeedGone pass,
 * and the other two are set on full invalidation.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.VideoReleaseInfo;
import com.ellelor.douwan.ui.presenter.ExitVideoDialogPresenter;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoReleaseBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These ids fill slots 9 to 11. Those three views keep their tags, while the constructor
        // clears the tags of the other views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar, 9);
        sViewsWithIds.put(R.id.video_view, 10);
        sViewsWithIds.put(R.id.bottom_answer_title_layout, 11);
    }

    /**
     * Bits: 0x1 release info replaced or fully changed, 0x2 handler, 0x4 bottomNeedGone, 0x8
     * expanded, 0x10 floatTitle, 0x20 oneAnswer, 0x40 twoAnswer, 0x80 threeAnswer, 0x100 full
     * invalidation. Each view mask is 0x101 plus that view's own property bit.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private ExitVideoDialogPresenter handler;
    @Nullable
    private VideoReleaseInfo releaseInfo;
    @Nullable
    private final View.OnClickListener clickListener1;
    @Nullable
    private final View.OnClickListener clickListener2;
    @Nullable
    private final View.OnClickListener clickListener3;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout bottomAnswerTitleLayout;
    @NonNull
    private final FrameLayout expandFrame;
    @NonNull
    private final ImageView expandIcon;
    @NonNull
    private final TextView floatTitleText;
    @NonNull
    private final TextView oneAnswerText;
    @NonNull
    private final TextView twoAnswerText;
    @NonNull
    private final TextView threeAnswerText;
    @NonNull
    public final LinearLayout videoContainer;
    @NonNull
    public final RelativeLayout answerLayout;
    @NonNull
    public final RelativeLayout expandLayout;
    @NonNull
    public final TXCloudVideoView videoView;

    public VideoReleaseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Twelve slots; slot 0 is the root, expandFrame.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.bottomAnswerTitleLayout = (RelativeLayout) bindings[11];
        this.expandFrame = (FrameLayout) bindings[0];
        this.expandFrame.setTag(null);
        this.expandIcon = (ImageView) bindings[2];
        this.expandIcon.setTag(null);
        this.floatTitleText = (TextView) bindings[3];
        this.floatTitleText.setTag(null);
        this.oneAnswerText = (TextView) bindings[4];
        this.oneAnswerText.setTag(null);
        this.twoAnswerText = (TextView) bindings[5];
        this.twoAnswerText.setTag(null);
        this.threeAnswerText = (TextView) bindings[6];
        this.threeAnswerText.setTag(null);
        this.videoContainer = (LinearLayout) bindings[9];
        this.answerLayout = (RelativeLayout) bindings[7];
        this.answerLayout.setTag(null);
        this.expandLayout = (RelativeLayout) bindings[8];
        this.expandLayout.setTag(null);
        this.videoView = (TXCloudVideoView) bindings[10];
        setRootTag(root);
        // listeners
        this.clickListener1 = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.clickListener2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.clickListener3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @NonNull
    public static VideoReleaseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_video_release_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoReleaseBinding(bindingComponent, view);
    }

    /**
     * Unlisted ids return false and leave the flags alone. Example: fieldId 5 sets 0x4, which
     * matches only mask 0x105, so just rootLayout's visibility and the expand icon's clickability
     * refresh.
     */
    private boolean onReleaseInfoChanged(VideoReleaseInfo ReleaseInfo,
                                         int fieldId) {
        boolean result = true;
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x1L;
            }
        }
        // bottomNeedGone
        else if (fieldId == 5) {
            synchronized (this) {
                    this.dirtyFlags |= 0x4L;
            }
        }
        // expanded
        else if (fieldId == 14) {
            synchronized (this) {
                    this.dirtyFlags |= 0x8L;
            }
        }
        // floatTitle
        else if (fieldId == 16) {
            synchronized (this) {
                    this.dirtyFlags |= 0x10L;
            }
        }
        // oneAnswer
        else if (fieldId == 29) {
            synchronized (this) {
                    this.dirtyFlags |= 0x20L;
            }
        }
        // twoAnswer
        else if (fieldId == 49) {
            synchronized (this) {
                    this.dirtyFlags |= 0x40L;
            }
        }
        // threeAnswer
        else if (fieldId == 47) {
            synchronized (this) {
                    this.dirtyFlags |= 0x80L;
            }
        }
        else {
            result = false;
        }
        return result;
    }

    @Override
    public final void _internalCallbackOnClick(int callbackId, View callbackArg_0) {
        // Each case reads the current handler, so a tap with no handler set does nothing.
        switch (callbackId) {
            case 1: {
                ExitVideoDialogPresenter handler = this.handler;
                if (handler != null) {
                    handler.onExpandIconClick();
                }
                break;
            }
            case 2: {
                ExitVideoDialogPresenter handler = this.handler;
                if (handler != null) {
                    handler.onBack();
                }
                break;
            }
            case 3: {
                ExitVideoDialogPresenter handler = this.handler;
                if (handler != null) {
                    handler.onRetry();
                }
                break;
            }
            default:
                break;
        }
    }

    public void setReleaseInfo(@Nullable VideoReleaseInfo ReleaseInfo) {
        // The observer moves to the new object before it is stored. Id 18 matches the mapping in
        // setVariable.
        updateRegistration(0, ReleaseInfo);
        this.releaseInfo = ReleaseInfo;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public VideoReleaseInfo getReleaseInfo() {
        return releaseInfo;
    }

    /**
     * 0x2 is tested by no mask, so no view is redrawn. The listeners pick up the new handler on
     * the next tap.
     */
    public void setHandler(@Nullable ExitVideoDialogPresenter Handler) {
        this.handler = Handler;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setHandler((ExitVideoDialogPresenter) variable);
        }
        else if (18 == variableId) {
            setReleaseInfo((VideoReleaseInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onReleaseInfoChanged((VideoReleaseInfo) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ExitVideoDialogPresenter handler = this.handler;
        Drawable expandDrawable = null;
        String floatTitle = null;
        String threeAnswer = null;
        VideoReleaseInfo releaseInfo = this.releaseInfo;
        String twoAnswer;
        int rootLayoutVisibility;
        boolean expandIconClickable;
        String oneAnswer;

        // 0x1fd is every bit except the handler's 0x2.
        if ((dirtyFlags & 0x1fdL) != 0L) {
            if ((dirtyFlags & 0x121L) != 0L && releaseInfo != null) {
                oneAnswer = releaseInfo.getOneAnswer();
            } else {
                oneAnswer = null;
            }

            // With no release info, bottomNeedGone counts as false, so rootLayout is VISIBLE and
            // the expand icon clickable. When true, rootLayout becomes GONE and the icon keeps its
            // listener but cannot be tapped.
            if ((dirtyFlags & 0x105L) != 0L) {
                boolean bottomNeedGone;
                if (releaseInfo != null) {
                    bottomNeedGone = releaseInfo.isBottomNeedGone();
                } else {
                    bottomNeedGone = false;
                }
                if ((dirtyFlags & 0x105L) != 0L) {
                    if (bottomNeedGone) {
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                    }
                }
                expandIconClickable = !bottomNeedGone;
                rootLayoutVisibility = bottomNeedGone ? View.GONE : View.VISIBLE;
            } else {
                // These defaults are not applied, because the view writes below test the same
                // masks as the computations.
                expandIconClickable = false;
                rootLayoutVisibility = 0;
            }

            if ((dirtyFlags & 0x111L) != 0L && releaseInfo != null) {
                floatTitle = releaseInfo.getFloatTitle();
            }

            if ((dirtyFlags & 0x181L) != 0L && releaseInfo != null) {
                threeAnswer = releaseInfo.getThreeAnswer();
            }

            // A missing release info counts as not expanded, so expand_icon shows; true switches
            // to collapse_icon.
            if ((dirtyFlags & 0x109L) != 0L) {
                boolean expanded;
                if (releaseInfo != null) {
                    expanded = releaseInfo.isExpanded();
                } else {
                    expanded = false;
                }
                if ((dirtyFlags & 0x109L) != 0L) {
                    if (expanded) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if (expanded) {
                    expandDrawable = getDrawableFromResource(this.expandIcon, R.drawable.collapse_icon);
                }
                else {
                    expandDrawable = getDrawableFromResource(this.expandIcon, R.drawable.expand_icon);
                }
            }

            if ((dirtyFlags & 0x141L) != 0L && releaseInfo != null) {
                twoAnswer = releaseInfo.getTwoAnswer();
            } else {
                twoAnswer = null;
            }
        } else {
            rootLayoutVisibility = 0;
            twoAnswer = null;
            floatTitle = null;
            expandIconClickable = false;
            threeAnswer = null;
            oneAnswer = null;
            expandDrawable = null;
        }

        if ((dirtyFlags & 0x105L) != 0L) {
            this.rootLayout.setVisibility(rootLayoutVisibility);
            // Passing expandIconClickable makes the icon non-clickable whenever the bottom is
            // gone, even though a listener is attached.
            ViewBindingAdapter.setOnClick(this.expandIcon, clickListener2, expandIconClickable);
        }
        if ((dirtyFlags & 0x109L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.expandIcon, expandDrawable);
        }
        if ((dirtyFlags & 0x111L) != 0L) {
            TextViewBindingAdapter.setText(this.floatTitleText, floatTitle);
        }
        if ((dirtyFlags & 0x121L) != 0L) {
            TextViewBindingAdapter.setText(this.oneAnswerText, oneAnswer);
        }
        if ((dirtyFlags & 0x141L) != 0L) {
            TextViewBindingAdapter.setText(this.twoAnswerText, twoAnswer);
        }
        if ((dirtyFlags & 0x181L) != 0L) {
            TextViewBindingAdapter.setText(this.threeAnswerText, threeAnswer);
        }
        // 0x100 comes only from invalidateAll, so these two listeners are set on the first pass
        // and after each full invalidation.
        if ((dirtyFlags & 0x100L) != 0L) {
            this.answerLayout.setOnClickListener(clickListener1);
            this.expandLayout.setOnClickListener(clickListener3);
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

    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x100 discards other pending bits. Because 0x100 is in every view
                // mask, all views still refresh.
                dirtyFlags = 0x100L;
        }
        requestRebind();
    }
}
