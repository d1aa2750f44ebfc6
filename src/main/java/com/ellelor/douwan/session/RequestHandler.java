/*
 * Abstract login requester. Subclasses implement login and cancel, and report back through
 * notifySuccess or notifyFailure, which forward directly to the given listener.
 */
package com.ellelor.douwan.session;

public abstract class RequestHandler {

    public interface RequestListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public void notifySuccess(RequestListener requestListener) {
        requestListener.onSuccess();
    }

    public void notifyFailure(RequestListener requestListener, int code, String error) {
        requestListener.onFailure(code, error);
    }

    public abstract void login(String usrName, String password, RequestListener listener);

    public abstract void cancel();
}
