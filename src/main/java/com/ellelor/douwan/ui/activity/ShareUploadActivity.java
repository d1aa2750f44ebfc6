/*
 * Shows a centered share panel after an upload, using the same SharePresenter flow as the other
 * share screens. The presenter's result code picks either an image share or a string share, and
 * Tencent SDK results are forwarded to ShareListener. Closing the panel finishes the screen, with
 * an error toast first for a nonzero result.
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
import com.ellelor.douwan.databinding.ShareUploadBinding;
import com.ellelor.douwan.util.ShareListener;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.util.WeChatShare;
import com.ellelor.douwan.ui.presenter.SharePresenter;
import com.ellelor.douwan.ui.view.ShareView;
import com.tencent.tauth.Tencent;

public class ShareUploadActivity extends BaseActivity implements ShareView {

    private static String extraLogoUrl = "logo_url";
    private static String extraItemId = "item_id";

    private ShareUploadBinding binding;
    private SharePresenter presenter;
    private ShareListener shareListener;
    private WeChatShare imageHelper;

    private String logoUrl;

    /**
     * Launched for a result with request code 0, so the calling activity's onActivityResult runs
     * with that code once this screen finishes.
     */
    public static void start(Activity activity, String itemId, String logoUrl) {
        Intent intent = new Intent(activity, ShareUploadActivity.class);
        intent.putExtra(extraItemId, itemId);
        intent.putExtra(extraLogoUrl, logoUrl);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onShareResult(int result, Object data) {
        // Codes 1 and 2 carry a Bitmap and 3 and 4 a String; the flag passed on is true only for 2
        // and 4, e.g. result 3 calls share(data, false).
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

        binding = DataBindingUtil.setContentView(this, R.layout.activity_share_upload);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        // Both extras come from getStringExtra and are null when the caller passed none.
        String itemId = getIntent().getStringExtra(extraItemId);
        logoUrl = getIntent().getStringExtra(extraLogoUrl);

        presenter = new SharePresenter(this, this, SharePresenter.TYPE_DEFAULT);
        binding.setPresenter(presenter);

        shareListener = new ShareListener(this);
        imageHelper = new WeChatShare(this);
    }
}
