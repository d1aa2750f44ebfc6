/*
 * Opens the camera or gallery for the profile and is told when saving ends.
 */
package com.ellelor.douwan.ui.view;

/**
 * Screen side of filling or editing the profile.
 */
public interface ProfileEditView {
    void openCamera();

    void openGallery();

    void onSaveFinished();
}
