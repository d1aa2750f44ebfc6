/*
 * Callbacks through which a presenter fills a paged list of the user's videos, shows their count,
 * shows a red packet amount beside an anchor view and opens a chosen video.
 */
package com.ellelor.douwan.ui.view;

import android.view.View;

import com.ellelor.douwan.model.UserVideos;

import java.util.List;

/**
 * The "my videos" screen, as UserVideosPresenter drives it.
 */
public interface UserVideosView {

    /**
     * True when the last page has been loaded.
     */
    void setLoadMoreEnd(boolean end);

    void showVideoCount(int count);

    void setVideos(List<UserVideos.Video> videos);

    void addVideos(List<UserVideos.Video> videos);

    void showRedPacket(View anchor, float money);

    void openVideo(UserVideos.Video video);
}
