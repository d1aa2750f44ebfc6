/*
 * Keeps one shared EasyProgressDialog. showProgress reuses it while the same Context object asks
 * again and replaces it otherwise; dismissProgress closes it.
 */
package com.ellelor.douwan.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogHelper {
	private static EasyProgressDialog progressDialog;

    @Deprecated
	public static EasyProgressDialog showProgress(Context context, String title, String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Contexts are compared by reference. A reused dialog keeps the message it was built with,
		// because msg is only used when a new dialog is created.
		if (progressDialog == null) {
			progressDialog = new EasyProgressDialog(context,msg);
		}else if(progressDialog.getOwnerContext()!=context){
		    dismissProgress();
		    progressDialog = new EasyProgressDialog(context,msg);
        }

        progressDialog.setCancelable(cancelable);
        // Replaces any cancel listener left by an earlier call; passing null clears it.
        progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();

		return progressDialog;
	}

    public static EasyProgressDialog showProgress(Context context, String msg, boolean cancelable) {
        return showProgress(context,null, msg, cancelable, null);
    }

    public static void dismissProgress() {
		// The shared reference is cleared only when the dialog was showing and dismiss returned
		// normally. A dialog that is not showing stays cached for reuse.
		if (progressDialog != null && progressDialog.isShowing()) {
		    try {
                progressDialog.dismiss();
                progressDialog = null;
            }catch (Exception e){
            }
		}
	}

}
