/*
 * Bottom dialog offering camera, gallery or cancel. One shared click listener maps each view id to
 * the matching PickImageListener callback and then dismisses the dialog. The window sits at the
 * bottom, takes its width from ScreenUtil.screenWidth and is drawn slightly translucent.
 */
package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.util.ScreenUtil;

/**
 * 选择图片的对话框
 */
public class PickImageDialog extends Dialog {
    private PickImageDialog.PickImageListener listener;
    /**
     * Shared by all three buttons, which it tells apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, clicks do nothing and the dialog stays open.
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.take_from_camera:
                        listener.onCamera();
                        break;
                    case R.id.take_from_gallery:
                        listener.onGallery();
                        break;
                    case R.id.cancel:
                        listener.onCancel();
                        break;
                }

                // Dismisses after any of the three callbacks, so the listener does not need to
                // close the dialog itself.
                PickImageDialog.this.dismiss();
            }
        }
    };

    public PickImageDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pick_image_dialog, null);
        view.findViewById(R.id.take_from_camera).setOnClickListener(clickListener);
        view.findViewById(R.id.take_from_gallery).setOnClickListener(clickListener);
        view.findViewById(R.id.cancel).setOnClickListener(clickListener);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // Offsets the window by 20 pixels from its bottom-gravity position.
        lp.y = -20;
        lp.width = ScreenUtil.screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 0.9 makes the whole window 90% opaque.
        lp.alpha = 0.9f;
        window.setAttributes(lp);
    }

    public void setListener(PickImageDialog.PickImageListener listener) {
        this.listener = listener;
    }

    public interface PickImageListener {
        void onCamera();

        void onGallery();

        void onCancel();
    }
}
