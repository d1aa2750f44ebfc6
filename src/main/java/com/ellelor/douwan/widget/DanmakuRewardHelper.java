/*
 * Shows gift rewards as right-to-left scrolling danmaku items. Each item is drawn as a round
 * avatar beside a name line and a message-plus-amount line. The constructor runs setupDanmaku,
 * which builds the DanmakuContext with RewardDrawer as cache stuffer and prepares the view with no
 * items; the view starts itself once prepared. showReward gets an avatar bitmap, either the
 * default drawable or a Glide load, crops it to a circle and hands it to addRewardItem.
 * addRewardItem stores name, content, bitmap and cashNum in a map on the item's tag, and
 * RewardDrawer.measure and drawDanmaku read it back by the same four keys. After release the view
 * field is null, and later calls return without adding anything.
 */
package com.ellelor.douwan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ellelor.douwan.R;
import com.ellelor.douwan.util.Logger;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 礼物弹幕显示帮助类。
 */
public class DanmakuRewardHelper {

    /**
     * Built once in setupDanmaku; addRewardItem creates items through its factory, so it must
     * exist before any item is added.
     */
    private DanmakuContext danmakuConfig;
    /**
     * Set to null by release; showReward and addRewardItem test it to skip all work after release.
     */
    private IDanmakuView danmakuView;
    private Context context;

    /**
     * Registered with the library together with RewardDrawer; when an item's resources are
     * released, its tag map, which holds the avatar bitmap, is dropped.
     */
    private BaseCacheStuffer.Proxy callback = new BaseCacheStuffer.Proxy(){
        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            danmaku.tag = null;
        }

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }
    };

    public DanmakuRewardHelper(Context context, IDanmakuView danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
        setupDanmaku();
    }

    /**
     * Measures and paints one reward item entirely from its tag map; the item's own text is left
     * empty, so nothing else shows.
     */
    private class RewardDrawer extends BaseCacheStuffer {

        /**
         * Pixel sizes computed once from the display metrics, the avatar side from sp and the rest
         * from dp. At density 2 and scaledDensity 2 they come to avatar 90, spacing 10, textGap 4,
         * topPadding 16, name text 26 and cash text 30.
         */
        private int avatarSize;
        private int spacing;
        private int textGap;
        private int topPadding;
        private int nameTextSize;
        private int cashTextSize;
        private int nameColor = Color.WHITE;
        private int cashColor = 0xFFFFC800;

        public RewardDrawer(Context context) {
            avatarSize = spToPx(45f);
            spacing = dpToPx(context, 5f);
            textGap = dpToPx(context, 2f);
            topPadding = dpToPx(context, 8f);
            nameTextSize = dpToPx(context, 13f);
            cashTextSize = dpToPx(context, 15f);
        }

        @Override
        public void clearCaches() {
        }

        @Override
        public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float x, float y, boolean fromWorkerThread,
                      AndroidDisplayer.DisplayerConfig displayer) {
            // Expects the map built by addRewardItem, with name, content, bitmap and cashNum all
            // present and non-null, since each goes straight to Paint or Canvas.
            Map<String, Object> map = (Map<String, Object>) danmaku.tag;
            String name = (String) map.get("name");
            String msg = (String) map.get("content");
            Bitmap bitmap = (Bitmap) map.get("bitmap");
            String reward = (String) map.get("cashNum");

            Paint paint = new Paint();
            paint.setTextSize(nameTextSize);
            Rect rect = new Rect();
            // The message bounds at name size give the text height h that places both text lines.
            paint.getTextBounds(msg, 0, msg.length(), rect);
            // The avatar is scaled into an avatarSize square at the item's top-left corner.
            canvas.drawBitmap(bitmap, null, new RectF(x, y, x + avatarSize, y + avatarSize), paint);
            paint.setColor(nameColor);
            // The name baseline centres a line of height h in the upper half of the avatar, then
            // drops 5 px. With avatarSize 90 and h 20 this is y + 20 + (45 - 20) / 2 + 5 = y + 37,
            // using integer division.
            canvas.drawText(name, x + avatarSize + textGap,
                    y + rect.height() + (avatarSize / 2 - rect.height()) / 2 + 5, paint);
            // The message baseline uses the same centring in the lower half, raised 8 px: y + 45 +
            // 20 + 12 - 8 = y + 69 for the same numbers.
            canvas.drawText(msg, x + avatarSize + textGap,
                    y + avatarSize / 2 + rect.height() + (avatarSize / 2 - rect.height()) / 2 - 8, paint);
            // Measured before the size switch below, so the amount starts right where the message,
            // drawn at name size, ends.
            float msgWidth = paint.measureText(msg);
            paint.setTextSize(cashTextSize);
            paint.setColor(cashColor);
            // The amount shares the message baseline but uses the larger cash size and colour.
            canvas.drawText(reward, x + avatarSize + textGap + msgWidth,
                    y + avatarSize / 2 + rect.height() + (avatarSize / 2 - rect.height()) / 2 - 8, paint);
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Each text is measured at the size drawDanmaku uses, so the measured width matches
            // what is painted.
            Map<String, Object> map = (Map<String, Object>) danmaku.tag;
            String name = (String) map.get("name");
            String msg = (String) map.get("content");
            String reward = (String) map.get("cashNum");
            paint.setTextSize(nameTextSize);
            float nameWidth = paint.measureText(name);
            float msgWidth = paint.measureText(msg);
            paint.setTextSize(cashTextSize);
            float rewardWidth = paint.measureText(reward);
            // The width takes the longer of the two text lines. For example, a 120 px name, a 100
            // px message and a 50 px amount give 150, so paintWidth is 150 + 90 + 4 + 16 = 260 at
            // density 2.
            float width = nameWidth > (msgWidth + rewardWidth) ? nameWidth : (msgWidth + rewardWidth);
            danmaku.paintWidth = width + avatarSize + textGap + topPadding;
            // Height is the avatar plus four spacing units, 90 + 40 = 130 at density 2.
            danmaku.paintHeight = avatarSize + 4 * spacing;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 45 sp at
     * scaledDensity 2.75 gives 123.75 + 0.5, so 124.
     */
    private int spToPx(float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);

    }

    /**
     * Uses the same rounding with density. For example, 5 dp at density 2.75 gives 13.75 + 0.5, so
     * 14.
     */
    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns a bitmap the same size as the input, transparent except for a circle whose diameter
     * is the shorter side, centred along the longer side.
     */
    private Bitmap cropCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float roundPx;
        float left, top, right, bottom;

        // For a 300 x 200 input the square is left 50, top 0, right 250, bottom 200, with radius
        // 100; the offset is computed in int before it becomes a float.
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
            roundPx = height / 2;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        } else {
            left = 0;
            top = 0;
            right = width;
            bottom = height;
            roundPx = width / 2;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        // the circle stays at the square's position inside a bitmap of the original size
        final Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        // Clears the new bitmap to fully transparent, so everything outside the circle stays
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A round rect whose corner radius is half its side is a filled circle; it acts as the
        // mask, so only its opaque alpha matters, not the grey.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rects are the same, so the square is copied one to one with no
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns without adding anything when the view has been released or the factory yields no
     * item.
     */
    private void addRewardItem(Bitmap bitmap, String name, String content, String cashNum) {
        if (danmakuView == null) {
            return;
        }
        // Created as a right-to-left scrolling item, the type that setupDanmaku limits to two
        // lines.
        BaseDanmaku danmaku = danmakuConfig.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, danmakuConfig);
        if (danmaku == null) {
            Logger.logHttpWithTag("dw", "dw:danmaku is null");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (map == null) {
            Logger.logHttpWithTag("dw", "dw:map is null");
            return;
        }
        map.put("name", name);
        map.put("content", content);
        map.put("bitmap", bitmap);
        map.put("cashNum", cashNum);
        // The tag carries all the content; RewardDrawer reads it back by these keys, and the
        // release callback clears it.
        danmaku.tag = map;
        // With empty text, the stuffer's own drawing is the only visible content.
        danmaku.text = "";
        danmaku.padding = 0;
        danmaku.priority = 1;
        danmaku.isLive = true;
        // Scheduled 800 ms past the view's current time, so the item enters shortly after it is
        // added.
        danmaku.setTime(danmakuView.getCurrentTime() + 800);
        danmaku.textShadowColor = Color.TRANSPARENT;
        danmakuView.addDanmaku(danmaku);
    }

    private void setupDanmaku () {
        Map<Integer, Integer> maxLinesPair = new HashMap<>();
        // Keys are danmaku type codes. Type 1, the right-to-left scroll type used by
        // addRewardItem, is capped at two lines, and overlap prevention is turned on for types 1
        // and 5.
        maxLinesPair.put(1, 2);
        Map<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuConfig = DanmakuContext.create();
        // No stroke or shadow style is applied, and duplicate merging is off so identical rewards
        // each appear. Scrolling is slowed to 0.7 and text is scaled by 1.2, and the stuffer and
        // proxy route measuring, drawing and release through this class.
        danmakuConfig.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_NONE, new float[0])
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(0.7f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new RewardDrawer(context), callback)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (danmakuView != null) {
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    // Playback starts here, once the view reports that it is prepared.
                    danmakuView.start();
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }
            });
        }

        // The parser yields an empty list, so nothing shows until addRewardItem adds items.
        danmakuView.prepare(new BaseDanmakuParser() {

            @Override
            protected IDanmakus parse() {
                return emptyDanmakus();
            }

            protected Danmakus emptyDanmakus() {
                return new Danmakus();
            }
        }, danmakuConfig);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * Drops the view reference after releasing it, so later showReward calls return at once; a
     * Glide load still in flight ends in addRewardItem, which then returns too.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    /**
     * Name and amount must be non-empty; both avatar paths use the reward string resource as the
     * message line.
     */
    public void showReward(String avatarUrl, String name, String cashNum) {
        if (danmakuView == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(cashNum)) {
            return;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            // With no URL, the default avatar is decoded, cropped and added right away on the
            // calling thread.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_avatar);
            bitmap = cropCircle(bitmap);
            addRewardItem(bitmap, name, context.getString(R.string.reward), cashNum);
            return;
        }
        // The item is added only when the 300x300 load ends. A null result or a failed load falls
        // back to the default avatar.
        Glide.with(context).load(avatarUrl).asBitmap().override(300, 300).centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap bitmap = resource;
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_avatar);
                }
                bitmap = cropCircle(bitmap);
                addRewardItem(bitmap, name, context.getString(R.string.reward), cashNum);
            }

            /**
             * A failed load shows the default avatar too.
             */
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                onResourceReady(null, null);
            }
        });
    }


}
