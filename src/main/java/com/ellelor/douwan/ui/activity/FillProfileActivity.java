/*
 * Profile editing screen opened with a UserInfo extra. EditProfilePresenter is bound to the layout
 * and calls back into this Activity to open the image picker or to report that the save is done. A
 * picked or captured image is shown at once in the avatar view and handed to the presenter. When
 * saving finishes the Activity moves on to MainActivity and closes itself.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ActivityFillProfileBinding;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.presenter.EditProfilePresenter;
import com.ellelor.douwan.ui.view.ProfileEditView;

import java.io.File;
import java.util.ArrayList;

public class FillProfileActivity extends TitleBarActivity implements ProfileEditView {

    private ActivityFillProfileBinding binding;

    private EditProfilePresenter viewModel;

    private static final String EXTRA_USER_INFO = "com.ellelor.douwan.EXTRA.USER_INFO_FOR_PROFILE";

    /**
     * Returns null when the extra is missing; start() always sets it.
     */
    private UserInfo getUserInfoExtra(Intent intent) {
        return (UserInfo) intent.getSerializableExtra(EXTRA_USER_INFO);
    }

    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, FillProfileActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        context.startActivity(intent);
    }

    @Override
    public void openGallery() {
        // Switches the shared ImagePicker singleton to single selection before opening the grid,
        // so only one image comes back.
        ImagePicker.getInstance().setMultiMode(false);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void openCamera() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        // The "TAKE" extra asks the picker grid to start with the camera; request code 2 tells
        // this result apart from a gallery pick (1).
        intent.putExtra("TAKE", true);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onSaveFinished() {
        // Finishing after starting MainActivity takes this screen off the back stack, so Back does
        // not return to it.
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only picker results for the two requests made here are handled; any other result,
        // including a cancel, leaves the avatar unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && (requestCode == 1 || requestCode == 2)) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>)
                data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

            // Only the first item is used, matching the single-selection mode.
            ImageItem image = images.get(0);
            // Skipping both caches makes a new image at a previously used path load fresh instead
            // of showing the cached copy.
            Glide.with(this)
                .load(Uri.fromFile(new File(image.path)))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(binding.avatarView);

            viewModel.setAvatarItem(image);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fill_profile);
        viewModel = new EditProfilePresenter(this, this);
        // The presenter may receive null if the Activity was started without the extra.
        viewModel.setUserInfo(getUserInfoExtra(getIntent()));
        binding.setPresenter(viewModel);
        setTitle(getString(R.string.modify_profile));
    }
}
