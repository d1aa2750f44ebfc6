/*
 * Backs a single-video page: loading video info, praising, sharing, downloading and deleting the
 * user's own video. owned records whether the current session owns the shown video, and it is
 * passed to the view's menu. Deleting goes through a confirmation the view supplies, then a server
 * call that also lowers the cached sing count. Most failures are only logged.
 */
package com.ellelor.douwan.ui.presenter;

import android.databinding.ObservableBoolean;
import android.text.TextUtils;
import android.view.View;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.VideoInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.VideoApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.SmallVideoView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Downloader;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ToastUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VideoPresenter extends BasePresenter<SmallVideoView> {

    /**
     * Starts as true until loadVideoInfo compares the session token with the video's user id.
     */
    private ObservableBoolean owned = new ObservableBoolean(true);

    public VideoPresenter(SmallVideoView view, LifecycleProvider provider) {
        super(view, provider);
    }

    private void consumeSingChance(VideoInfo video) {
        if (video == null) {
            return;
        }

        // On state 200 the cached user's sing count drops by one and is saved back before the view
        // hears of the deletion; other states are logged with their message.
        DataRepository.getService(VideoApi.class).deleteItem(AppSession.getToken(), video.getItemId())
                .compose(RxUtil.ioToMain())
                .subscribe(r -> {
                    if (r.state() == 200) {
                        // If no user is cached for the token, only the view is notified.
                        UserInfo info = UserInfoCache.getInstance().getUser(AppSession.getToken());
                        if (info != null) {
                            info.setSingNum(info.getSingNum() - 1);
                            UserInfoCache.getInstance().updateUser(info);
                        }

                        view.onVideoDeleted();
                    } else {
                        Logger.logError("Server Error: " + r.state() + " " + r.message());
                    }
                }, e -> Logger.logError(e.getMessage()));
    }

    public void goBack() {
        view.closePage();
    }

    public void showMoreMenu(View anchor, VideoInfo video) {
        view.showMoreMenu(anchor, video, owned.get());
    }

    public void onUseSingChance(VideoInfo video) {
        view.dismissMenu();
        // Only a true confirmation with a non-null video leads to deletion; a false or empty
        // result does nothing.
        view.confirmDelete()
                .filter(v -> v && video != null)
                .subscribe(res -> {
                    consumeSingChance(video);
                });
    }

    public void loadVideoInfo(String itemId) {
        DataRepository.getService(VideoApi.class).getItemInfo(itemId)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(videoInfo -> {
                    // Ownership is updated before showVideoInfo runs.
                    setOwned(TextUtils.equals(AppSession.getToken(), videoInfo.getUserId()));
                    view.showVideoInfo(videoInfo);
                }, e -> Logger.logUi(e.getMessage()));
    }

    public void setOwned(boolean owned) {
        this.owned.set(owned);
    }

    public void praiseVideo(VideoInfo item) {
        if (item == null) {
            return;
        }

        DataRepository.getService(VideoApi.class).praise(AppSession.getToken(), item.getItemId())
                .compose(RxUtil.ioToMain())
                .subscribe(r -> {
                    // State 1009 shows a toast that the video was already praised; any other
                    // non-200 state is only logged.
                    if (r.state() == 200) {
                        view.onPraised();
                    } else if (r.state() == 1009) {
                        ToastUtil.showToastText(AppSession.getAppContext(),
                                AppSession.getAppContext().getString(R.string.already_praises));
                    } else {
                        Logger.logError(r.message());
                    }
                }, e -> Logger.logHttp("onPraises failed"));
    }

    public void shareVideo(VideoInfo info) {
        view.dismissMenu();
        // info must be non-null here, unlike in praiseVideo, which returns early on null.
        view.showShare(info.getItemId(), info.getUserId(), info.getCover());
    }

    public void downloadVideo(VideoInfo info) {
        view.dismissMenu();
        // The download runs on an io thread and states arrive on the main thread. A failure is
        // turned into a DownloadEntry built with 3, so the view still gets a state update.
        Downloader.download(info.getItemUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> view.onDownloadState(e), error -> view.onDownloadState(new Downloader.DownloadEntry(3)));
    }
}
