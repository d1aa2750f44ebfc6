/*
 * Static entry point for the shared progress dialog, plus a registry of listeners told when that
 * dialog is cancelled. showProgressCancelable opens the dialog through ProgressDialogHelper with a
 * cancel listener that calls notifyDismiss, which then calls every registered DismissListener.
 */
package com.ellelor.douwan.ui.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理对话框
 */
public class DialogManager {
    /**
     * Shared by all callers; registerListener adds each listener at most once.
     */
    private static List<DismissListener> listeners = new ArrayList<>();

    public interface DismissListener {
        void onDismiss();
    }

    public static void dismissAll() {
        ProgressDialogHelper.dismissProgress();
    }

    public static void showProgress(Context context, String message) {
        // Cancelable by default.
        showProgressCancelable(context, message, true);
    }

    public static void showProgressCancelable(Context context, String message, boolean cancelable) {
        ProgressDialogHelper.showProgress(context, null, message, cancelable,
                dialog -> notifyDismiss()).setCanceledOnTouchOutside(false);
    }

    public static void registerListener(DismissListener listener, boolean register) {
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    private static void notifyDismiss() {
        // Loops over a copy so a listener can unregister itself inside onDismiss without
        // disturbing the loop.
        List<DismissListener> copyListeners = new ArrayList<>(listeners.size());
        copyListeners.addAll(listeners);

        for (DismissListener l : copyListeners) {
            l.onDismiss();
        }
    }
}
