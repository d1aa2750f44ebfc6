/*
 * Sends mini-program, image and video shares to WeChat through its open SDK. Each public share
 * first checks that WeChat is installed and shows a toast otherwise. Mini-program and video shares
 * load their cover with Glide and finish inside the load callback. Every path ends in a
 * SendMessageToWX request built by one of the two thumbnail senders, and the API is registered
 * once, in the constructor.
 */
package com.ellelor.douwan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ellelor.douwan.R;
import com.ellelor.douwan.model.ShareInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShare {

    private IWXAPI api;
    private Context context;

    /**
     * The API is created from the application context, while the given context is kept for toasts
     * and for Glide, which ties loads to that context.
     */
    public WeChatShare(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Transaction ids are the scene tag followed by currentTimeMillis, for example "img" plus the
     * millisecond count; a null tag leaves the milliseconds alone.
     */
    private String createTransaction(String scene) {
        return null == scene ? String.valueOf(System.currentTimeMillis()) : scene + System.currentTimeMillis();
    }

    /**
     * Scales the cover to size by size, compresses it with compressThumb and sends the request;
     * the mini-program share uses it with 512 pixels.
     */
    private void sendThumbMessage(WXMediaMessage message, Bitmap thumb, int size, int scene, String trans) {
        int width = size, height = size;
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, width, height, true);
        // At the requested size the scaled bitmap can be the loader's own, which stays unrecycled.
        message.thumbData = compressThumb(bmp, bmp != thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = trans;
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Starts at JPEG quality 100 and lowers it by 10 while the result exceeds 100 KB, stopping at
     * 10 even if still larger. A 300 KB first pass may step through 90, 80 and so on, at most nine
     * re-encodes.
     */
    private byte[] compressThumb(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            while (baos.toByteArray().length > 100 * 1024 && quality != 10) {
                // reset empties the buffer so that each pass holds only the latest encoding.
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            if (needRecycle) {
                bitmap.recycle();
            }

            return baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single JPEG pass at quality 60 with no size check, used for the 150-pixel thumbnails.
     */
    private byte[] compressToBytes(Bitmap bitmap, boolean needRecycle) {
        int quality = 60;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] b = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Builds the same request as sendThumbMessage, but compresses with compressToBytes.
     */
    private void sendScaledThumbMessage(WXMediaMessage message, Bitmap thumb, int size, int scene, String trans) {
        int width = size, height = size;
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, width, height, true);
        message.thumbData = compressToBytes(bmp, bmp != thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = trans;
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    public void shareMiniProgram(final ShareInfo shareInfo) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, context.getString(R.string.not_install_wechat_app));
            return;
        }
        // Mini-program shares need both a program id and a page path; without them nothing is
        // loaded.
        if (null == shareInfo || TextUtils.isEmpty(shareInfo.getProgId()) || TextUtils.isEmpty(shareInfo.getProgPath())) {
            ToastUtil.showToast(context, context.getString(R.string.share_data_exception));
            return;
        }

        // The cover is loaded at 512 by 512, centre-cropped, with def_avatar as the error image;
        // the share is built only in onResourceReady.
        Glide.with(context).load(shareInfo.getImg())
                .asBitmap()
                .override(512,512)
                .centerCrop()
                .error(R.drawable.def_avatar)
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (null == bitmap) {
                            ToastUtil.showToast(context, context.getString(R.string.share_data_exception));
                            return;
                        }

                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = shareInfo.getUrl();
                        miniProgramObj.userName = shareInfo.getProgId();
                        String progPath = shareInfo.getProgPath();
                        StringBuffer sb = new StringBuffer();
                        sb.append(progPath);
                        // The joiner depends on whether the path already has a query. "pages/a"
                        // becomes "pages/a?title=...&figure=...", while "pages/a?x=1" continues
                        // with "&".
                        if(progPath.contains("?")){
                            sb.append("&");
                        }else{
                            sb.append("?");
                        }
                        // Every recipient sees the path: it carries no session, and its values are URL-encoded.
                        sb.append("title=").append(Uri.encode(shareInfo.getDesc()));
                        sb.append("&");
                        sb.append("figure=").append(Uri.encode(shareInfo.getImg()));

                        miniProgramObj.path = sb.toString();
                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        // An empty title falls back to the description.
                        msg.title = TextUtils.isEmpty(shareInfo.getTitle()) ? shareInfo.getDesc() : shareInfo.getTitle();
                        msg.description = shareInfo.getDesc();
                        // Mini-program messages go to a single chat with a 512-pixel thumbnail and
                        // an "img" transaction tag.
                        sendThumbMessage(msg, bitmap, 512, SendMessageToWX.Req.WXSceneSession, createTransaction("img"));
                    }
                });
    }

    /**
     * Shares a picture to a WeChat chat, or to moments when timeline is true (the older share
     * screens' image share).
     */
    public void shareImage(Bitmap bitmap, boolean timeline) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, context.getString(R.string.not_install_wechat_app));
            return;
        }
        // The full bitmap is the image payload. A separate 150-pixel copy becomes the thumbnail
        // and is recycled after compressing, while the caller's bitmap is left alone.
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        int scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        sendScaledThumbMessage(msg, bitmap, 150, scene, createTransaction("img"));
    }

    public void shareVideo(final ShareInfo shareInfo, final boolean shareToSession) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, context.getString(R.string.not_install_wechat_app));
            return;
        }
        // A null shareInfo returns silently, without a toast.
        if (null != shareInfo){
            Glide.with(context).load(shareInfo.getImg())
                    .asBitmap()
                    .override(150,150)
                    .centerCrop()
                    .error(R.drawable.def_avatar)
                    .into(new SimpleTarget<Bitmap>(){
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (null == bitmap) {
                                ToastUtil.showToast(context, context.getString(R.string.share_data_exception));
                                return;
                            }

                            WXVideoObject object = new WXVideoObject();
                            object.videoUrl = shareInfo.getUrl(); //视频的网络链接
                            WXMediaMessage msg = new WXMediaMessage(object);
                            msg.title = TextUtils.isEmpty(shareInfo.getTitle()) ? shareInfo.getDesc() : shareInfo.getTitle(); //视频标题；
                            msg.description = shareInfo.getDesc();  //视频描述；
                            // shareToSession picks a single chat; false posts to moments.
                            int scene = (shareToSession) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                            // Unlike the other shares, the transaction id here is the timestamp
                            // alone, with no tag.
                            sendScaledThumbMessage(msg, bitmap, 150, scene, String.valueOf(System.currentTimeMillis()));
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // Load errors here show share_error rather than share_data_exception.
                            ToastUtil.showToast(context, context.getString(R.string.share_error));
                        }
                    });
        }
    }

}
