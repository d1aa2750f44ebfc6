/*
 * Extends the share bar with an avatar image and a tip text. Each is stored by its own setter,
 * which raises its own dirty bit. bindExtras then redraws only the views whose bit, or the
 * full-rebind bit 8, is in the flags taken for the pass.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.douwan.binding2.ImageBindings;

/**
 * Binds activity_share_wrong_answer: the share bar, the user's avatar (binding_6) and the relive
 * card tip (binding_7).
 */
public class ShareWrongAnswerBinding extends ShareBarBinding {
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView tipText;
    @Nullable
    private String avatar;
    @Nullable
    private String tip;

    public ShareWrongAnswerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root, the five bar buttons, then the avatar at 6 and the tip at 7.
        super(bindingComponent, root, 8);
        avatarImage = (ImageView) views[6];
        tipText = (TextView) views[7];
    }

    @NonNull
    public static ShareWrongAnswerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        checkTag(view, "activity_share_wrong_answer");
        return new ShareWrongAnswerBinding(bindingComponent, view);
    }

    public void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
        synchronized (this) {
            // setVariable is inherited and maps only the presenter id, so avatar and tip are set
            // only through these setters.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    public void setTip(@Nullable String tip) {
        this.tip = tip;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(49);
        requestRebind();
    }

    @Override
    protected void bindExtras(long dirtyFlags) {
        // 0xA is bits 8 and 2, and 0xC is bits 8 and 4. For example, setTip alone leaves flags at
        // 4, so 4 & 0xA is 0 and the avatar is skipped, while 4 & 0xC lets the tip through. A null
        // avatar is never loaded, so the image keeps whatever it showed before.
        if ((dirtyFlags & 0xAL) != 0 && avatar != null) {
            ImageBindings.bindUrl(avatarImage, avatar);
        }
        if ((dirtyFlags & 0xCL) != 0) {
            TextViewBindingAdapter.setText(tipText, tip);
        }
    }
}
