/*
 * Runs IM login and logout through ImManager and reports login outcomes to a RequestListener. SDK
 * error codes are translated into the same 101 and 102 values ImSessionManager uses for a forced
 * logout and an expired signature.
 */
package com.ellelor.douwan.im.session;

import com.ellelor.douwan.exception.ImException;
import com.ellelor.douwan.session.RequestHandler;
import com.ellelor.douwan.im.ImManager;
import com.tencent.imcore.ERROR_CODE;

public class LoginHelper extends RequestHandler {

	@Override
	public void cancel() {
		// The local session is already cleared, so a failed IM logout is not reported.
		ImManager.getInstance().logout().subscribe(s -> {}, throwable -> {});
	}

	@Override
	public void login(final String id, String password, final RequestListener listener) {
		ImManager.getInstance().login(id, password).subscribe(s -> {
			notifySuccess(listener);
		}, throwable -> {
			// The error is cast to ImException to read its SDK code, which mapErrorCode
			// translates; the message is passed through unchanged.
			notifyFailure(listener, mapErrorCode(((ImException) throwable).getCode()), throwable.getMessage());
		});
	}

	/**
	 * Example: a code equal to ERR_USER_SIG_EXPIRED's swig value returns 102, a code equal to the
	 * kicked-off value returns 101, and a code matching neither returns 100.
	 */
	private int mapErrorCode(int code) {
		if (code == ERROR_CODE.ERR_LOGIN_KICKED_OFF_BY_OTHER.swigValue()) {
			return 101;
		} else if (code == ERROR_CODE.ERR_USER_SIG_EXPIRED.swigValue()) {
			return 102;
		}
		return 100;
	}

}
