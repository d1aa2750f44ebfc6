package com.ellelor.douwan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.b.a.g_2;
import com.ellelor.douwan.R;
import com.ellelor.douwan.util.Logger;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.b.a.a.b;
import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.l;

/**
 * 礼物弹幕显示帮助类。
 */
public class DanmakuRewardHelper {

    private master.flame.danmaku.b.a.a.d danmakuConfig;
    private f danmakuView;
    private Context context;

    /**
     * Clears the map that addRewardItem attached to the item.
     */
    private b.a callback = new b.a(){
        @Override
        public void a(d danmaku) {
            danmaku.d = null;
        }

        @Override
        public void a(d danmaku, boolean fromWorkerThread) {
        }
    };

    public DanmakuRewardHelper(Context context, f danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
        setupDanmaku();
    }

    /**
     * Measures and draws one reward item from the map attached in addRewardItem. All four values
     * are used without null checks, so every key must hold a non-null value.
     */
    private class RewardDrawer extends b {

        private int avatarSize;
        private int spacing;
        private int textGap;
        private int topPadding;
        private int nameTextSize;
        private int cashTextSize;
        private int nameColor = -1;
        private int cashColor = 0xFFFFC800;

        /**
         * Sizes are rounded to whole pixels: at density 2, spacing is 10 px, textGap 4 px and
         * topPadding 16 px.
         */
        public RewardDrawer(Context context) {
            avatarSize = spToPx(45f);
            spacing = dpToPx(context, 5f);
            textGap = dpToPx(context, 2f);
            topPadding = dpToPx(context, 8f);
            nameTextSize = dpToPx(context, 13f);
            cashTextSize = dpToPx(context, 15f);
        }

        @Override
        public void a() {
        }

        @Override
        public void a(d danmaku, Canvas canvas, float x, float y, boolean fromWorkerThread,
                      master.flame.danmaku.b.a.a.a.a_2 displayer) {
            Map<String, Object> map = (Map<String, Object>) danmaku.d;
            String name = (String) map.get("name");
            String msg = (String) map.get("content");
            Bitmap bitmap = (Bitmap) map.get("bitmap");
            String reward = (String) map.get("cashNum");

            Paint paint = new Paint();
            paint.setTextSize(nameTextSize);
            Rect rect = new Rect();
            // The height of the message bounds sets the vertical placement of both text lines.
            paint.getTextBounds(msg, 0, msg.length(), rect);
            canvas.drawBitmap(bitmap, null, new RectF(x, y, avatarSize, avatarSize), paint);
            paint.setColor(nameColor);
            // The name sits in the upper half of the avatar height. With avatarSize 90 and bounds
            // height 20, the baseline is y + 20 + 12 + 5 = y + 37, using integer division.
            canvas.drawText(name, x + avatarSize + textGap,
                    y + rect.height() + (avatarSize / 2 - rect.height()) / 2 + 5, paint);
            // The message sits in the lower half: y + 45 + 20 + 12 - 8 = y + 69 for the same
            // sizes.
            canvas.drawText(msg, x + avatarSize + textGap,
                    y + avatarSize / 2 + rect.height() + (avatarSize / 2 - rect.height()) / 2 - 8, paint);
            paint.setTextSize(cashTextSize);
            paint.setColor(cashColor);
            canvas.drawText(reward, x + avatarSize + textGap + paint.measureText(msg),
                    y + avatarSize / 2 + rect.height() + (avatarSize / 2 - rect.height()) / 2 - 8, paint);
        }

        @Override
        public void a(d danmaku, TextPaint paint, boolean fromWorkerThread) {
            // These keys must match the ones written in addRewardItem.
            Map<String, Object> map = (Map<String, Object>) danmaku.d;
            String name = (String) map.get("name");
            String msg = (String) map.get("content");
            String reward = (String) map.get("cashNum");
            paint.setTextSize(nameTextSize);
            float nameWidth = paint.measureText(name);
            float msgWidth = paint.measureText(msg);
            paint.setTextSize(cashTextSize);
            float rewardWidth = paint.measureText(reward);
            // The text width is the wider of the name line and the message-plus-reward line: name
            // 120, message 80 and reward 50 give 130.
            float width = nameWidth > (msgWidth + rewardWidth) ? nameWidth : (msgWidth + rewardWidth);
            danmaku.n = width + avatarSize + textGap + topPadding;
            danmaku.o = avatarSize + 4 * spacing;
        }
    }

    private int spToPx(float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds to the nearest pixel: 45 sp at scale 3.0 gives 135
        // px.
        return (int) (spValue * fontScale + 0.5f);

    }

    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Crops the largest centered square to a circle while keeping the original bitmap size, with
     * transparent corners. A 200x100 bitmap gives a square from left 50 to right 150 with radius
     * 50.
     */
    private Bitmap cropCircle(Bitmap bitmap) {
        int widthLight = bitmap.getWidth();
        int heightLight = bitmap.getHeight();

        float roundPx;
        float left, top, right, bottom;

        if (widthLight > heightLight) {
            // This is integer division, so an odd difference loses half a pixel: 201x100 gives
            // left 50.
            left = (widthLight - heightLight) / 2;
            top = 0;
            right = left + heightLight;
            bottom = heightLight;
            roundPx = heightLight / 2;
        } else if (heightLight > widthLight) {
            left = 0;
            top = (heightLight - widthLight) / 2;
            right = widthLight;
            bottom = top + widthLight;
            roundPx = widthLight / 2;
        } else {
            left = 0;
            top = 0;
            right = widthLight;
            bottom = heightLight;
            roundPx = widthLight / 2;
        }

        Bitmap output = Bitmap.createBitmap(widthLight, heightLight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        // the circle stays at the square's position inside a bitmap of the original size
        final Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        // Clears the output to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the circle was painted. Everything else stays
        // transparent from the clear above.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect serves as source and destination, so the crop is neither scaled nor
        // shifted.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    private void addRewardItem(Bitmap bitmap, String name, String content, String cashNum) {
        // After release the view is null, and new items are dropped.
        if (danmakuView == null) {
            return;
        }
        d danmaku = danmakuConfig.t.a(1, danmakuConfig);
        if (danmaku == null) {
            Logger.logHttpWithTag("dw", "dw:danmaku is null");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (map == null) {
            Logger.logHttpWithTag("dw", "dw:map is null");
            return;
        }
        // RewardDrawer reads these keys back, so renaming one here breaks drawing there.
        map.put("name", name);
        map.put("content", content);
        map.put("bitmap", bitmap);
        map.put("cashNum", cashNum);
        danmaku.d = map;
        danmaku.b = "";
        danmaku.l = 0;
        danmaku.m = 1;
        danmaku.w = true;
        danmaku.d(danmakuView.getCurrentTime() + 800);
        danmaku.j = 0;
        danmakuView.a(danmaku);
    }

    private void setupDanmaku () {
        Map<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 2);
        Map<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuConfig = master.flame.danmaku.b.a.a.d.a();
        danmakuConfig.a(0, new float[0])
                .a(false)
                .b(0.7f)
                .a(1.2f)
                .a(new RewardDrawer(context), callback)
                .a(maxLinesPair)
                .b(overlappingEnablePair);

        if (danmakuView != null) {
            danmakuView.setCallback(new c.a() {
                @Override
                public void a() {
                    danmakuView.a();
                }

                @Override
                public void a(d danmaku) {
                }

                @Override
                public void a(master.flame.danmaku.b.a.f f) {
                }

                @Override
                public void b() {

                }
            });
        }

        danmakuView.a(new master.flame.danmaku.b.b.a() {

            @Override
            protected l b() {
                return a();
            }

            protected master.flame.danmaku.b.a.a.f a() {
                return new master.flame.danmaku.b.a.a.f();
            }
        }, danmakuConfig);
        danmakuView.a(true);
    }

    /**
     * After release, showReward and addRewardItem do nothing.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.b();
            danmakuView = null;
        }
    }

    public void showReward(String avatarUrl, String name, String cashNum) {
        // Items without a name or an amount are never queued.
        if (danmakuView == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(cashNum)) {
            return;
        }
        // With no avatar URL, the default avatar is cropped and added immediately.
        if (TextUtils.isEmpty(avatarUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_avatar);
            bitmap = cropCircle(bitmap);
            addRewardItem(bitmap, name, context.getString(R.string.reward), cashNum);
            return;
        }
        // The item is added only when the 300x300 load delivers. A null result falls back to the
        // default avatar.
        g_2.b(context).a(avatarUrl).j().a(300, 300).a().a(new com.b.a.h.b.g<Bitmap>() {
            @Override
            public void a(Bitmap resource, com.b.a.h.a.c<? super Bitmap> glideAnimation) {
                Bitmap bitmap = resource;
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_avatar);
                }
                bitmap = cropCircle(bitmap);
                addRewardItem(bitmap, name, context.getString(R.string.reward), cashNum);
            }
        });
    }


}
