/*
 * Stand-in for the SimpleRatingBar library (com.willy.ratingbar), which is not served: one star
 * of the bar, a filled image over an empty one, with getters for both images (the app's copy of
 * the library had them). The stars are drawn as five-pointed star shapes.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PartialView extends RelativeLayout {

    private final ImageView mFilledView;
    private final ImageView mEmptyView;

    public PartialView(Context context) {
        super(context);
        mEmptyView = new ImageView(context);
        // Fixed colours here; the library takes the star images from the bar's attributes or its
        // own images.
        mEmptyView.setImageDrawable(new StarDrawable(0xFF8A86B0));
        mFilledView = new ImageView(context);
        mFilledView.setImageDrawable(new StarDrawable(0xFFFFC800));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mEmptyView, params);
        addView(mFilledView, new LayoutParams(params));
        setEmpty();
    }

    /**
     * Whole fill only; the library can also fill a star partly.
     */
    public void setFilled() {
        mFilledView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(INVISIBLE);
    }

    public void setEmpty() {
        mFilledView.setVisibility(INVISIBLE);
        mEmptyView.setVisibility(VISIBLE);
    }

    public ImageView getFilledView() {
        return mFilledView;
    }

    public ImageView getEmptyView() {
        return mEmptyView;
    }

    /**
     * A five-pointed star filling its bounds.
     */
    private static class StarDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        StarDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            float outer = Math.min(bounds.width(), bounds.height()) / 2f;
            float inner = outer * 0.4f;
            Path path = new Path();
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
        }
    }
}
