/*
 * Fetches a share image for the user from the game API and hands a local image reference and the
 * share details to a callback. A cached image from QrCodeUtil is used when there is one. Otherwise
 * the icon is downloaded with Glide and passed to QrCodeUtil.saveShareImage along with the share
 * URL. A request or download failure ends in onShareFailed.
 */
package com.ellelor.douwan.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ellelor.douwan.model.ShareInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.GameApi;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.QrCodeUtil;
import com.ellelor.douwan.util.RxUtil;

public class ShareHelper {
    /**
     * Platform 1 requests the "QQ" image and every other value requests "WX". Passing fail as
     * true sends "fail", and false sends an empty string.
     */
    public static void share(Context context, int platform, boolean fail, ShareCallback callback) {
        GameApi gameService = DataRepository.getService(GameApi.class);
        // The session token is what is sent as the user id.
        String userId = AppSession.getToken();
        String type = platform == 1 ? "QQ" : "WX";
        String kind = fail ? "fail" : "";

        gameService.getShareImage(userId, type, kind)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.<ShareInfo>unwrapTransformer())
                .subscribe(shareInfo -> shareWithIcon(context, shareInfo, platform, callback),
                        throwable -> {
                            if (callback != null) {
                                callback.onShareFailed();
                            }
                        });
    }

    private static void shareWithIcon(Context context, ShareInfo shareInfo, int platform, ShareCallback callback) {
        Object iconPath = QrCodeUtil.loadShareImage(shareInfo.getIcon(), platform);
        // The early return needs both a cached image and a callback; otherwise the icon is
        // downloaded.
        if (iconPath != null && callback != null) {
            callback.onShareReady(iconPath, shareInfo);
            return;
        }
        // Loading through the application context ties the request to the app's lifecycle rather
        // than to the caller's screen.
        Glide.with(AppSession.getAppContext())
                .load(shareInfo.getIcon())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> cp) {
                        Object iconPath = QrCodeUtil.saveShareImage(context, bitmap, shareInfo.getIcon(), shareInfo.getUrl(), platform);
                        if (callback != null) {
                            callback.onShareReady(iconPath, shareInfo);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onShareFailed();
                        }
                    }
                });
    }

    /**
     * The callback may be null in each call above, and each use checks for that. url carries the
     * value returned by QrCodeUtil.
     */
    public interface ShareCallback {
        void onShareReady(Object url, ShareInfo shareInfo);

        void onShareFailed();
    }
}
