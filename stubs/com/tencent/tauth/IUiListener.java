// Stand-in for the QQ open SDK (com.tencent.tauth): the callback every QQ request answers through.
package com.tencent.tauth;

/**
 * Receives the answer of a QQ sign-in, user-info or share request.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
