/*
 * Tests My videos, single-video playback, praises, saving, deleting and the full-screen player
 * against StandInServer. Each test first registers a fresh user through the app's own API
 * services, uploads a set number of three-byte videos for it and logs it in. Activities are built
 * by hand from the intents the app records, and conditions are awaited with
 * StandInServer.idleUntil. Login state in AppSession, the user count in UserInfoCache and praise
 * posts on EventBus are shared between the app code and the assertions.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.douwan.binding.SmallVideoActivityBinding;
import com.ellelor.douwan.binding.VideoListItemBinding;
import com.ellelor.douwan.event.PraisesEvent;
import com.ellelor.douwan.login.PhoneLogin;
import com.ellelor.douwan.model.UserVideos;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.ItemUploadApi;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.api.VideoApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.activity.MainActivity;
import com.ellelor.douwan.ui.activity.ShareActivity;
import com.ellelor.douwan.ui.activity.SmallVideoActivity;
import com.ellelor.douwan.ui.activity.TitleBarActivity;
import com.ellelor.douwan.ui.activity.VideoFullScreenActivity;
import com.ellelor.douwan.ui.activity.VideoListActivity;
import com.ellelor.douwan.ui.dialog.EasyProgressDialog;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Downloader;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.Md5Util;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My videos, playing one video and the full-screen player, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * From the main screen, My videos shows the first page of the user's videos with the count,
     * and a pull from the bottom loads the last page and ends load-more.
     */
    @Test
    public void myVideosShowsFirstPageAndLoadsMore() throws Exception {
        // Twelve videos give a first page of 10 and a last page of 2, which the counts of 10 and
        // then 12 below expect.
        newUserWithVideos(12);
        ActivityController<?> main = StandInServer.launch(app);
        assertTrue(main.get() instanceof MainActivity);
        // The button is read by reflection from the header's binding, through its field
        // videoListButton.
        View myVideos = ReflectionHelpers.getField(DataBindingUtil.findBinding(main.get().findViewById(R.id.main_header)),
                "videoListButton");
        myVideos.performClick();
        Activity list = start(shadowOf(main.get()).getNextStartedActivity(), VideoListActivity.class);

        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.idleUntil(() -> recycler.getAdapter().getItemCount() == 10, 5000));
        // The title carries the user's total, 12, not the 10 items loaded so far.
        assertEquals(app.getString(R.string.my_videos_count, 12), ((TitleBarActivity) list).getTitleView().getText().toString());
        SmartRefreshLayout refresh = (SmartRefreshLayout) recycler.getParent();
        // autoLoadmore returns true while more pages may come and starts the load; after the last
        // page it returns false.
        assertFalse(refresh.isLoadmoreFinished());
        assertTrue(refresh.autoLoadmore());
        assertTrue(StandInServer.idleUntil(() -> recycler.getAdapter().getItemCount() == 12, 5000));
        assertTrue(refresh.isLoadmoreFinished());
        assertFalse(refresh.autoLoadmore());
    }

    /**
     * A user without videos sees the empty text instead of the list.
     */
    @Test
    public void myVideosWithoutVideosShowsEmptyText() throws Exception {
        // With no uploads, the first page is empty and the list gives way to the empty text.
        newUserWithVideos(0);
        Activity list = start(new Intent(app, VideoListActivity.class), VideoListActivity.class);
        assertTrue(StandInServer.idleUntil(() -> StandInServer.visibleTexts(list.getWindow().getDecorView())
                .contains(app.getString(R.string.video_list_empty)), 5000));
        assertFalse(list.findViewById(R.id.recycler_view).isShown());
        // The count in the title still shows, with the number 0.
        assertEquals(app.getString(R.string.my_videos_count, 0), ((TitleBarActivity) list).getTitleView().getText().toString());
    }

    /**
     * A waiting red packet on a card is taken with one tap: the dialog shows the amount and the
     * packet icon goes, OK closes the dialog; the card opens the video.
     */
    @Test
    public void cardTakesRedPacketAndOpensVideo() throws Exception {
        // A new upload carries a packet waiting to be taken, so its icon shows on the card.
        newUserWithVideos(1);
        Activity list = start(new Intent(app, VideoListActivity.class), VideoListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.idleUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null, 5000));
        VideoListItemBinding card = DataBindingUtil.getBinding(recycler.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(card.redPacketIcon.isShown());

        card.redPacketIcon.performClick();
        assertTrue(StandInServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The dialog shows the amount as the text 1.0.
        assertTrue(StandInServer.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1.0"));
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.red_packet_confirm)).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The condition is never true, so this only idles for the whole limit, letting the card
        // update; the result is ignored.
        StandInServer.idleUntil(() -> false, 200);
        assertEquals(View.GONE, card.redPacketIcon.getVisibility());
        UserVideos.Video video = myVideos().get(0);
        // The server now reports packet state 2 for the video, after taking; the card icon above
        // is GONE to match.
        assertEquals(2, video.getPacketState());

        ((View) card.redPacketIcon.getParent().getParent()).performClick();
        // The card root sits two levels above the packet icon, and its click starts
        // SmallVideoActivity with the item id as VIDEO_ID.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SmallVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getItemId(), open.getStringExtra("VIDEO_ID"));
    }

    /**
     * A video plays in a loop on the player with the progress dialog up until its first frame;
     * a praise adds one and is posted (the open list shows it), a second one is refused with a
     * toast.
     */
    @Test
    public void videoPlaysLoopedAndTakesOnePraise() throws Exception {
        String itemId = newUserWithVideos(1).get(0).getItemId();
        List<Object> events = new ArrayList<>();
        // Every PraisesEvent lands in this list, so its size counts praise posts.
        EventBus.getInstance().ofType(PraisesEvent.class).subscribe(events::add);
        // The play address comes from the server's item info, the same source the screen uses.
        String url = DataRepository.getService(VideoApi.class).getItemInfo(itemId).blockingFirst().data().getItemUrl();
        // A short clip for this address lets the fixed wait further down run past its end, so
        // isPlaying afterwards checks the loop.
        TXVodPlayer.setClipDuration(url, 1);
        // The list is opened first so it is alive to pick up the praise made on the player screen.
        Activity list = start(new Intent(app, VideoListActivity.class), VideoListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.idleUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null, 5000));
        SmallVideoActivity.start(app, itemId);
        // SmallVideoActivity.start queues its intent on the application, so it is read back from
        // there.
        ActivityController<?> screen = Robolectric.buildActivity(SmallVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The progress dialog is already up when setup returns, before the first frame.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof EasyProgressDialog);
        // The player is read from the activity's field player by reflection, and its url field is
        // checked once the dialog goes.
        TXVodPlayer player = ReflectionHelpers.getField(screen.get(), "player");
        assertTrue(StandInServer.idleUntil(() -> !progress.isShowing(), 5000));
        assertEquals(url, ReflectionHelpers.getField(player, "url"));
        StandInServer.idleUntil(() -> false, 2500);
        assertTrue(player.isPlaying());

        SmallVideoActivityBinding binding = DataBindingUtil.findBinding(screen.get().findViewById(R.id.video_view));
        assertEquals("0", binding.praiseCountText.getText().toString());
        binding.praiseButton.performClick();
        assertTrue(StandInServer.idleUntil(() -> events.size() == 1, 5000));
        assertEquals("1", binding.praiseCountText.getText().toString());
        // The open list shows the new count after the PraisesEvent, without a reload by the test.
        assertTrue(StandInServer.idleUntil(() -> StandInServer.visibleTexts(recycler).contains("1"), 5000));
        binding.praiseButton.performClick();
        // A second praise on the same video gives the already_praises toast and posts nothing, so
        // the event count stays at 1.
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.already_praises).equals(toastText()), 5000));
        assertEquals(1, events.size());
        // Running the screen through pause, stop and destroy must leave the player stopped.
        screen.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }

    /**
     * The owner's more menu saves the video under DCIM/Camera from the stand-in server and asks
     * for a media scan, and shares it.
     */
    @Test
    public void moreMenuDownloadsAndShares() throws Exception {
        String itemId = newUserWithVideos(1).get(0).getItemId();
        ActivityController<?> screen = openVideo(itemId);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        PopupWindow menu = openMenu(screen.get());
        clickMenuRow(menu, R.string.video_menu_save);
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.save_success).equals(toastText()), 5000));
        // The last broadcast sent is the media scan request for the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan intent's data gives the path of the saved file, checked for its folder and for
        // being non-empty.
        File saved = new File(scan.getData().getPath());
        assertEquals(camera, saved.getParentFile());
        assertTrue(saved.length() > 0);

        clickMenuRow(openMenu(screen.get()), R.string.video_menu_share);
        Intent share = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the item id in the extra params2.
        assertEquals(itemId, share.getStringExtra("params2"));
    }

    /**
     * The saved video is whole on disk when its download is reported finished.
     */
    @Test
    public void downloadIsWholeWhenReportedFinished() throws Exception {
        String itemId = newUserWithVideos(1).get(0).getItemId();
        String url = DataRepository.getService(VideoApi.class).getItemInfo(itemId).blockingFirst().data().getItemUrl();
        List<Long> finished = new ArrayList<>();
        // Only events with state 2, the finished ones, are kept, each with the file length at that
        // moment.
        Downloader.download(url, "whole.mp4", app.getCacheDir().getPath())
                .filter(e -> e.state == 2)
                .subscribe(e -> finished.add(e.downloadFile.length()));
        // The expected list is one entry of 3, the three bytes uploaded; as the assert follows
        // subscribe at once, the stream has to deliver before subscribe returns.
        assertEquals(Collections.singletonList(3L), finished);
    }

    /**
     * A download that cannot be saved (DCIM/Camera is a file) hides the progress and says so.
     */
    @Test
    public void downloadFailureIsShown() throws Exception {
        String itemId = newUserWithVideos(1).get(0).getItemId();
        ActivityController<?> screen = openVideo(itemId);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Removes whatever Camera holds, then makes Camera a plain file, so the save cannot create
        // its folder there.
        deleteAll(camera);
        camera.getParentFile().mkdirs();
        assertTrue(camera.createNewFile());
        try {
            clickMenuRow(openMenu(screen.get()), R.string.video_menu_save);
            assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.save_failure).equals(toastText()), 5000));
            assertEquals(View.GONE, screen.get().findViewById(R.id.save_progress).getVisibility());
        } finally {
            // Removing the file again lets later tests save into DCIM/Camera.
            camera.delete();
        }
    }

    /**
     * The owner deletes a video after confirming: the server drops it, the cached video count
     * goes down, the screen closes and the open My videos list reloads without it; other users
     * see no delete row.
     */
    @Test
    public void ownerDeletesVideoAndListUpdates() throws Exception {
        List<UserVideos.Video> videos = newUserWithVideos(2);
        String itemId = videos.get(0).getItemId();
        Activity list = start(new Intent(app, VideoListActivity.class), VideoListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.idleUntil(() -> recycler.getAdapter().getItemCount() == 2, 5000));
        // The cached user count before the delete, for the drop of exactly one checked further
        // down.
        int singNum = UserInfoCache.getInstance().getUser(AppSession.getToken()).getSingNum();

        ActivityController<?> screen = openVideo(itemId);
        clickMenuRow(openMenu(screen.get()), R.string.video_menu_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        findByText(confirm.getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();
        assertTrue(StandInServer.idleUntil(() -> screen.get().isFinishing(), 5000));
        assertEquals(app.getString(R.string.delete_success), toastText());
        // The server's first page now holds one video; the cache goes from singNum to singNum - 1,
        // for example 2 to 1.
        assertEquals(1, myVideos().size());
        assertEquals(singNum - 1, UserInfoCache.getInstance().getUser(AppSession.getToken()).getSingNum());
        // The open list reloads on its own and ends with one item.
        assertTrue(StandInServer.idleUntil(() -> recycler.getAdapter().getItemCount() == 1, 5000));

        // Switching to another account: the owner's second video, seen by this user, gets no
        // delete row.
        login("13800000001");
        ActivityController<?> other = openVideo(videos.get(1).getItemId());
        PopupWindow menu = openMenu(other.get());
        assertFalse(StandInServer.visibleTexts(menu.getContentView()).contains(app.getString(R.string.video_menu_delete)));
    }

    /**
     * The full-screen player plays the address it is started with, close finishes, and the
     * player is released on destroy.
     */
    @Test
    public void fullScreenPlaysUntilClosed() throws Exception {
        String url = StandInServer.get().getBaseUrl() + "/files/demo.mp4";
        // The third argument is passed as false in this test; what it selects is not checked here.
        VideoFullScreenActivity.start(app, url, false);
        ActivityController<?> screen = Robolectric.buildActivity(VideoFullScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        TXVodPlayer player = ReflectionHelpers.getField(screen.get(), "player");
        assertEquals(url, ReflectionHelpers.getField(player, "url"));
        assertTrue(player.isPlaying());
        ((android.view.ViewGroup) screen.get().findViewById(R.id.status_bar)).getChildAt(0).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }

    // ---- helpers ----

    /**
     * Registers a new user, uploads count videos for it and logs it in; returns its videos.
     */
    private List<UserVideos.Video> newUserWithVideos(int count) throws Exception {
        StandInServer.get();
        // Builds an 11-digit number from the clock: 123456789012 microseconds gives 56789012 as
        // the last eight digits and so the phone 13956789012, a new user for each call in
        // practice.
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        UserApi users = DataRepository.getService(UserApi.class);
        users.sendVerifyCode(phone, "1").blockingFirst();
        // The code the server recorded for this phone is read back from StandInServer and used to
        // register.
        UserInfo user = users.register(phone, Md5Util.md5("123456"), StandInServer.get().codeSentTo(phone), "").blockingFirst().data();
        for (int i = 0; i < count; i++) {
            // Each upload is a 3-byte video and a 1-byte cover, with text parts for the user id,
            // "1", a numbered title and two more strings.
            DataRepository.getService(ItemUploadApi.class).uploadItem(text(user.getUserId()), text("1"), text("歌" + i),
                    text("甲"), text("乙"),
                    MultipartBody.Part.createFormData("vfile", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2, 3})),
                    MultipartBody.Part.createFormData("pfile", "c.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1}))).blockingFirst();
        }
        // Logging in makes AppSession's token belong to the new user, which myVideos and the
        // screens then use.
        login(phone);
        return myVideos();
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private void login(String phone) throws InterruptedException {
        // Logging out first makes isLoggedIn false, so the wait below can only end on the new
        // login and not on a previous session.
        AppSession.logout();
        new PhoneLogin(app).login(phone, "123456");
        assertTrue(StandInServer.idleUntil(AppSession::isLoggedIn, 5000));
    }

    private static List<UserVideos.Video> myVideos() {
        // Reads page 1 only, enough for the up to 12 videos used here because callers read at most
        // the first item or the size after a delete.
        return DataRepository.getService(VideoApi.class).getMyItems(AppSession.getToken(), 1).blockingFirst().data().getList();
    }

    private static Activity start(Intent intent, Class<? extends Activity> type) {
        // Checks that the intent targets the expected class before building that class from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ActivityController<?> openVideo(String itemId) throws InterruptedException {
        SmallVideoActivity.start(app, itemId);
        ActivityController<?> screen = Robolectric.buildActivity(SmallVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // More than one visible text means the screen has filled in from the server's answer.
        assertTrue(StandInServer.idleUntil(() -> StandInServer.visibleTexts(screen.get().getWindow().getDecorView()).size() > 1, 5000));
        return screen;
    }

    /**
     * Taps the more button and returns the pop-up it shows.
     */
    private static PopupWindow openMenu(Activity screen) throws InterruptedException {
        SmallVideoActivityBinding binding = DataBindingUtil.findBinding(screen.findViewById(R.id.video_view));
        binding.moreButton.performClick();
        // Fixed short idle so the pop-up can show; the result is ignored.
        StandInServer.idleUntil(() -> false, 100);
        // The menu is read from the activity's field popupWindow, and it must be showing.
        PopupWindow menu = ReflectionHelpers.getField(screen, "popupWindow");
        assertTrue(menu.isShowing());
        return menu;
    }

    private static void clickMenuRow(PopupWindow menu, int text) {
        // The click goes to the parent of the label, the row that holds the click listener.
        View row = findByText(menu.getContentView(), RuntimeEnvironment.getApplication().getString(text));
        ((View) row.getParent()).performClick();
    }

    /**
     * Depth-first search that returns the first TextView, in layout order, whose text equals the
     * given one, or null if none.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown or the toast has no view, so the waits above keep
        // trying.
        if (toast == null || toast.getView() == null) {
            return null;
        }
        // The toast text is read from the app's textView1 in the toast's own view.
        return ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString();
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a plain file or a missing path, so only folders recurse before
        // the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
