/*
 * setVideo registers the video as the binding's one observed object in slot 0, so property changes
 * on it come back through onFieldChange and markVideoDirty as dirty bits. executeBindings copies
 * and clears the flags under the lock and recomputes only what those bits cover. The video and
 * full-rebind bits refresh the cover and both icon visibilities, while bit 0x4 alone redraws only
 * the praise count. Click callbacks read listener and video at click time, so the latest values
 * are used without rebinding.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.model.UserVideos;
import com.ellelor.douwan.ui.presenter.UserVideosPresenter;
import com.ellelor.douwan.widget.RoundImageView.RoundedImageView;

/**
 * Binds one video list card: cover, state and red-packet icons, and praise count. Card and red-packet
 * clicks go to the UserVideosPresenter.
 */
public class VideoListItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    private final View.OnClickListener redPacketClickListener;
    @NonNull
    private final PercentFrameLayout rootLayout;
    @Nullable
    private final View.OnClickListener itemClickListener;
    // views
    @NonNull
    private final CardView cardView;
    @NonNull
    private final RoundedImageView coverImage;
    @NonNull
    private final TextView praiseCount;
    /**
     * Bits: 0x1 video replaced or wholly changed, 0x2 listener, 0x4 video field 33 changed, 0x8
     * full rebind. The combined masks are 0x9 for the cover and icons and 0xd for the praise text.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private UserVideosPresenter listener;
    @NonNull
    public final ImageView redPacketIcon;
    @Nullable
    private UserVideos.Video video;
    @NonNull
    public final ImageView stateIcon;

    public VideoListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable local fields. Slot 0 holds the video registered in
        // setVideo.
        super(bindingComponent, root, 1);
        // All six views carry binding tags, so no id table is needed and slots follow layout
        // order, with praiseCount last at 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (PercentFrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cardView = (CardView) bindings[1];
        this.cardView.setTag(null);
        this.coverImage = (RoundedImageView) bindings[2];
        this.coverImage.setTag(null);
        this.praiseCount = (TextView) bindings[5];
        this.praiseCount.setTag(null);
        this.redPacketIcon = (ImageView) bindings[4];
        this.redPacketIcon.setTag(null);
        this.stateIcon = (ImageView) bindings[3];
        this.stateIcon.setTag(null);
        setRootTag(root);
        // listeners
        this.redPacketClickListener = new OnClickListener(this, 2);
        this.itemClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static VideoListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/video_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoListItemBinding(bindingComponent, view);
    }

    /**
     * fieldId 0, which data binding uses for a change to the whole object, marks the video bit.
     * fieldId 33 marks only the praise bit. Any other field returns false, so no rebind is
     * scheduled for it.
     */
    private boolean markVideoDirty(UserVideos.Video target, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 33) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        UserVideosPresenter listener;
        UserVideos.Video video;
        // sourceId 1 is the card and opens the video. sourceId 2 is the red-packet icon, which is
        // handed to the presenter together with the video. A null listener makes either click do
        // nothing, and a null video is passed through.
        switch (sourceId) {
            case 1:
                listener = this.listener;
                video = this.video;
                boolean listenerNotNull = (listener != null);
                if (listenerNotNull) {
                    listener.onVideoClick(video);
                }
                break;
            case 2:
                listener = this.listener;
                video = this.video;
                listenerNotNull = (listener != null);
                if (listenerNotNull) {
                    listener.receiveRedPacket(this.redPacketIcon, video);
                }
                break;
        }
    }

    public void setVideo(@Nullable UserVideos.Video video) {
        // Registering before assigning moves observation to the new video, so changes on a
        // replaced video no longer dirty this binding. A null video just drops the registration.
        updateRegistration(0, video);
        this.video = video;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    public void setListener(@Nullable UserVideosPresenter listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setListener((UserVideosPresenter) variable);
        }
        else if (51 == variableId) {
            setVideo((UserVideos.Video) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, and any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return markVideoDirty((UserVideos.Video) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final String videoCover;
        final boolean videoState;
        final boolean videoPacketState;
        final int redPacketIconVideoPacketStateViewVISIBLEViewGONE;
        final UserVideosPresenter listener1 = listener;
        final UserVideos.Video video1 = video;
        int stateIconVideoStateViewVISIBLEViewGONE = 0;
        int videoStatePresenterSCUESS;
        int videoPacketState1;

        String videoPraisesString = null;

        // 0xd covers the video, praise-field and full-rebind bits. If none of them is set, nothing
        // is computed and only the listener step below can run.
        if ((dirtyFlags & 0xdL) != 0) {

            // Cover and icon values need the video bit (0x1) or a full rebind (0x8). A praise-only
            // change (0x4) skips this branch and leaves placeholders, which are never applied
            // because the view update below also tests 0x9.
            if ((dirtyFlags & 0x9L) != 0) {

                    if (video1 != null) {
                        videoStatePresenterSCUESS = video1.getState();
                        videoPacketState1 = video1.getPacketState();
                        // read video.cover
                        videoCover = video1.getCover();
                    } else {
                        // A null video is treated as state 0 and packet state 0, so both icons
                        // become GONE and the cover URL is null.
                        videoStatePresenterSCUESS = 0;
                        videoPacketState1 = 0;
                        videoCover = null;
                    }

                    // State 3 shows the state icon and packet state 1 shows the red-packet icon; any
                    // other value sets them to GONE.
                    videoState = (videoStatePresenterSCUESS == 3);
                    videoPacketState = (videoPacketState1 == 1);
                // These branches only record the chosen visibility in bits 0x10 to 0x80 of the
                // local copy. mDirtyFlags is not touched.
                if((dirtyFlags & 0x9L) != 0) {
                    if(videoState) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0x9L) != 0) {
                    if(videoPacketState) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }


                    redPacketIconVideoPacketStateViewVISIBLEViewGONE = videoPacketState ? View.VISIBLE : View.GONE;
                    stateIconVideoStateViewVISIBLEViewGONE = videoState ? View.VISIBLE : View.GONE;
            } else {
                videoCover = null;
                redPacketIconVideoPacketStateViewVISIBLEViewGONE = 0;
            }
            // read Video.getPraises()
            videoPraisesString = String.valueOf(video1 != null ? video1.getPraises() : 0);
        } else {
            videoCover = null;
            redPacketIconVideoPacketStateViewVISIBLEViewGONE = 0;
        }
        // Click listeners are attached only on a full rebind, since they read listener and video
        // when clicked.
        if ((dirtyFlags & 0x8L) != 0) {
            this.cardView.setOnClickListener(itemClickListener);
            this.redPacketIcon.setOnClickListener(redPacketClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            ImageBindings.bindUrl(this.coverImage, videoCover);
            this.redPacketIcon.setVisibility(redPacketIconVideoPacketStateViewVISIBLEViewGONE);
            this.stateIcon.setVisibility(stateIconVideoStateViewVISIBLEViewGONE);
        }
        // The praise text is refreshed for any bit in 0xd. For example, 12 praises give the text
        // "12", and a null video shows "0".
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.praiseCount, videoPraisesString);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x8 falls inside the 0x9 and 0xd masks and the listener test, so a full rebind
            // refreshes the cover, icons, praise text and click listeners.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
