/*
 * Shows a centered screen with the signed-in user's relive card count and a share panel driven by
 * SharePresenter. The presenter reports the chosen share through the ShareView callbacks: results
 * 1 and 2 send a bitmap through WeChatShare, and 3 and 4 send a string through ShareListener.
 * Results coming back from the Tencent SDK reach ShareListener through onActivityResult. Any close
 * of the panel finishes the screen, with an error toast first when the result is nonzero.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.ReliveCardBinding;
import com.ellelor.douwan.util.ShareListener;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.util.WeChatShare;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.presenter.SharePresenter;
import com.ellelor.douwan.ui.view.ShareView;
import com.tencent.tauth.Tencent;

public class ReliveCardActivity extends BaseActivity implements ShareView {

    /**
     * Intent extra key for the answered flag; start never puts it, so onCreate reads the default
     * false.
     */
    private static String extraIsAnswered = "IS_ANSWERED";

    private ReliveCardBinding binding;
    private SharePresenter presenter;
    private ShareListener shareListener;
    private WeChatShare imageHelper;

    private boolean answered;

    public static void start(Context activity) {
        Intent intent = new Intent(activity, ReliveCardActivity.class);
        activity.startActivity(intent);
    }

    /**
     * With answered true, onCreate shows the second tip text instead of the first.
     */
    public static void startAnswered(Context activity, boolean answered) {
        Intent intent = new Intent(activity, ReliveCardActivity.class);
        intent.putExtra(extraIsAnswered, answered);
        activity.startActivity(intent);
    }

    /**
     * Result 2 shares the bitmap with the flag true and result 1 with it false; 4 and 3 do the
     * same for the string; any other code does nothing. data must be a Bitmap for 1 and 2 and a
     * String for 3 and 4, or the cast throws.
     */
    @Override
    public void onShareResult(int result, Object data) {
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
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_relive_card);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        presenter = new SharePresenter(this, this, SharePresenter.TYPE_DEFAULT);
        binding.setPresenter(presenter);

        answered = getIntent().getBooleanExtra(extraIsAnswered, false);

        shareListener = new ShareListener(this);
        imageHelper = new WeChatShare(this);

        if (answered) {
            binding.tipText.setText(R.string.relive_card_tip_2);
        } else {
            binding.tipText.setText(R.string.relive_card_tip);
        }

        // Shows the card count of the signed-in user, as decimal text; with no cached user the
        // screen closes.
        UserInfo user = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (user == null) {
            finish();
            return;
        }
        binding.cardNumText.setText(String.valueOf(user.getResCardNum()));
    }
}
