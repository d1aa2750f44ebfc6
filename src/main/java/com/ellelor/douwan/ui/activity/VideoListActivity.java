/*
 * Lists the user's videos through UserVideosPresenter, which loads pages and pushes them back
 * through the UserVideosView methods. onCreate binds the presenter to the layout and to each item
 * of a two-column grid adapter, subscribes to app events, then loads the first page. setVideos
 * replaces the list and ends a refresh, and addVideos appends a page and ends a load-more.
 * setLoadMoreEnd stops paging once the presenter reports the last page. Card taps come back as
 * openVideo, and red packets come back as showRedPacket.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ActivityVideoListBinding;
import com.ellelor.douwan.event.PraisesEvent;
import com.ellelor.douwan.event.UploadEvent;
import com.ellelor.douwan.event.VideoDeleteEvent;
import com.ellelor.douwan.model.UserVideos;
import com.ellelor.douwan.ui.adapter.BindingListAdapter;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.presenter.UserVideosPresenter;
import com.ellelor.douwan.ui.view.UserVideosView;
import com.ellelor.douwan.util.EventBus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * "My videos": the user's own videos in two columns, refreshed by a pull from the top and paged by
 * a pull from the bottom. A card opens the video; a red packet on a card is taken with one tap.
 */
public class VideoListActivity extends TitleBarActivity implements UserVideosView {

    private ActivityVideoListBinding binding;
    private UserVideosPresenter presenter;
    /**
     * Created with null items and filled by setVideos, then extended by addVideos.
     */
    private BindingListAdapter<UserVideos.Video> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_video_list);
        this.setTitle(getString(R.string.my_videos));
        this.presenter = new UserVideosPresenter(this, this);
        this.binding.setPresenter(this.presenter);
        // 51 is the video variable of video_list_item.
        this.adapter = new BindingListAdapter<>(this.presenter, null, R.layout.video_list_item, 51);
        // A grid of two cards per row.
        this.binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.binding.recyclerView.setAdapter(this.adapter);
        this.subscribeEvents();
        this.presenter.loadFirstPage();
    }

    /**
     * An upload, a delete or a praise elsewhere changes the list, so each reloads the first page.
     */
    private void subscribeEvents() {
        EventBus.getInstance().ofType(UploadEvent.class)
                .compose(this.<UploadEvent>bindEvent(ActivityEvent.DESTROY))
                .subscribe(e -> this.presenter.loadFirstPage());
        EventBus.getInstance().ofType(VideoDeleteEvent.class)
                .compose(this.<VideoDeleteEvent>bindEvent(ActivityEvent.DESTROY))
                .subscribe(e -> this.presenter.loadFirstPage());
        EventBus.getInstance().ofType(PraisesEvent.class)
                .compose(this.<PraisesEvent>bindEvent(ActivityEvent.DESTROY))
                .subscribe(e -> this.presenter.loadFirstPage());
    }

    @Override
    public void setLoadMoreEnd(boolean end) {
        // True stops further load-more pulls; passing false enables paging again.
        this.binding.refreshLayout.setLoadmoreFinished(end);
    }

    @Override
    public void showVideoCount(int count) {
        // Replaces the plain title set in onCreate with the count form; for example, a count of 12
        // is formatted into my_videos_count.
        this.setTitle(getString(R.string.my_videos_count, count));
    }

    @Override
    public void setVideos(List<UserVideos.Video> videos) {
        this.adapter.setItems(videos);
        // The empty view shows for null as well as for an empty list, and the adapter gets the
        // same value either way.
        this.binding.setShowEmpty(videos == null || videos.isEmpty());
        // Ends the pull-to-refresh spinner; this also runs after the first load, where no pull
        // started.
        this.binding.refreshLayout.finishRefresh();
    }

    @Override
    public void addVideos(List<UserVideos.Video> videos) {
        this.adapter.addItems(videos);
        // Ends the bottom load-more spinner once the page has been appended.
        this.binding.refreshLayout.finishLoadmore();
    }

    @Override
    public void showRedPacket(View anchor, float money) {
        // 31 is the amount variable of red_packets_dialog_layout; its OK button calls
        // presenter.dismissDialog.
        new BindingDialog<>(this, this.presenter, R.layout.red_packets_dialog_layout, money, 31).show();
    }

    @Override
    public void openVideo(UserVideos.Video video) {
        // Only the item id goes to the player screen.
        SmallVideoActivity.start(this, video.getItemId());
    }
}
