package com.ellelor.douwan.ui.view;

/**
 * The older share screens, driven by SharePresenter.
 */
public interface ShareView {

    /**
     * 1 and 2 carry a Bitmap for a WeChat chat or moments, 3 and 4 a local image path for QQ or
     * Qzone.
     */
    void onShareResult(int result, Object data);

    /**
     * 0 when the user closed the screen, any other value when the share could not be prepared.
     */
    void onShareClosed(int result);
}
