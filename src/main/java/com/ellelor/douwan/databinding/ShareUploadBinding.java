/*
 * Binds only the base share bar, so its views and clicks come entirely from ShareBarBinding.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds activity_share_upload: the share bar of the older share screen.
 */
public class ShareUploadBinding extends ShareBarBinding {

    public ShareUploadBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root and the five bar buttons, the minimum that ShareBarBinding needs.
        super(bindingComponent, root, 6);
    }

    @NonNull
    public static ShareUploadBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        checkTag(view, "activity_share_upload");
        return new ShareUploadBinding(bindingComponent, view);
    }
}
