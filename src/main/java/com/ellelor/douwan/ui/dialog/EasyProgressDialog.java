/*
 * Progress dialog that fills the window and shows an optional message. The constructor only stores
 * the layout and sizes the window. The layout is set in onCreate, which finds the message view and
 * fills it from the stored message.
 */
package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.douwan.R;

public class EasyProgressDialog extends Dialog {
	/**
	 * Layout resource applied in onCreate.
	 */
	private int layoutRes;
	private String message;
	private Context context;
	private TextView messageView;

	public EasyProgressDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		
		android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// MATCH_PARENT in both directions makes the dialog's window cover the screen.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
		this.layoutRes = resLayout;
	}

	public EasyProgressDialog(Context context, String msg) {
		this(context, R.style.easy_dialog_style, R.layout.easy_progress_dialog);
		setMessage(msg);
	}
	
	private void updateMessageView(){
		// Does nothing before onCreate. An empty message leaves the view as the layout declares
		// it.
		if(messageView != null){
			if(!TextUtils.isEmpty(message)){
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(message);
			}
		}
	}
	
	/**
	 * The context the dialog was made with (getContext() returns a theme wrapper around it).
	 */
	public Context getOwnerContext(){
		return context;
	}

	public void setMessage(String message){
		// Only stores the message; the view reads it in onCreate.
		this.message  = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflation waits until here, so messageView is null until the dialog is first created.
		setContentView(layoutRes);
		messageView = findViewById(R.id.easy_progress_dialog_message);
		updateMessageView();
	}

}
