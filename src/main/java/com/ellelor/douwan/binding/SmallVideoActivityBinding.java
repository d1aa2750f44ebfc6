/*
 * Binds the small-video screen. executeBindings fills the time, nickname, avatar and praise count
 * from a VideoInfo, and three click listeners send the back, more and praise buttons to a
 * VideoPresenter through _internalCallbackOnClick. setVideoInfo and setPresenter store their
 * values, set a dirty bit and request a rebind. The click handler reads the presenter and video
 * info at click time rather than from the last bind. The status bar, video view and save progress
 * are exposed for outside use but are never bound here.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.binding2.TextBindings;
import com.ellelor.douwan.model.VideoInfo;
import com.ellelor.douwan.ui.presenter.VideoPresenter;
import com.ellelor.douwan.widget.CircleImageView;
import com.ellelor.douwan.widget.CircleTextProgressbar;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Binds the small-video screen: back, more and praise buttons, time, nickname, avatar and praise
 * count from a VideoInfo, with clicks routed to a VideoPresenter.
 */
public class SmallVideoActivityBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id instead of binding tags; each id maps to the slot the constructor
     * reads it from.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    private final ImageView backButton;
    @NonNull
    private final TextView timeText;
    @NonNull
    private final TextView nicknameText;
    @NonNull
    public final CircleImageView avatarImage;
    @NonNull
    public final CircleTextProgressbar saveProgress;
    @NonNull
    public final LinearLayout statusBar;
    @NonNull
    public final ImageView moreButton;
    @NonNull
    public final ImageView praiseButton;
    @NonNull
    public final TextView praiseCountText;
    @NonNull
    public final TXCloudVideoView videoView;
    @Nullable
    private final View.OnClickListener moreClickListener;
    @Nullable
    private final View.OnClickListener praiseClickListener;
    @Nullable
    private final View.OnClickListener backClickListener;
    @Nullable
    private VideoInfo videoInfo;
    @Nullable
    private VideoPresenter presenter;
    /**
     * Starts at -1 so the object counts as dirty until the constructor's invalidateAll sets it to
     * 4. Bit 1 marks a new presenter, 2 new video info and 4 a full rebind.
     */
    private long mDirtyFlags = -1;

    static {
        // Slots 8 to 10 are reached by id, which is why the constructor does not clear their tags
        // as it does for slots 0 to 7.
        sViewsWithIds.put(R.id.status_bar, 8);
        sViewsWithIds.put(R.id.video_view, 9);
        sViewsWithIds.put(R.id.save_progress, 10);
    }

    public SmallVideoActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed-field slots are reserved, so onFieldChange has nothing to handle and always
        // returns false.
        super(bindingComponent, root, 0);
        // Eleven slots in total: 0 to 7 found by binding tag and 8 to 10 by id.
        Object[] objects = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.rootFrame = (FrameLayout) objects[0];
        this.rootFrame.setTag(null);
        this.backButton = (ImageView) objects[1];
        this.backButton.setTag(null);
        this.timeText = (TextView) objects[3];
        this.timeText.setTag(null);
        this.nicknameText = (TextView) objects[5];
        this.nicknameText.setTag(null);
        this.avatarImage = (CircleImageView) objects[4];
        this.avatarImage.setTag(null);
        this.saveProgress = (CircleTextProgressbar) objects[10];
        this.statusBar = (LinearLayout) objects[8];
        this.moreButton = (ImageView) objects[2];
        this.moreButton.setTag(null);
        this.praiseButton = (ImageView) objects[6];
        this.praiseButton.setTag(null);
        this.praiseCountText = (TextView) objects[7];
        this.praiseCountText.setTag(null);
        this.videoView = (TXCloudVideoView) objects[9];
        setRootTag(root);
        // Ids 1, 2 and 3 are the sourceId cases handled in _internalCallbackOnClick(...).
        this.moreClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.praiseClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // No included bindings exist, so only this object's own flags count.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 both attaches the click listeners and refreshes the video fields, because mask
            // 6 includes it.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        String ctimeData = null;
        int timeTextVisibility = 0;
        String nicknameDataJavaLangStringNickname = null;
        String praisesString = null;
        long dirtyFlags = 0;
        String avatarDataJavaLangStringAvatar = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        VideoPresenter videoPresenter = this.presenter;
        VideoInfo videoInfoData = this.videoInfo;
        // Mask 6 is bits 2 and 4, so a new VideoInfo or a full rebind refreshes the fields. A
        // presenter change (bit 1) alone does nothing here, because clicks read this.presenter
        // directly.
        if ((dirtyFlags & 6) != 0) {
            int praisesData = 0;
            int videoState = 0;
            // With null video info the defaults apply: praises 0, state 0 and null strings. That
            // gives the praise text "0", an invisible time text, an empty nickname and the
            // placeholder avatar.
            if (videoInfoData != null) {
                praisesData = videoInfoData.getPraises();
                ctimeData = videoInfoData.getCtime();
                videoState = videoInfoData.getState();
                nicknameDataJavaLangStringNickname = videoInfoData.getNickName();
                avatarDataJavaLangStringAvatar = videoInfoData.getAvatar();
            }
            // The count is shown as a plain decimal string, for example 12 becomes "12".
            String praisesDataJavaLangString = java.lang.String.valueOf(praisesData);
            // The time text is only shown for videos in state 3.
            int videoStateEQ3 = videoState == 3 ? 1 : 0;
            if ((dirtyFlags & 6) != 0) {
                if (videoStateEQ3 != 0) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            // INVISIBLE rather than GONE keeps the time text's space in the layout when it is
            // hidden.
            if (videoStateEQ3 == 0) {
                timeTextVisibility = View.INVISIBLE;
            } else {
                timeTextVisibility = View.VISIBLE;
            }
            praisesString = praisesDataJavaLangString;
        }
        // The click listeners are attached only on a full rebind, since they never change.
        if ((4 & dirtyFlags) != 0) {
            this.backButton.setOnClickListener(this.backClickListener);
            this.moreButton.setOnClickListener(this.moreClickListener);
            this.praiseButton.setOnClickListener(this.praiseClickListener);
        }
        if ((6 & dirtyFlags) != 0) {
            this.timeText.setVisibility(timeTextVisibility);
            // The time text is formatted from the when_question_bank string and the ctime value by
            // TextBindings.bindVideoFormat.
            TextBindings.bindVideoFormat(this.timeText, this.timeText.getResources().getString(R.string.when_question_bank), ctimeData);
            TextViewBindingAdapter.setText(this.nicknameText, nicknameDataJavaLangStringNickname);
            // def_avatar_middle serves as both drawables passed to bindUrlWithPlaceholder, for
            // example while loading and when the avatar URL is null.
            ImageBindings.bindUrlWithPlaceholder(this.avatarImage, avatarDataJavaLangStringAvatar, getDrawableFromResource(this.avatarImage, R.drawable.def_avatar_middle), getDrawableFromResource(this.avatarImage, R.drawable.def_avatar_middle));
            TextViewBindingAdapter.setText(this.praiseCountText, praisesString);
        }
    }

    @NonNull
    public static SmallVideoActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must carry this layout tag; any other view throws a RuntimeException.
        if ("layout/activity_small_video_0".equals(view.getTag())) {
            return new SmallVideoActivityBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Nullable
    public VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    public void setVideoInfo(@Nullable VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // Notifies observers of variable id 52, and bit 2 makes the next pass refresh the video
        // fields.
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    public void setPresenter(@Nullable VideoPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 1 only forces a pass; no view depends on it, because the presenter is read at
            // click time.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 34 sets the presenter and id 52 the video info; any other id returns false.
        if (34 == variableId) {
            setPresenter((VideoPresenter) variable);
        } else if (52 != variableId) {
            return false;
        } else {
            setVideoInfo((VideoInfo) variable);
        }
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = true;
        boolean viewModelJavaLangObjectNull3;
        switch (sourceId) {
            case 1:
                // Back: calls goBack when a presenter exists, otherwise the click is ignored.
                VideoPresenter viewModelPresenter = this.presenter;
                if (viewModelPresenter == null) {
                    viewModelJavaLangObjectNull3 = false;
                } else {
                    viewModelJavaLangObjectNull3 = true;
                }
                if (viewModelJavaLangObjectNull3) {
                    viewModelPresenter.goBack();
                    return;
                }
                return;
            case 2:
                // More: passes the more button as the anchor together with the current video info,
                // which may be null.
                VideoInfo modelData = this.videoInfo;
                VideoPresenter viewModelPresenter2 = this.presenter;
                if (viewModelPresenter2 == null) {
                    viewModelJavaLangObjectNull3 = false;
                } else {
                    viewModelJavaLangObjectNull3 = true;
                }
                if (viewModelJavaLangObjectNull3) {
                    viewModelPresenter2.showMoreMenu(this.moreButton, modelData);
                    return;
                }
                return;
            case 3:
                // Praise: passes the current video info to praiseVideo; nothing happens without a
                // presenter.
                VideoInfo modelData2 = this.videoInfo;
                VideoPresenter viewModelPresenter3 = this.presenter;
                if (viewModelPresenter3 == null) {
                    viewModelJavaLangObjectNull = false;
                }
                if (viewModelJavaLangObjectNull) {
                    viewModelPresenter3.praiseVideo(modelData2);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
