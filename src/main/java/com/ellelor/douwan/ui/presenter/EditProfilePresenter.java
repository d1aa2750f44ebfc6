/*
 * Backs the profile editing screen. It holds an editable nickname, a gender code and an optional
 * picked avatar, all seeded from the UserInfo given to setUserInfo. On submit it sends only the
 * fields that differ from that UserInfo as a multipart map, so setUserInfo has to run before
 * submit. After the upload, the cached user for the session token is patched with the same changes
 * and the view is told to finish. Failures show a toast and close the progress dialog. Inside this
 * class the gender is set only to 0, 1 or 2 and becomes "M" or "F" only when it is sent or stored.
 */
package com.ellelor.douwan.ui.presenter;

import android.content.Context;
import android.databinding.ObservableInt;
import android.text.TextUtils;

import com.lzy.imagepicker.bean.ImageItem;
import com.ellelor.douwan.R;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.repository.upload.ProgressRequestBody;
import com.ellelor.douwan.repository.upload.TextRequestBody;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.dialog.PickImageDialog;
import com.ellelor.douwan.ui.view.ProfileEditView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class EditProfilePresenter extends BasePresenter<ProfileEditView> {

    /**
     * Used to build the pick-image dialog, the toasts and the progress dialog.
     */
    private final Context context;
    /**
     * Baseline that submit and saveProfile compare against to find the changed nickname and
     * gender.
     */
    private UserInfo userInfo;
    private String nickName;
    // 0 = unset, 1 = male, 2 = female
    private ObservableInt gender = new ObservableInt(0);
    /**
     * Image picked from the camera or the gallery; when it is null, or its path no longer exists
     * as a file, no avatar part is sent.
     */
    private ImageItem avatarItem;

    public EditProfilePresenter(Context context, ProfileEditView view) {
        super(view);
        this.context = context;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setAvatarItem(ImageItem avatarItem) {
        this.avatarItem = avatarItem;
    }

    /**
     * Overwrites earlier edits of nickname and gender with the given user's values; a null user
     * gives a null nickname and gender 0.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        this.nickName = userInfo == null ? null : userInfo.getNickName();
        this.gender.set(genderToInt(userInfo == null ? null : userInfo.getGender()));
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the same ObservableInt each time, so a view bound to it sees changes from
     * selectMale, selectFemale and setUserInfo.
     */
    public ObservableInt getGender() {
        return gender;
    }

    /**
     * Camera and gallery are forwarded to the view without dismissing the dialog here; only cancel
     * dismisses it.
     */
    public void showPickImageDialog() {
        final PickImageDialog dialog = new PickImageDialog(context, R.style.dialog_default_style);
        dialog.setListener(new PickImageDialog.PickImageListener() {
            @Override
            public void onCamera() {
                view.openCamera();
            }

            @Override
            public void onGallery() {
                view.openGallery();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void selectMale() {
        gender.set(1);
    }

    public void selectFemale() {
        gender.set(2);
    }

    public void submit() {
        // Validation runs first: a null or empty nickname, or a gender still 0, stops with a toast
        // and sends nothing.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showCustomToastResId(context, R.string.modify_profile_nickname_empty);
            return;
        }

        if (gender.get() != 1 && gender.get() != 2) {
            ToastUtil.showCustomToastResId(context, R.string.modify_profile_gender_empty);
            return;
        }

        // Keys are multipart part names; the avatar key comes from
        // ProgressRequestBody.contentDisposition so that it carries the file name.
        Map<String, RequestBody> data = new HashMap<>();

        if (!TextUtils.equals(nickName, userInfo.getNickName())) {
            data.put("nickName", new TextRequestBody(nickName));
        }
        if (avatarItem != null) {
            File file = new File(avatarItem.path);
            if (file.exists()) {
                data.put(ProgressRequestBody.contentDisposition("avatar", file.getName()), new ProgressRequestBody("avatar", file));
            }
        }
        // Compares codes, not strings, so a stored "m" counts as unchanged when male is still
        // selected.
        if (gender.get() != genderToInt(userInfo.getGender())) {
            if (gender.get() == 1) {
                data.put("gender", new TextRequestBody("M"));
            } else if (gender.get() == 2) {
                data.put("gender", new TextRequestBody("F"));
            }
        }

        // With nothing changed, the view finishes at once, with no request and no success toast.
        if (data.isEmpty()) {
            view.onSaveFinished();
            return;
        }

        // Added after the emptiness check, so this part alone never triggers an upload.
        data.put("userId", new TextRequestBody(AppSession.getToken()));


        DialogManager.showProgress(context, "");
        // The progress dialog opened here is closed by saveProfile or onSaveFailed. If the
        // unwrapped stream completes without an item, switchIfEmpty calls saveProfile with no
        // avatar; otherwise the "avatar" field of the returned JSON is stored.
        DataRepository.getService(UserApi.class)
                .updateUserInfo(data)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .switchIfEmpty(o -> saveProfile(null))
                .subscribe(jsonObject -> saveProfile(jsonObject.getString("avatar")), throwable -> onSaveFailed());
    }

    private void onSaveFailed() {
        ToastUtil.showCustomToastResId(context, R.string.modify_profile_failed);
        DialogManager.dismissAll();
    }

    /**
     * Patches the cached user rather than userInfo, so later reads from the cache see the edit.
     * Example: a new nickname with gender 2 against a cached "M" sets the nickname and "F" and
     * keeps the avatar unless one was returned. The toast, dismissal and onSaveFinished run even
     * when no cached user exists.
     */
    private void saveProfile(String avatar) {
        UserInfo user = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (user != null) {
            // nickName
            if (!TextUtils.equals(nickName, userInfo.getNickName())) {
                user.setNickName(nickName);
            }
            // avatar
            if (avatar != null) {
                user.setAvatar(avatar);
            }
            // gender
            if (gender.get() != genderToInt(user.getGender())) {
                user.setGender(genderToString(gender.get()));
            }

            UserInfoCache.getInstance().updateUser(user);
        }

        ToastUtil.showCustomToastResId(context, R.string.modify_profile_success);
        DialogManager.dismissAll();
        view.onSaveFinished();
    }

    /**
     * Case-insensitive, so "M" or "m" gives 1 and "F" or "f" gives 2, while null or any other text
     * gives 0.
     */
    private int genderToInt(String gender) {
        if (gender != null && "M".equalsIgnoreCase(gender)) {
            return 1;
        } else if (gender != null && "F".equalsIgnoreCase(gender)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Reverses genderToInt for 1 and 2; any other code gives an empty string.
     */
    private String genderToString(int gender) {
        if (gender == 1) {
            return "M";
        } else if (gender == 2) {
            return "F";
        } else {
            return "";
        }
    }
}
