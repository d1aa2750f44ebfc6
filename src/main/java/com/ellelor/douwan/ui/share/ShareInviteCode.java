/*
 * Relive-card screen with two tabs: one for sharing, which needs WeChat, and one for entering an
 * inviter's code. populateView must run first, because it sets the binding that every other method
 * uses. It also loads the cached user, picks the starting tab and watches the input.
 * submitInviteCode checks the code locally and then posts it. State 200 adds a relive card locally
 * and refreshes the user. Every other state is turned into a toast by code. saveImage gets a share
 * bitmap from ShareHelper and saves it to the gallery as a JPEG.
 */
package com.ellelor.douwan.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ShareReliveCardViewBinding;
import com.ellelor.douwan.model.ShareInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.common.ShareHelper;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.NetworkUtils;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShareInviteCode extends BaseShareDialog {

    private ShareReliveCardViewBinding binding;

    public ShareInviteCode(Activity context) {
        super(context);
    }

    /**
     * Codes -1 (empty input) and 0 (no network) come from local checks. 2004, 2032, 2055 and 2056
     * are server states. Anything else, including -2 for a thrown error, shows
     * other_unknown_error. The toast text depends only on the code.
     */
    private void showInviteError(int code , String msg){
        switch (code){
            case -1: {
                ToastUtil.showToastText(activity, activity.getString(R.string.invite_code_not_empty));
                break;
            }
            case 0:{
                ToastUtil.showToastText(activity, activity.getString(R.string.network_failed));
                break;
            }
            case 2004: {
                ToastUtil.showToastText(activity, activity.getString(R.string.invite_code_invalid));
                break;
            }
            case 2032: {
                ToastUtil.showToastText(activity, activity.getString(R.string.already_invite));
                break;
            }
            case  2055: {
                ToastUtil.showToastText(activity, activity.getString(R.string.nauthorized_invitation));
                break;
            }
            case  2056: {
                ToastUtil.showToastText(activity, activity.getString(R.string.not_invite_self));
                break;
            }
            default: {
                ToastUtil.showToastText(activity, activity.getString(R.string.other_unknown_error));
                break;
            }
        }
    }

    /**
     * Writes to DCIM/Camera and creates that folder if it is missing. The file name is the current
     * time in milliseconds plus ".jpg", at quality 60.
     */
    private boolean saveBitmap(Context context, Bitmap mBitmap) {
        boolean result = false;
        String sdRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
        File parentFile = new File(sdRoot);
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File f = new File(parentFile, fileName);

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            boolean compressed = mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
            fOut.flush();
            fOut.close();

            // 最后通知图库更新
            Uri uri = Uri.fromFile(f);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
            // The media scan is requested even when compression failed, but only a successful
            // compress makes the method return true. An IOException closes the stream and returns
            // false.
            if (compressed) {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * With WeChat installed, the share tab is selected and its view is shown. Otherwise only the
     * invite frame is shown, and the tab selection is left unchanged.
     */
    private void updateTabState(){
        if(shareHelper.isWeChatInstalled()){
            binding.shareTab.setSelected(true);
            binding.inviteTab.setSelected(false);
            binding.directView.setVisibility(View.VISIBLE);
            binding.inviteFrame.setVisibility(View.GONE);
        } else {
            binding.directView.setVisibility(View.GONE);
            binding.inviteFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If no user is cached, this finishes the activity. Otherwise the code entry is hidden as soon
     * as the user already has an inviter.
     */
    private void loadUserInfo(){
        UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if(userInfo == null){
            activity.finish();
            return;
        }
        String code = userInfo.getUserCode();
        // The user's own code is shown and copied as the share title; the input box stays empty
        // for the inviter's code.
        binding.setShareTitle(code);
        if(!TextUtils.isEmpty(userInfo.getInviter())){
            binding.inviteEditView.setVisibility(View.GONE);
        }
    }

    /**
     * The submit button appears only once the text has six or more characters. Typing a fifth
     * character keeps it hidden, and typing a sixth shows it.
     */
    private void addInputWatcher(){
        binding.inviteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() >= 6){
                    binding.submitButton.setVisibility(View.VISIBLE);
                } else {
                    binding.submitButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Hides the code entry so that no second code can be sent. The cached card count rises by one
     * at once, and fetchUser then reloads the user from the server.
     */
    private void grantReliveCard(){
        ToastUtil.showToastText(activity, activity.getString(R.string.get_new_relive_card));
        binding.inviteEditView.setVisibility(View.GONE);
        UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (userInfo != null) {
            userInfo.setResCardNum(userInfo.getResCardNum() + 1);
        }
        UserInfoCache.getInstance().fetchUser(AppSession.getToken());
    }

    @Override
    public Map<String, String> buildParams(String dest) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppSession.getToken());
        params.put("scene", getScene());
        params.put("dest", dest);
        return params;
    }

    /**
     * The checks run in order: an empty code gives -1, and no network gives 0. Only after both
     * pass is the request made. A non-200 state passes the server's state code to showInviteError.
     */
    public void submitInviteCode(String inviteCode){
        if(TextUtils.isEmpty(inviteCode)){
            showInviteError(-1 , "");
            return;
        }

        if(!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())){
            showInviteError(0 , "");
            return;
        }

        DataRepository.getService(UserApi.class).appInvite(inviteCode, AppSession.getToken())
                .compose(RxUtil.ioToMain())
                .subscribe(rs -> {
                    if(rs.state() == 200){
                        grantReliveCard();
                    } else {
                        showInviteError(rs.state(),rs.message());
                    }
        }, throwable -> showInviteError(-2,""));
    }

    @Override
    public void populateView() {
        // Sets the content view directly instead of calling createShareView. The share listener is
        // bound as handler and this dialog as listener. loadUserInfo may finish the activity, but
        // the remaining setup still runs on the binding that already exists.
        binding = DataBindingUtil.setContentView(activity, R.layout.share_relive_card_view);
        binding.setHandler(listener);
        setupWindow(true);
        binding.setInviteMode(shareHelper.isWeChatInstalled());
        binding.setListener(this);
        pulseView(binding.titleText);
        loadUserInfo();
        updateTabState();
        addInputWatcher();
    }

    public String getScene() {
        return "1";
    }

    public void showFirstTab(){
        binding.shareTab.setSelected(true);
        binding.inviteTab.setSelected(false);
        binding.directView.setVisibility(View.VISIBLE);
        binding.inviteFrame.setVisibility(View.GONE);
    }

    public void showSecondTab(){
        binding.shareTab.setSelected(false);
        binding.inviteTab.setSelected(true);
        binding.directView.setVisibility(View.GONE);
        binding.inviteFrame.setVisibility(View.VISIBLE);
    }

    /**
     * The gallery toast requires a bitmap and share info and a written file. Otherwise save_fail
     * is shown.
     */
    public void saveImage(){
        ShareHelper.share(activity.getApplicationContext(), 2, false, new ShareHelper.ShareCallback() {
            @Override
            public void onShareFailed() {
                ToastUtil.showToastText(activity, activity.getString(R.string.save_fail));
            }

            @Override
            public void onShareReady(Object bitmap, ShareInfo shareInfo) {
                // The && operators mean saveBitmap runs only when both the bitmap and the share
                // info are present.
                if(bitmap != null && shareInfo != null && saveBitmap(activity,(Bitmap) bitmap)){
                    ToastUtil.showToastText(activity, activity.getString(R.string.save_to_gallery));
                } else {
                    ToastUtil.showToastText(activity, activity.getString(R.string.save_fail));
                }
            }
        });
    }
}
