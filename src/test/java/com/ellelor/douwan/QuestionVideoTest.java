/*
 * Drives the question-video flow through its real screens under Robolectric: VideoRecordActivity
 * records segments, VideoProcessActivity collects answers and a cover, and VideoReleaseActivity
 * uploads to StandInServer and hands over to ShareActivity. Each test first logs in a player of
 * its own and puts its id into AppSession as the token. Time is moved by idling the main looper
 * for fixed durations, so count-downs and clip lengths are exact milliseconds rather than wall
 * time. Screens are chained by reading the intent each activity started from its shadow and
 * building the next activity from it. The upload checks read StandInServer's private video map by
 * reflection.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellelor.douwan.binding.ActivityVideoProcessBinding;
import com.ellelor.douwan.binding.VideoNormDialogBinding;
import com.ellelor.douwan.binding.VideoRecordBinding;
import com.ellelor.douwan.event.UploadEvent;
import com.ellelor.douwan.model.AnswerSettingInfo;
import com.ellelor.douwan.model.VideoRecordInfo;
import com.ellelor.douwan.preferences.Preferences;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.ui.activity.ShareActivity;
import com.ellelor.douwan.ui.activity.VideoProcessActivity;
import com.ellelor.douwan.ui.activity.VideoRecordActivity;
import com.ellelor.douwan.ui.activity.VideoReleaseActivity;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.cache.CacheStorage;
import com.ellelor.douwan.util.cache.CacheType;
import com.ellelor.douwan.widget.GalleryFlow;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Making a question video: recording it in segments, choosing its cover and answers, and
 * releasing it to the stand-in server, through the real screens, the recorder and player
 * stand-ins and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionVideoTest {
    private Application app;
    /** A player of its own, so that the uploads here change no other test's player. */
    private String player;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.get();
        // blockingFirst waits for the login reply. The returned user id then serves as the session
        // token and as the owner expected on the uploaded videos.
        player = DataRepository.getService(UserApi.class)
                .thirdLogin("question-video-test", "录题人", "", "F", "1").blockingFirst().data().getUserId();
        AppSession.setToken(player);
        // Must run before anything asks CacheStorage for a path, as recordClip does for the record
        // temp directory.
        CacheStorage.init(app, null);
    }

    @Test
    public void recordsAClipInSegmentsAndOpensTheProcessScreen() throws Exception {
        // With the flag false the examples count as not yet seen, so the first focus opens them.
        // Dismissing them is expected to set the flag to true.
        Preferences.setExampleRecord(false);
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        // setup does not give window focus, and the examples dialog opens on the first focus, so
        // this call is what brings it up.
        controller.windowFocusChanged(true);
        VideoRecordActivity activity = controller.get();
        VideoRecordBinding binding = binding(activity);
        VideoRecordInfo info = binding.getRecordInfo();

        // the examples open by themselves on the first focus ever
        Dialog examples = ShadowDialog.getLatestDialog();
        assertTrue(examples.isShowing());
        VideoNormDialogBinding exampleBinding = (VideoNormDialogBinding) ((BindingDialog) examples).getBinding();
        assertEquals(6, exampleBinding.exampleRecyclerView.getAdapter().getItemCount());
        // find walks depth first, so the first Button in view order is the one that closes the
        // dialog.
        find(examples.getWindow().getDecorView(), v -> v instanceof Button).performClick();
        idle();
        assertFalse(examples.isShowing());
        assertTrue(Preferences.getExampleRecord());

        // a three-second count down, then five seconds of recording
        binding.recordStateIcon.performClick();
        // Record states used here: 2 while counting down, 1 while recording, 0 after a stop with
        // segments, -1 with no segments, and 3 when the clip is full.
        assertEquals(2, info.getRecordState());
        assertEquals("3", binding.countDownView.getText().toString());
        // 3100 ms covers the three-second count down with a small margin, so recording has begun
        // when the state is read.
        idleFor(3100);
        assertEquals(1, info.getRecordState());
        idleFor(5000);
        binding.recordStateIcon.performClick();
        idle();
        assertEquals(0, info.getRecordState());
        // Each stop adds one segment file, and the list keeps their paths in recording order.
        assertEquals(1, info.getRecordVideosName().size());
        File first = new File(info.getRecordVideosName().get(0));
        assertTrue(first.exists());
        assertEquals("00:05", binding.recordTimeText.getText().toString());

        // "next" before 20 seconds only explains
        find(activity.getWindow().getDecorView(), v -> v.isShown()
                && activity.getString(R.string.next_step).contentEquals(v.getContentDescription() + "")).performClick();
        // Only 5 s are recorded, under the 20 s the hint asks for, so next shows the hint toast
        // and starts nothing.
        assertEquals(activity.getString(R.string.record_time_hint), toastText());

        // two taps delete the segment
        binding.deleteImage.performClick();
        assertTrue(binding.deleteImage.isSelected());
        binding.deleteImage.performClick();
        assertFalse(binding.deleteImage.isSelected());
        assertTrue(info.getRecordVideosName().isEmpty());
        assertFalse(first.exists());
        assertEquals(-1, info.getRecordState());
        assertEquals(0, binding.progressBar.getProgress());

        // 12 + 8 seconds fill the clip
        binding.recordStateIcon.performClick();
        idleFor(3100 + 12000);
        binding.recordStateIcon.performClick();
        idle();
        binding.recordStateIcon.performClick();
        idleFor(9000);
        assertEquals(3, info.getRecordState());
        assertEquals(2, info.getRecordVideosName().size());
        assertEquals(20000, binding.progressBar.getProgress());
        assertEquals("00:20", binding.recordTimeText.getText().toString());

        // when full, the next tap opens the process screen with the whole clip
        binding.recordStateIcon.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoProcessActivity.class.getName(), next.getComponent().getClassName());
        String clip = next.getStringExtra("VIDEO_PATH");
        assertEquals(info.getRecordVideosName().get(1), clip);
        assertTrue(com.ellelor.douwan.util.ShuffleUtil.getVideoDuration(clip) >= 20000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosesCoverAndAnswersThenOpensTheReleaseScreen() throws Exception {
        // recordClip returns the clip path at index 0 and its cover image path at index 1.
        String clip = recordClip(20000)[0];
        Intent intent = new Intent(app, VideoProcessActivity.class).putExtra("VIDEO_PATH", clip);
        ActivityController<VideoProcessActivity> controller = Robolectric.buildActivity(VideoProcessActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        VideoProcessActivity activity = controller.get();
        ActivityVideoProcessBinding binding = binding(activity);
        // Frames are taken from the clip asynchronously. Once the cover task completes, there must
        // be 10 of them to pick from.
        assertTrue(StandInServer.idleUntil(() -> binding.getProcessInfo().isCoverTaskComplete(), 5000));
        assertEquals(10, binding.getProcessInfo().getPictureFile().size());

        // "next" needs the answers first
        clickText(activity, activity.getString(R.string.next_step));
        assertEquals(activity.getString(R.string.answer_setting_correct_toast), toastText());

        // an empty field toasts; three answers and a type close the sheet
        binding.answerIcon.performClick();
        Dialog answers = ShadowDialog.getLatestDialog();
        View sheet = answers.getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.edit_one)).setText("茉莉花");
        sheet.findViewById(R.id.ok_btn).performClick();
        assertEquals(activity.getString(R.string.answer_setting_wrong_toast), toastText());
        assertTrue(answers.isShowing());
        ((EditText) sheet.findViewById(R.id.edit_two)).setText("送别");
        ((EditText) sheet.findViewById(R.id.edit_three)).setText("小白船");
        ((RadioButton) sheet.findViewById(R.id.rg_answer_type_ratio_two)).setChecked(true);
        sheet.findViewById(R.id.ok_btn).performClick();
        idle();
        assertFalse(answers.isShowing());
        assertTrue(binding.getProcessInfo().isAnswerSelected());

        // then the cover
        clickText(activity, activity.getString(R.string.next_step));
        assertEquals(activity.getString(R.string.process_cover), toastText());
        binding.pictureIcon.performClick();
        Dialog covers = ShadowDialog.getLatestDialog();
        idle();
        View picker = covers.getWindow().getDecorView();
        assertEquals(10, ((GalleryFlow) picker.findViewById(R.id.ll_gallery)).getCount());
        // Confirming without moving the gallery takes the default frame; its path is kept as
        // chosen for the final check.
        picker.findViewById(R.id.fengmian_ok_view).performClick();
        idle();
        assertFalse(covers.isShowing());
        assertTrue(binding.getProcessInfo().isCoverSelected());
        String chosen = binding.getProcessInfo().getCoverPath();

        // another frame previewed, then the picker closed without a confirm: the cover stays
        binding.pictureIcon.performClick();
        idle();
        GalleryFlow gallery = picker.findViewById(R.id.ll_gallery);
        gallery.setSelection(5);
        idle();
        // A down and an up at the gallery's centre make a tap, which previews frame 5 as the cover
        // path. Cancelling the picker afterwards must restore chosen, as the release intent shows.
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, gallery.getWidth() / 2f, gallery.getHeight() / 2f, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, gallery.getWidth() / 2f, gallery.getHeight() / 2f, 0));
        assertEquals(binding.getProcessInfo().getPictureFile().get(5), binding.getProcessInfo().getCoverPath());
        covers.cancel();
        idle();
        assertFalse(covers.isShowing());

        clickText(activity, activity.getString(R.string.next_step));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoReleaseActivity.class.getName(), next.getComponent().getClassName());
        AnswerSettingInfo setting = next.getParcelableExtra("VIDEO_INFO");
        // Answer type 1 comes from the second radio button chosen above.
        assertEquals(1, setting.getAnswerType());
        assertEquals("茉莉花", setting.getCorrectAnswer());
        assertEquals("送别", setting.getWrongOneAnswer());
        assertEquals("小白船", setting.getWrongTwoAnswer());
        assertEquals(clip, setting.getVideoPath());
        assertEquals(chosen, setting.getCoverPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void releasesTheClipThenSharesItAgainWithoutASecondUpload() throws Exception {
        // The first call only starts loading the user, so the wait repeats the lookup until the
        // cache holds it.
        UserInfoCache.getInstance().getUser(player);
        assertTrue(StandInServer.idleUntil(() -> UserInfoCache.getInstance().getUser(player) != null, 5000));
        // One release must raise singNum by exactly one, and the repeated release below must leave
        // it there.
        int singNum = UserInfoCache.getInstance().getUser(player).getSingNum();
        List<Object> uploads = new ArrayList<>();
        EventBus.getInstance().ofType(UploadEvent.class).subscribe(uploads::add);
        // Counted before releasing, so the second release can be shown to add no video.
        int videosBefore = serverVideos().size();

        // Answer type 1 in the setting is stored on the server as type 2, as checked below.
        VideoReleaseActivity activity = openRelease(1, "茉莉花", "送别", "小白船");
        View root = activity.findViewById(android.R.id.content);
        assertTrue(StandInServer.visibleTexts(root).containsAll(Arrays.asList(
                activity.getString(R.string.answer_release_float_title2), "茉莉花", "送别", "小白船")));

        clickText(activity, activity.getString(R.string.release_video));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        assertTrue(StandInServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        assertEquals(activity.getString(R.string.upload_success), toastText());
        assertEquals(1, uploads.size());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // params2 carries the item id under which StandInServer keeps the uploaded video.
        String itemId = share.getStringExtra("params2");
        Object video = serverVideos().get(itemId);
        assertNotNull(video);
        assertEquals(player, field(video, "userId"));
        assertEquals(2, field(video, "type"));
        assertEquals("茉莉花", field(video, "rightAnswer"));
        // The two wrong answers are compared as sets, so either order on the server passes.
        assertEquals(new HashSet<>(Arrays.asList("送别", "小白船")),
                new HashSet<>(Arrays.asList(field(video, "wrongAnswer1"), field(video, "wrongAnswer2"))));
        assertEquals(singNum + 1, UserInfoCache.getInstance().getUser(player).getSingNum());

        // a second release shares the same item again
        clickText(activity, activity.getString(R.string.release_video));
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(itemId, again.getStringExtra("params2"));
        assertEquals(videosBefore + 1, serverVideos().size());
        assertEquals(singNum + 1, UserInfoCache.getInstance().getUser(player).getSingNum());
    }

    @Test
    public void anUploadErrorShowsItsMessageAndTheExitDialogCloses() throws Exception {
        // Replaces the login's token with one that was not returned by the login above. The
        // release that follows is expected to end in the upload_fail toast and start nothing.
        AppSession.setToken("99999");
        VideoReleaseActivity activity = openRelease(0, "茉莉花", "送别", "小白船");

        clickText(activity, activity.getString(R.string.release_video));
        // getLatestToast is checked for null first because toastText dereferences it.
        assertTrue(StandInServer.idleUntil(() -> ShadowToast.getLatestToast() != null
                && activity.getString(R.string.upload_fail).equals(toastText()), 5000));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back on the release screen opens an exit dialog instead of finishing, and only its
        // confirm button finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        clickText(exit.getWindow().getDecorView(), activity.getString(R.string.exit_release_video_confirm));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromTheMainScreenAClipIsRecordedReleasedAndShared() throws Exception {
        // With the flag already true, the examples dialog is not expected on the record screen's
        // first focus, so it cannot get in the way of the taps.
        Preferences.setExampleRecord(true);
        ActivityController<?> mainController = StandInServer.launch(app);
        Activity main = mainController.get();
        clickText(main, main.getString(R.string.main_record));

        VideoRecordActivity record = open(main, VideoRecordActivity.class);
        VideoRecordBinding recordBinding = binding(record);
        recordBinding.recordStateIcon.performClick();
        // 3100 ms of count down plus the full 20000 ms of recording, after which the clip is full
        // with state 3.
        idleFor(3100 + 20000);
        assertEquals(3, recordBinding.getRecordInfo().getRecordState());
        recordBinding.recordStateIcon.performClick();

        VideoProcessActivity process = open(record, VideoProcessActivity.class);
        ActivityVideoProcessBinding processBinding = binding(process);
        assertTrue(StandInServer.idleUntil(() -> processBinding.getProcessInfo().isCoverTaskComplete(), 5000));
        processBinding.answerIcon.performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.edit_one)).setText("彩云追月");
        ((EditText) sheet.findViewById(R.id.edit_two)).setText("草原之夜");
        ((EditText) sheet.findViewById(R.id.edit_three)).setText("送别");
        // No type button is chosen here, and the server stores type 1 for this video.
        sheet.findViewById(R.id.ok_btn).performClick();
        processBinding.pictureIcon.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.fengmian_ok_view).performClick();
        idle();
        clickText(process, process.getString(R.string.next_step));

        VideoReleaseActivity release = open(process, VideoReleaseActivity.class);
        clickText(release, release.getString(R.string.release_video));
        assertTrue(StandInServer.idleUntil(() -> shadowOf(release).peekNextStartedActivity() != null, 5000));
        Intent share = shadowOf(release).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Object video = serverVideos().get(share.getStringExtra("params2"));
        assertEquals(player, field(video, "userId"));
        assertNotNull(field(video, "cover"));
        // params3 must carry the same cover the server stored for the video.
        assertEquals(field(video, "cover"), share.getStringExtra("params3"));
        assertEquals(1, field(video, "type"));
        assertEquals("彩云追月", field(video, "rightAnswer"));
        assertEquals(new HashSet<>(Arrays.asList("草原之夜", "送别")),
                new HashSet<>(Arrays.asList(field(video, "wrongAnswer1"), field(video, "wrongAnswer2"))));
        // the main screen's presenter stays on RaceTracker until the screen is destroyed
        mainController.pause().stop().destroy();
    }

    /**
     * Starts the activity that from started last, the way the system would, and gives it focus.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes and removes the intent that from started last, and checks that it targets the
        // expected screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Screens here act on their first window focus, which setup alone does not give.
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    /**
     * Opens the release screen for a 20-second clip made by the recorder stand-in.
     */
    private VideoReleaseActivity openRelease(int type, String correct, String wrongOne, String wrongTwo) throws Exception {
        String[] clip = recordClip(20000);
        // Arguments in order: video path, cover path, answer type, correct answer, then the two
        // wrong answers.
        AnswerSettingInfo setting = new AnswerSettingInfo(clip[0], clip[1], type, correct, wrongOne, wrongTwo);
        Intent intent = new Intent(app, VideoReleaseActivity.class).putExtra("VIDEO_INFO", setting);
        ActivityController<VideoReleaseActivity> controller = Robolectric.buildActivity(VideoReleaseActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    /**
     * Records one part of the given length with the recorder stand-in; returns the clip and cover
     * paths.
     */
    private String[] recordClip(long millis) {
        // The file names are appended directly, so the returned directory path must end with a
        // separator.
        String dir = CacheStorage.getPath(CacheType.TYPE_RECORD_TEMP);
        String[] paths = {dir + "VID_test.mp4", dir + "VID_test.jpg"};
        TXUGCRecord recorder = TXUGCRecord.getInstance(app);
        // Parts are cleared before and after recording, so no part from an earlier recording joins
        // this clip or the next one.
        recorder.getPartsManager().deleteAllParts();
        // The preview is started first, and recording runs on top of it.
        recorder.startCameraCustomPreview(new TXRecordCommon.TXUGCCustomConfig(), new TXCloudVideoView(app));
        recorder.startRecord(paths[0], paths[1]);
        // Advancing the looper clock by millis sets the recorded length.
        idleFor(millis);
        recorder.stopRecord();
        recorder.stopCameraPreview();
        recorder.getPartsManager().deleteAllParts();
        idle();
        return paths;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T binding(Activity activity) {
        // The data-binding root is the first child of the content view. The cast to T is
        // unchecked, so a wrong binding type fails only where the caller uses it.
        return (T) DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Taps the clickable view that holds the shown text.
     */
    private static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        // Matches only shown TextViews, so text on hidden views is skipped.
        View view = find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
        // The matched text often sits inside a clickable container, so the walk climbs parents
        // until one has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles so that work posted by the click has run before the caller checks anything.
        idle();
    }

    /**
     * Depth-first search, parent before children; the first match wins, and null means no match in
     * the whole tree.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String toastText() {
        // Reads the text of the most recent toast through the textView1 id in its view; the text
        // of earlier toasts is not reachable here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString();
    }

    private static void idle() {
        // idle runs the tasks that are due now without moving the clock, while idleFor moves the
        // clock and runs what falls due on the way.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The stand-in server's question videos by item id (its own state, read for the check).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> serverVideos() throws Exception {
        // Both names are read with getDeclaredField on the runtime class, so they must be declared
        // on those exact classes, not inherited.
        Object quiz = field(StandInServer.get(), "quiz");
        return (Map<String, Object>) field(quiz, "videos");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        // setAccessible lets the private fields of StandInServer and its parts be read.
        field.setAccessible(true);
        return field.get(owner);
    }
}
