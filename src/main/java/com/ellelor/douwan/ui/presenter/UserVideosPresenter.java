/*
 * Pages through the current user's videos and handles red-packet claims. page holds the next page
 * number to request, and allLoaded records whether the last page was reached. loadFirstPage resets
 * both and replaces the list, while loadNextPage appends to it. A page counts as last when it
 * holds fewer items than its page size, which also tells the view to stop loading more.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;
import android.view.View;

import com.ellelor.douwan.model.UserVideos;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.VideoApi;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.UserVideosView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;

public class UserVideosPresenter extends BasePresenter<UserVideosView> {

    private int page = 1;
    private boolean allLoaded;

    public UserVideosPresenter(UserVideosView view, LifecycleProvider<ActivityEvent> provider) {
        super(view, provider);
    }

    public void loadFirstPage() {
        // Always requests page 1. The page reset runs when the response arrives, before the
        // subscriber's increment.
        DataRepository.getService(VideoApi.class).getMyItems(AppSession.getToken(), 1)
                .doOnNext(userVideos -> page = 1)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(videos -> {
                    // With a page size of 10, a page of 10 items sets page to 2 for the next call,
                    // while 7 items marks everything loaded.
                    if (videos.getPageSize() != videos.getList().size()) {
                        allLoaded = true;
                        view.setLoadMoreEnd(true);
                    } else {
                        allLoaded = false;
                        view.setLoadMoreEnd(false);
                        page += 1;
                    }

                    view.showVideoCount(videos.getNum());
                    view.setVideos(videos.getList());
                }, e -> Logger.logError(e.getMessage()));
    }

    public void dismissDialog(Dialog dialog) {
        // Expects a non-null dialog.
        dialog.dismiss();
    }

    public void receiveRedPacket(View anchor, UserVideos.Video video) {
        DataRepository.getService(VideoApi.class).receiveRedPackets(AppSession.getToken(), video.getItemId())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(packets -> {
                    view.showRedPacket(anchor, packets.getMoney());
                    // Once the claim succeeds, the video's packet state is set to 2 locally.
                    video.setPacketState(2);
                }, e -> Logger.logError(e.getMessage()));
    }

    public void onVideoClick(UserVideos.Video video) {
        view.openVideo(video);
    }

    public void loadNextPage() {
        // allLoaded is read at the time of this call; if it is already true, the filter drops the
        // value and no request is sent.
        Observable.just(allLoaded)
                .filter(res -> !res)
                .flatMap(res -> DataRepository.getService(VideoApi.class)
                        .getMyItems(AppSession.getToken(), page))
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(videos -> {
                    // A full page only advances page. After the last page, further calls stay
                    // blocked until loadFirstPage resets allLoaded.
                    if (videos.getPageSize() != videos.getList().size()) {
                        allLoaded = true;
                        view.setLoadMoreEnd(true);
                    } else {
                        page += 1;
                    }

                    view.showVideoCount(videos.getNum());
                    view.addVideos(videos.getList());
                }, e -> Logger.logError(e.getMessage()));
    }
}
