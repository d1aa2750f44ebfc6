/*
 * Controls one video's screen: its info, the more menu, sharing, downloading and deleting.
 */
package com.ellelor.douwan.ui.view;

import android.view.View;

import com.ellelor.douwan.model.VideoInfo;
import com.ellelor.douwan.util.Downloader;

import io.reactivex.Observable;

/**
 * The screen that plays one video, as VideoPresenter drives it.
 */
public interface SmallVideoView {

    void closePage();

    void showMoreMenu(View anchor, VideoInfo videoInfo, boolean owned);

    void dismissMenu();

    /**
     * Receives the download's current entry each time its state changes.
     */
    void onDownloadState(Downloader.DownloadEntry downloadEntry);

    void showVideoInfo(VideoInfo videoInfo);

    /**
     * Passes the item, its owner and the cover image to the share UI.
     */
    void showShare(String itemId, String userId, String cover);

    void onVideoDeleted();

    void onPraised();

    /**
     * Asks the user to confirm a delete; emits true when confirmed.
     */
    Observable<Boolean> confirmDelete();
}
