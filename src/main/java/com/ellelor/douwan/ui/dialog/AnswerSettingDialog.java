/*
 * Bottom-sheet dialog where the user picks one of three answer types and enters one correct answer
 * and two wrong ones, optionally prefilled from an AnswerSettingInfo. The constructor builds the
 * views first; fillFields then checks the radio that matches the stored type, and that check sets
 * answerType and the title through onCheckedChanged. On OK, onClick requires all three fields to
 * be filled, then passes the type and texts to the listener's onSubmit without closing the dialog.
 * Every dismiss() call reports onDismissed to the listener before the window closes.
 */
package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.AnswerSettingInfo;
import com.ellelor.douwan.util.ToastUtil;

public class AnswerSettingDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private EditText correctAnswerEdit;
    private EditText wrongOneEdit;
    private EditText wrongTwoEdit;
    private AnswerSettingInfo settingInfo;
    /**
     * Type code sent with onSubmit: 0, 1 or 2 for the first, second or third radio. It stays 0
     * until a radio is checked.
     */
    private int answerType;
    private AnswerSettingListener listener;
    private TextView titleView;
    private Context context;
    private RadioButton answerRadioOne;
    private RadioButton answerRadioTwo;
    private RadioButton answerRadioThree;
    
    /**
     * Callback for the host: onSubmit carries input that passed the empty-field checks, and
     * onDismissed fires from dismiss().
     */
    public interface AnswerSettingListener{
        void onSubmit(int answerType, String correctAnswer, String wrongAnswerOne, String wrongAnswerTwo);
        void onDismissed();
    }

    public AnswerSettingDialog(@NonNull Context context, AnswerSettingInfo info) {
        super(context, R.style.dialog_default_style);
        this.settingInfo = info;
        this.context = context;
        // initView must run before fillFields. fillFields uses the views looked up there and
        // relies on the RadioGroup listener already being set, so that checking a radio also
        // updates answerType.
        initView(context);
        fillFields();
    }

    private void fillFields() {
        if(settingInfo != null){
            // A type outside 0–2 leaves every radio unchecked, so answerType stays 0 and the title
            // keeps its layout default.
            switch (settingInfo.getAnswerType()){
                case 0:
                    answerRadioOne.setChecked(true);
                    titleView.setText(context.getString(R.string.answer_setting_answer_title1));
                    break;
                case 1:
                    answerRadioTwo.setChecked(true);
                    titleView.setText(context.getString(R.string.answer_setting_answer_title2));
                    break;
                case 2:
                    answerRadioThree.setChecked(true);
                    titleView.setText(context.getString(R.string.answer_setting_answer_title3));
                    break;
            }
            
            if(!TextUtils.isEmpty(settingInfo.getCorrectAnswer())) {
                correctAnswerEdit.setText(settingInfo.getCorrectAnswer());
                // Moves the cursor to the end of the prefilled correct answer; for example,
                // "Paris" puts it at index 5.
                correctAnswerEdit.setSelection(settingInfo.getCorrectAnswer().length());
            }
            if(!TextUtils.isEmpty(settingInfo.getWrongOneAnswer())) {
                wrongOneEdit.setText(settingInfo.getWrongOneAnswer());
            }
            if(!TextUtils.isEmpty(settingInfo.getWrongTwoAnswer())) {
                wrongTwoEdit.setText(settingInfo.getWrongTwoAnswer());
            }
        }
    }

    private void initView(Context context) {
        final View v = LayoutInflater.from(context).inflate(R.layout.video_set_answer_dialog_layout, null);
        setContentView(v);
        v.findViewById(R.id.cancel_iv).setOnClickListener(this);
        v.findViewById(R.id.ok_btn).setOnClickListener(this);
        correctAnswerEdit = v.findViewById(R.id.edit_one);
        wrongOneEdit = v.findViewById(R.id.edit_two);
        wrongTwoEdit = v.findViewById(R.id.edit_three);
        titleView = v.findViewById(R.id.title_tv);
        ((RadioGroup) v.findViewById(R.id.rg_answer_type_ratio)).setOnCheckedChangeListener(this);
        answerRadioOne = v.findViewById(R.id.rg_answer_type_ratio_one);
        answerRadioTwo = v.findViewById(R.id.rg_answer_type_ratio_two);
        answerRadioThree = v.findViewById(R.id.rg_answer_type_ratio_three);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popWindow_bottom_animation);

        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Uses the full display width so the bottom sheet spans the screen from edge to edge.
        p.width = d.getWidth();
        window.setAttributes(p);     //设置生效

        this.setCanceledOnTouchOutside(true);//点击窗口外可取消

    }

    public void setListener(AnswerSettingListener listener){
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Runs for every dismiss() call, including the cancel-icon path, before the window is
        // removed.
        if(listener != null){
            listener.onDismissed();
        }
        super.dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Compares the checked id with the three radio views' ids. An id matching none of them
        // leaves answerType and the title unchanged.
        if(checkedId == answerRadioOne.getId()){
            answerType = 0;
            titleView.setText(context.getString(R.string.answer_setting_answer_title1));
        } else if(checkedId == answerRadioTwo.getId()){
            answerType = 1;
            titleView.setText(context.getString(R.string.answer_setting_answer_title2));
        } else if(checkedId == answerRadioThree.getId()){
            answerType = 2;
            titleView.setText(context.getString(R.string.answer_setting_answer_title3));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_iv:
                dismiss();
                break;
            case R.id.ok_btn:
                // The correct answer is checked first, so when every field is empty only the
                // correct-answer toast shows.
                if(TextUtils.isEmpty(correctAnswerEdit.getText().toString())){
                    ToastUtil.showToastText(context, context.getString(R.string.answer_setting_correct_toast));
                    return;
                }
                
                // Both wrong answers are required. The texts are passed exactly as typed, so
                // whitespace-only input counts as filled.
                if(TextUtils.isEmpty(wrongOneEdit.getText().toString()) || TextUtils.isEmpty(wrongTwoEdit.getText().toString())){
                    ToastUtil.showToastText(context, context.getString(R.string.answer_setting_wrong_toast));
                    return;
                }
                
                // With no listener set, a valid OK press has no visible effect, and the dialog
                // stays open in either case.
                if(listener != null){
                    listener.onSubmit(answerType, 
                            correctAnswerEdit.getText().toString(),
                            wrongOneEdit.getText().toString(),
                            wrongTwoEdit.getText().toString());
                }
                break;
        }
    }
}
