/*
 * Builds an image share request for the QQ SDK and acts as its result listener. share creates the
 * Tencent instance on first use, fills a Bundle with the image path, the app name and the Qzone
 * flag, and passes this object as the listener. A completed share is broadcast on EventBus, an
 * error shows a toast on the activity, and a cancel does nothing.
 */
package com.ellelor.douwan.util;

import android.app.Activity;
import android.os.Bundle;

import com.ellelor.douwan.R;
import com.ellelor.douwan.event.ShareEvent;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a local image through QQ and receives the QQ result. A finished share is posted as
 * ShareEvent(0), so the open share screen can report it.
 */
public class ShareListener implements IUiListener {
    private final Activity activity;
    private Tencent tencent;

    public ShareListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * With qzone true the QQ share opens Qzone, otherwise a QQ chat.
     */
    public void share(String imagePath, boolean qzone) {
        if (tencent == null) {
            // Created on the first share and reused by later shares through this listener.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
        // The extra flag either opens Qzone at once or hides the Qzone item in the share picker.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, qzone ? QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN
                : QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        tencent.shareToQQ(activity, params, this);
    }

    @Override
    public void onComplete(Object response) {
        // Posting rather than calling a screen lets any subscriber of ShareEvent hear of the
        // completed share.
        EventBus.getInstance().post(new ShareEvent(0));
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.showCustomToastResId(activity, R.string.share_error);
    }

    @Override
    public void onCancel() {
    }
}
