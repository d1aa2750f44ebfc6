/*
 * Confirm dialog assembled by NormalDialogBuilder. The builder resolves texts from string
 * resources, copies them and the listeners into a new NormalDialog, and binds the layout last so
 * the first binding pass reads the filled fields. The positive and negative actions go through
 * callPositive and callNegative, which only forward to the matching listener and leave dismissing
 * to it.
 */
package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.ellelor.douwan.R;

/**
 * Confirm dialog whose layout reads the title, message, button texts and click handlers through
 * data binding, with this dialog bound as its dialog variable.
 */
public class NormalDialog extends Dialog {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private NormalDialogListener positiveListener;
    private NormalDialogListener negativeListener;

    /**
     * Only sets the style. The content view exists only after initBinding, which build() calls.
     */
    public NormalDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);
    }

    private void initBinding(Context context) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.normal_dialog_layout, null, false);
        setContentView(binding.getRoot());
        // 10 为 dialog 变量的绑定 id
        binding.setVariable(10, this);
        // Applies the bindings immediately so the texts are in place before show().
        binding.executePendingBindings();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Hands the given dialog to the listener. With no listener the click does nothing, and this
     * method never dismisses the dialog.
     */
    public void callPositive(Dialog dialog) {
        if (positiveListener != null) {
            positiveListener.onClick(dialog);
        }
    }

    public void setPositiveListener(NormalDialogListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void callNegative(Dialog dialog) {
        if (negativeListener != null) {
            negativeListener.onClick(dialog);
        }
    }

    public void setNegativeListener(NormalDialogListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * setContext must be called before any *Res setter, because those resolve their strings
     * through context right away.
     */
    public static class NormalDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private NormalDialogListener positiveListener;
        private NormalDialogListener negativeListener;

        public NormalDialogBuilder setTitleRes(int resId) {
            // Resolved immediately, so a later setContext does not change this text.
            this.title = context.getString(resId);
            return this;
        }

        @NonNull
        public NormalDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NormalDialogBuilder setPositiveListener(NormalDialogListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public NormalDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Any field left unset stays null in the dialog.
         */
        public NormalDialog build() {
            NormalDialog normalDialog = new NormalDialog(context);
            normalDialog.setDialogTitle(title);
            normalDialog.setMessage(message);
            normalDialog.setPositiveText(positiveText);
            normalDialog.setNegativeText(negativeText);
            normalDialog.setPositiveListener(positiveListener);
            normalDialog.setNegativeListener(negativeListener);
            // Must come last: initBinding applies the bindings once, reading the getters as they
            // are at this moment.
            normalDialog.initBinding(context);
            return normalDialog;
        }

        public NormalDialogBuilder setMessageRes(int resId) {
            this.message = context.getString(resId);
            return this;
        }

        public NormalDialogBuilder setNegativeListener(NormalDialogListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public NormalDialogBuilder setPositiveRes(int resId) {
            this.positiveText = context.getString(resId);
            return this;
        }

        public NormalDialogBuilder setNegativeRes(int resId) {
            this.negativeText = context.getString(resId);
            return this;
        }
    }


    /**
     * Receives the dialog that was passed to callPositive or callNegative.
     */
    public interface NormalDialogListener {
        void onClick(DialogInterface dialog);
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }
}
