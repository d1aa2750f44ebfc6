/*
 * A screen that takes the result of a version check and then either goes on without an update or
 * starts an upgrade with a given version.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.Version;

/**
 * The screen that checks for a newer version before it goes on.
 */
public interface UpgradeView {

    /**
     * Called with the server's version, or an empty one when there is none.
     */
    void onVersionResult(Version version);

    /**
     * Goes on without an update.
     */
    void proceed();

    void startUpgrade(Version version);
}
