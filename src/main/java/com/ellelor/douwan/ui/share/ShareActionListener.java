/*
 * Callbacks that the share layouts bind as presenter or handler, reporting the chosen platform,
 * dismissal and share progress.
 */
package com.ellelor.douwan.ui.share;

public interface ShareActionListener {

    void onShareSelected(String sharePlatform);

    void onShareReset();

    void onShareDismiss();

    void onShareStart();

    void onShareCancel();

    void onShareLoad();

    void onShareSuccess();

    void onShareError();

    void onShareSelectedAlternate(String sharePlatform);
}
