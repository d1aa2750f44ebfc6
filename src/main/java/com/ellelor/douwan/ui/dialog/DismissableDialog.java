package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;

public class DismissableDialog extends Dialog {
    /**
     * Exposes dismiss under another name.
     */
    public void dismissDialog() {
        dismiss();
    }

    protected DismissableDialog() {
        super(null);
    }
}
