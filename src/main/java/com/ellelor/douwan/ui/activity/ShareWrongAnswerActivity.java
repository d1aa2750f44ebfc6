/*
 * Shows a centered share panel after a wrong answer, with the signed-in user's avatar and a tip
 * that includes a maximum relive card count. Share choices flow from SharePresenter into
 * onShareResult and on to WeChatShare or ShareListener. Tencent SDK results reach ShareListener
 * through onActivityResult. Unlike the other share screens, a nonzero close keeps this screen open
 * with an error toast, and only result 0 finishes it.
 */
package com.ellelor.douwan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.ShareWrongAnswerBinding;
import com.ellelor.douwan.util.ShareListener;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.util.WeChatShare;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.presenter.SharePresenter;
import com.ellelor.douwan.ui.view.ShareView;
import com.tencent.tauth.Tencent;

public class ShareWrongAnswerActivity extends BaseActivity implements ShareView {

    /**
     * Intent extra key for the maximum relive card count; onCreate falls back to 2 when it is
     * missing.
     */
    private static String extraMaxReliveCard = "max_relive_card";
    private ShareWrongAnswerBinding binding;
    private SharePresenter presenter;
    private ShareListener shareListener;
    private WeChatShare imageHelper;

    public static void start(Activity activity, int maxReliveCard) {
        Intent intent = new Intent(activity, ShareWrongAnswerActivity.class);
        intent.putExtra(extraMaxReliveCard, maxReliveCard);
        activity.startActivity(intent);
    }

    @Override
    public void onShareResult(int result, Object data) {
        // 1 and 2 take a Bitmap and 3 and 4 a String; the boolean passed on is true for 2 and 4.
        if (result == 2 || result == 1) {
            imageHelper.shareImage((Bitmap) data, 2 == result);
        } else if (result == 3 || result == 4) {
            shareListener.share((String) data, 4 == result);
        }
    }

    @Override
    public void onShareClosed(int result) {
        if (result != 0) {
            ToastUtil.showCustomToastResId(this, R.string.share_error);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_share_wrong_answer);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        presenter = new SharePresenter(this, this, SharePresenter.TYPE_DEFAULT, true);
        binding.setPresenter(presenter);

        int maxReliveCard = getIntent().getIntExtra(extraMaxReliveCard, 2);

        shareListener = new ShareListener(this);
        imageHelper = new WeChatShare(this);

        // With no cached user the screen closes.
        UserInfo user = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (user == null) {
            finish();
            return;
        }
        binding.setAvatar(user.getAvatar());
        // maxReliveCard is the format argument of the tip string, e.g. a launch with 3 formats 3
        // into it, and a launch without the extra formats 2.
        binding.setTip(getString(R.string.share_wrong_answer_tip_1, maxReliveCard));
    }
}
