/*
 * Shows one toast at a time from a shared static slot. Each show call cancels the toast still held
 * and builds a new one, either plain or from the custom toast_layout centred on screen. It then
 * restarts a 4-second timer, after which DismissHandler drops the reference, so a later call no
 * longer cancels that toast.
 */
package com.ellelor.douwan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.douwan.R;

public class ToastUtil {
    private static Toast toast = null;
    private static Handler handler = null;
    private static class DismissHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                toast = null;
            }
        }
    }

    private static void resetDismissTimer() {
        // Handler() binds to the looper of the thread that first reaches this line, so the first
        // toast must be shown from a thread with a looper, normally the main thread.
        if (null == handler)
            handler = new DismissHandler();

        // Removing pending messages first means only the latest toast's timer runs: toasts at 0 s
        // and 3 s clear the slot at 7 s.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    private static void cancelToast() {
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
    }

    public static void showToast(Context context, String text) {
        cancelToast();
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        resetDismissTimer();
    }

    public static void showToastResId(Context context, int id) {
        String text = context.getString(id);
        showToast(context, text);
    }

    public static void showToastMaxLines(Context context, String text, int lines) {
        cancelToast();
        LayoutInflater inflate = LayoutInflater.from(context);
        View v = inflate.inflate(R.layout.toast_layout, null);
        TextView tv = v.findViewById(R.id.textView1);
        // lines caps the TextView's height; showToastText passes 1, so longer text is limited to
        // one line.
        tv.setMaxLines(lines);
        tv.setText(text);

        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        resetDismissTimer();
    }

    public static void showToastText(Context context, String text) {
       showToastMaxLines(context, text, 1);
    }

    public static void showCustomToastResId(Context context, int id) {
        cancelToast();
        LayoutInflater inflate = LayoutInflater.from(context);
        View v = inflate.inflate(R.layout.toast_layout, null);
        TextView tv = v.findViewById(R.id.textView1);
        // setText with an int reads id as a string resource.
        tv.setText(id);

        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        resetDismissTimer();
    }
}
