/*
 * Runs a share flow inside a host Activity. A subclass builds the screen in populateView, usually
 * through createShareView, and supplies the request parameters in buildParams. requestShareDefault
 * or requestShareAlternate asks the server for a ShareInfo and hands it to the WeChat helper,
 * either as a video share or as a mini-program share. A failed request shows a toast and finishes
 * the activity. The last ShareInfo received is kept so that reportShare can record the share
 * later. The host must forward onActivityResult so that QQ results reach the Tencent listener.
 */
package com.ellelor.douwan.ui.share;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.github.florent37.viewanimator.ViewAnimator;
import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ShareParentLayoutBinding;
import com.ellelor.douwan.model.ShareInfo;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.GameApi;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ScreenUtil;
import com.ellelor.douwan.util.ShareListener;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.util.WeChatShare;
import com.tencent.tauth.Tencent;

import java.util.Map;

public abstract class BaseShareDialog {
    /**
     * Set only in doShare, so it stays null until a request succeeds and reportShare does nothing
     * before that.
     */
    private ShareInfo shareInfo;
    private String scene = "0";
    protected Activity activity;
    protected ShareListener tencent;
    protected ShareActionListener listener;
    protected WeChatShare shareHelper;

    public BaseShareDialog(Activity activity){
        this.activity = activity;
        this.tencent = new ShareListener(activity);
        shareHelper = new WeChatShare(activity);
    }

    /**
     * An empty or null progId means a video share, and the flag passed is true only for scene "1".
     * For example, scene "2" with no progId calls shareVideo(info, false). Any non-empty progId
     * means a mini-program share, whatever the scene.
     */
    private void doShare(ShareInfo info, String scene){
        this.shareInfo = info;
        if(TextUtils.isEmpty(info.getProgId())){
            shareHelper.shareVideo(info, TextUtils.equals(scene, "1"));
        } else {
            shareHelper.shareMiniProgram(info);
        }
    }

    /**
     * The scene string goes both to buildParams as the dest and to doShare. The request runs on an
     * io thread and delivers its result on the main thread. Any error ends in onShareFailed(-1),
     * which shows a toast and closes the activity.
     */
    private void requestShare(String scene){
        this.scene = scene;
        DataRepository.getService(GameApi.class).getShareMiniProg(buildParams(scene))
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.<ShareInfo>unwrapTransformer())
                .subscribe(shareInfo -> doShare(shareInfo, scene),
                        error -> onShareFailed(-1));
    }

    public void requestShareAlternate(){
        requestShare("2");
    }

    public void requestShareDefault(){
        requestShare("1");
    }

    /**
     * Code 0 closes the activity without a message, and every other code shows share_error first.
     * The activity is finished in both cases.
     */
    protected void onShareFailed(int code){
        if(code != 0){
            ToastUtil.showCustomToastResId(activity, R.string.share_error);
        }
        activity.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Tencent.onActivityResultData(requestCode, resultCode, data, tencent);
    }

    /**
     * Scales the view back and forth between 0.97 and 1.03, taking one second each way, with no
     * end.
     */
    protected void pulseView(View target){
        ViewAnimator.animate(target).scale(0.97f, 1.03f).repeatCount(ValueAnimator.INFINITE)
                .duration(1000L).repeatMode(ValueAnimator.REVERSE).start();
    }

    /**
     * If no user is cached for the session token, this finishes the activity and leaves the text
     * unset.
     */
    protected void bindUserCode(ShareParentLayoutBinding binding){
        UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if(userInfo == null){
            activity.finish();
            return;
        }
        binding.setText(userInfo.getUserCode());
    }

    /**
     * When center is true, the window is centered at 90% of the screen width (1080 px gives 972)
     * and a tap outside does not close it. When false, it becomes a full-width sheet at the bottom
     * that closes on an outside tap.
     */
    protected void setupWindow(boolean center){
        activity.getWindow().setGravity(center ? Gravity.CENTER : Gravity.BOTTOM);
        WindowManager.LayoutParams p = activity.getWindow().getAttributes();
        p.width = center ? (int) (ScreenUtil.screenWidth * 0.9) : WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(p);
        activity.setFinishOnTouchOutside(!center);
    }

    public void setListener(ShareActionListener listener){
        this.listener = listener;
    }

    public abstract void populateView();

    public abstract Map<String, String> buildParams(String scene);

    /**
     * Replaces the activity's content view. The listener is captured when the presenter is bound,
     * so setListener must be called before this. The first option is shown only when WeChat is
     * installed, and the second follows center.
     */
    public ShareParentLayoutBinding createShareView(boolean center){
        ShareParentLayoutBinding binding = DataBindingUtil.setContentView(activity, R.layout.share_parent_layout);
        binding.setPresenter(listener);
        setupWindow(center);
        binding.setShowSecond(center);
        binding.setShowFirst(shareHelper.isWeChatInstalled());
        if(shareHelper.isWeChatInstalled()){
            binding.tvShareTo.setText(R.string.share_to_guess);
        } else {
            binding.tvShareTo.setText(R.string.share_to_invitecode);
        }
        bindUserCode(binding);
        pulseView(binding.tvShareTo);
        return binding;
    }

    /**
     * Result 0 counts as success. The share is reported only when a ShareInfo was received
     * earlier, and the outcome is only logged.
     */
    public void reportShare(int result){
        if(shareInfo != null && result == 0){
            DataRepository.getService(GameApi.class).updateShareRecord(shareInfo.getRecordId())
                    .compose(RxUtil.ioToMain())
                    .subscribe(shareStatus -> Logger.logError("report share success"),
                            throwable -> Logger.logError(throwable.getMessage()));
        }
    }
}
