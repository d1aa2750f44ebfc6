/*
 * Plain Dialog subclass that adds dismissDialog as a public alias for dismiss and has a protected
 * constructor for subclasses.
 */
package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class DismissableDialog extends Dialog {
    public void dismissDialog() {
        dismiss();
    }

    protected DismissableDialog(Context context) {
        super(context);
    }
}
