/*
 * A title-less dialog built from pk_exit_dialog_layout. Its cancel and confirm buttons are wired
 * once in the constructor, and confirm reaches whatever listener is set at the time of the click.
 */
package com.ellelor.douwan.ui.pk.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import com.ellelor.douwan.R;

/**
 * Asks whether to leave the match or the PK. Confirm dismisses the dialog and tells the listener;
 * cancel only dismisses it.
 */
public class ExitDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onConfirm();
    }

    /**
     * May be unset, in which case confirm only closes the dialog.
     */
    private ConfirmDialogListener listener;

    private final TextView messageText;

    public ExitDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pk_exit_dialog_layout);
        messageText = findViewById(R.id.pk_exit_message);
        findViewById(R.id.pk_exit_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.pk_exit_confirm).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so whatever the listener opens or
            // finishes does not have this dialog still showing.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the default question (leave the PK?).
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }
}
