/*
 * Presenter for the older share screens. Each button method calls share with a ShareHelper
 * platform and a result code. The callback sends the prepared image to onShareResult with that
 * code, or reports -1 to onShareClosed when there is no image or the share fails. close reports 0.
 */
package com.ellelor.douwan.ui.presenter;

import android.content.Context;

import com.ellelor.douwan.model.ShareInfo;
import com.ellelor.douwan.ui.common.ShareHelper;
import com.ellelor.douwan.ui.view.ShareView;

/**
 * Drives the older share screens: each share button asks ShareHelper for the share picture and
 * hands it to the view (1 WeChat chat, 2 moments, 3 QQ, 4 Qzone); close and failures end the
 * screen through onShareClosed.
 */
public class SharePresenter {
    /**
     * The only share type that exists.
     */
    public static final int TYPE_DEFAULT = 0;

    private final Context context;
    private final ShareView view;
    /**
     * Passed to ShareHelper on every share to pick the failed-answer picture.
     */
    private final boolean fail;

    public SharePresenter(Context context, ShareView view, int type) {
        this(context, view, type, false);
    }

    /**
     * type is the share kind (only TYPE_DEFAULT exists); fail asks the server for the picture of
     * a failed answer.
     */
    public SharePresenter(Context context, ShareView view, int type, boolean fail) {
        this.context = context;
        this.view = view;
        this.fail = fail;
    }

    public void shareWeChat() {
        // Example: WeChat uses ShareHelper platform 2, and the view receives result code 1.
        share(2, 1);
    }

    public void shareMoments() {
        share(2, 2);
    }

    /**
     * QQ and Qzone use ShareHelper platform 1, with result codes 3 and 4.
     */
    public void shareQQ() {
        share(1, 3);
    }

    public void shareQzone() {
        share(1, 4);
    }

    public void close() {
        view.onShareClosed(0);
    }

    /**
     * platform is ShareHelper's (1 QQ, 2 WeChat); result is the code handed to the view.
     */
    private void share(int platform, int result) {
        ShareHelper.share(context, platform, fail, new ShareHelper.ShareCallback() {
            @Override
            public void onShareReady(Object image, ShareInfo shareInfo) {
                // A missing image is treated like a failure, so the view never receives a null
                // image.
                if (image == null) {
                    view.onShareClosed(-1);
                } else {
                    view.onShareResult(result, image);
                }
            }

            @Override
            public void onShareFailed() {
                view.onShareClosed(-1);
            }
        });
    }
}
