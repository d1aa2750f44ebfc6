// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.ui): the video surface, a plain black frame.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a player or recorder draws into. The stand-in decodes no video, so it is a black
 * FrameLayout.
 */
public class TXCloudVideoView extends FrameLayout {

    private boolean hardwareDecode = true;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
    }

    /**
     * Releases the surface. Nothing is held, so this only removes child views.
     */
    public void onDestroy() {
        removeAllViews();
    }
}
