/*
 * Wraps a password field and a show/hide control, both looked up by id among the inflated
 * children. onFinishInflate binds them, applies any hint set earlier, and starts in the masked
 * state by marking the text visible and then toggling once. Each tap on the control flips between
 * masked and plain text, and each finished edit is reported to the optional TextChangeListener.
 */
package com.ellelor.douwan.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ellelor.douwan.R;

/**
 * 密码输入框布局，自带显示、隐藏。
 */
public class PasswordView extends RelativeLayout {

    /**
     * Kept so that a hint set before inflation can still be applied in onFinishInflate.
     */
    private String                   hint;
    private View                     showToggle;
    private EditText                 editText;
    /**
     * True while the text shows in plain form; toggleVisibility keeps the control's selected state
     * equal to it.
     */
    private boolean                  passwordVisible;
    private TextChangeListener       listener;

    public PasswordView(Context context) {
        super(context);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Reacts only to clicks that come from the show button's id.
     */
    private OnClickListener toggleClickListener = v -> {
        switch(v.getId()) {
        case R.id.password_show_btn:
            toggleVisibility();
            break;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) listener.onTextChange();
        }
    };

    /**
     * Needs onFinishInflate to have run, since both views are looked up there. After swapping the
     * transformation method, each branch puts the cursor back at the end of the text.
     */
    public void toggleVisibility() {
        if (passwordVisible) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showToggle.setSelected(false);
            passwordVisible = false;
            editText.setSelection(editText.length());
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showToggle.setSelected(true);
            passwordVisible = true;
            editText.setSelection(editText.length());
        }
    }

    /**
     * Returns "" before inflation instead of failing.
     */
    public String getText() {
        if (editText == null) {
            return "";
        } else {
            return editText.getText().toString();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = findViewById(R.id.password_text);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        editText.addTextChangedListener(textWatcher);
        showToggle = findViewById(R.id.password_show_btn);
        showToggle.setOnClickListener(toggleClickListener);
        // Set to true first, so the toggle that follows leaves the field masked and the control
        // unselected.
        passwordVisible = true;
        toggleVisibility();
    }

    public void setEditTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Before inflation the hint is only stored; after inflation it is applied at once.
     */
    public void setTextHint(String hint) {
        this.hint = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public static interface TextChangeListener {
        void onTextChange();
    }
}
