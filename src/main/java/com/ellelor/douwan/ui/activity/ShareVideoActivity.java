/*
 * Shows a share panel docked to the bottom of the screen at full width, opened either for an
 * owner's item or for a race. Both launchers start the same screen with different extras. onCreate
 * reads all six, so the extras of the other launcher are simply absent. Sharing goes through
 * SharePresenter, which calls back into onShareResult and on to WeChatShare or ShareListener,
 * while Tencent SDK results return through onActivityResult. Closing the panel finishes the
 * screen.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.ShareVideoBinding;
import com.ellelor.douwan.util.ShareListener;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.util.WeChatShare;
import com.ellelor.douwan.ui.presenter.SharePresenter;
import com.ellelor.douwan.ui.view.ShareView;
import com.tencent.tauth.Tencent;

public class ShareVideoActivity extends BaseActivity implements ShareView {

    /**
     * Extra keys used by startForOwner; startForRace uses the three below.
     */
    private static String extraOwnerId = "owner_id";
    private static String extraLogoUrl = "logo_url";
    private static String extraItemId = "item_id";

    private static String extraRaceId = "race_id";
    private static String extraFromView = "from_view";
    private static String extraShareTitle = "share_title";

    private ShareVideoBinding binding;
    private SharePresenter presenter;
    private ShareListener shareListener;
    private WeChatShare imageHelper;

    /**
     * Null until onCreate reads them, and still null when the screen came from the other launcher,
     * e.g. logoUrl after startForRace.
     */
    private String shareTitle = null;
    private String logoUrl = null;

    public static void startForOwner(Context activity,
            String itemId, String ownerId, String logoUrl) {
        Intent intent = new Intent(activity, ShareVideoActivity.class);
        intent.putExtra(extraItemId, itemId);
        intent.putExtra(extraOwnerId, ownerId);
        intent.putExtra(extraLogoUrl, logoUrl);
        activity.startActivity(intent);
    }

    public static void startForRace(Context activity,
            int fromView, String raceId, String shareTitle) {
        Intent intent = new Intent(activity, ShareVideoActivity.class);
        intent.putExtra(extraRaceId, raceId);
        intent.putExtra(extraFromView, fromView);
        intent.putExtra(extraShareTitle, shareTitle);
        activity.startActivity(intent);
    }

    /**
     * Result 1 or 2 gives an image share whose flag is result == 2; result 3 or 4 gives a string
     * share whose flag is result == 4; other codes are ignored.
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

        binding = DataBindingUtil.setContentView(this, R.layout.activity_share_video);

        Window window = this.getWindow();

        window.setGravity(Gravity.BOTTOM);
        // Width MATCH_PARENT and height WRAP_CONTENT, together with the bottom gravity above, make
        // the panel span the screen's width and take only its content's height.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        String itemId = getIntent().getStringExtra(extraItemId);
        String ownerId = getIntent().getStringExtra(extraOwnerId);
        logoUrl = getIntent().getStringExtra(extraLogoUrl);
        String raceId = getIntent().getStringExtra(extraRaceId);
        shareTitle = getIntent().getStringExtra(extraShareTitle);
        // fromView is -1 after startForOwner, which never puts it.
        int fromView = getIntent().getIntExtra(extraFromView, -1);

        presenter = new SharePresenter(this, this, SharePresenter.TYPE_DEFAULT);
        binding.setPresenter(presenter);

        shareListener = new ShareListener(this);
        imageHelper = new WeChatShare(this);
    }
}
