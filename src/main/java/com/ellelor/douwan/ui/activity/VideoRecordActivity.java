/*
 * Records a short video in segments with a 20-second total cap, drawing a segmented progress bar
 * and a time label from the recorder's progress reports. A numeric record state on the shared
 * VideoRecordInfo drives the record button. It is -1 before any segment, 2 during the countdown, 1
 * while recording, 0 when paused and 3 once the cap is reached. In state 3 the next click opens
 * the process screen with the last segment file. Camera preview starts only after storage, camera
 * and audio permissions are granted, and it is stopped in onStop and restarted in onStart. Delete
 * takes two taps: the first highlights the last segment and the second drops it.
 */
package com.ellelor.douwan.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.VideoNormDialogBinding;
import com.ellelor.douwan.binding.VideoRecordBinding;
import com.ellelor.douwan.model.ExampleVideo;
import com.ellelor.douwan.model.VideoRecordInfo;
import com.ellelor.douwan.preferences.Preferences;
import com.ellelor.douwan.ui.adapter.BindingListAdapter;
import com.ellelor.douwan.ui.common.VideoRecorder;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.view.VideoRecordView;
import com.ellelor.douwan.ui.presenter.ExampleItemPresenter;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ShuffleUtil;
import com.ellelor.douwan.util.TextUtil;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.util.cache.CacheStorage;
import com.ellelor.douwan.util.cache.CacheType;
import com.ellelor.douwan.widget.CountDownView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Recorder callbacks (progress, complete) and the view callbacks from the bound presenter all come
 * through this activity and update the single VideoRecordInfo on the binding.
 */
public class VideoRecordActivity extends BaseActivity implements VideoRecorder.RecordListener, VideoRecordView {
    private VideoRecordBinding binding;
    private VideoRecorder recorder;
    private ExampleItemPresenter presenter;
    /**
     * Guards startPreview so the permission grant and onStart cannot both start the preview;
     * onStop clears it.
     */
    private boolean previewStarted;
    /**
     * Kept so that example dialogs do not stack; onExampleDialogDismissed clears it.
     */
    private BindingDialog exampleDialog;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoRecordActivity.class));
    }

    /**
     * Passing true highlights the last progress segment and relabels the button. Passing false, on
     * the next tap, undoes the last segment.
     */
    private void setDeleteMode(boolean enable) {
        if (enable) {
            binding.deleteImage.setSelected(true);
            binding.getRecordInfo().setDeleteTVStr(getString(R.string.delete));
            binding.progressBar.highlight();
        } else {
            binding.deleteImage.setSelected(false);
            binding.getRecordInfo().setDeleteTVStr(getString(R.string.delete_back));
            // With no segments recorded, the second tap only resets the selection and the label.
            if (binding.getRecordInfo().getRecordVideosName().size() > 0) {
                ShuffleUtil.deleteFiles(binding.getRecordInfo().getRecordVideosName());
                recorder.deleteLastPart();
                // Removing a segment from a capped recording drops the total below the cap, so
                // state 3 goes back to paused (0).
                if (binding.getRecordInfo().getRecordState() == 3) {
                    binding.getRecordInfo().setRecordState(0);
                }
                binding.progressBar.removeLastMark();
                // The total duration is read back from the bar after its last mark is removed, so
                // the bar and the time label stay in step.
                binding.getRecordInfo().setAllRecordDuration(binding.progressBar.getProgress());
                // With no segments left, the screen returns to state -1 and the start label, as
                // before the first recording.
                if (binding.getRecordInfo().getRecordVideosName().size() == 0) {
                    binding.getRecordInfo().setAllRecordDuration(0);
                    binding.getRecordInfo().setRecordState(-1);
                    binding.getRecordInfo().setRecordBtnTVStr(getString(R.string.record_start));
                }
                updateProgress((int) binding.getRecordInfo().getAllRecordDuration());
            }
        }
    }

    private void updateProgress(int progress) {
        binding.progressBar.setProgress(progress);
        // Progress is in milliseconds. For example, 7450 gives 7 seconds and the label 00:07, and
        // 15000 gives 00:15. The fixed 00: prefix fits because the cap is 20 s.
        int second = progress / 1000;
        binding.getRecordInfo().setRecordTime(second < 10 ? "00:0" + second : "00:" + second);
    }

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_record);
        presenter = new ExampleItemPresenter(this);
        // -1 is the no-segments state, which onRecordClick answers with the countdown.
        VideoRecordInfo recordInfo = new VideoRecordInfo("00:00", getString(R.string.record_start), -1);
        binding.setRecordInfo(recordInfo);
        binding.setHandler(presenter);
        requestPermissions();
        CacheStorage.init(this, null);
        // Clears the temp record files before any new segment is written into that cache.
        ShuffleUtil.clearTempFiles();
    }

    private void startPreview() {
        if (!previewStarted) {
            previewStarted = true;
            // The recorder is created once and kept across stop and start; only onDestroy releases
            // it.
            if (recorder == null) {
                recorder = new VideoRecorder(VideoRecordActivity.this);
                recorder.setListener(VideoRecordActivity.this);
            }
            recorder.startPreview(binding.videoView);
        }
    }

    private void requestPermissions() {
        RxPermissions permissions = new RxPermissions(this);
        // If all three permissions are already held, only the flag is set and onStart starts the
        // preview. Otherwise the grant callback starts the preview itself.
        if (permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && permissions.isGranted(Manifest.permission.CAMERA)
                && permissions.isGranted(Manifest.permission.RECORD_AUDIO))
            binding.getRecordInfo().setHasPermissions(true);
        else
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO)
                    .compose(bindToLifecycle())
                    .subscribe(granted -> {
                        // Only a full grant continues. A refusal leaves the flag false, and
                        // onRecordClick then shows the permissions toast.
                        if ((Boolean) granted) onPermissionsGranted();
                    });
    }

    private void onPermissionsGranted() {
        binding.getRecordInfo().setHasPermissions(true);
        startPreview();
    }

    private void startRecording() {
        if (recorder != null) {
            // For a later segment, the bar is updated at the current total and any pending delete
            // selection is cancelled.
            if (binding.getRecordInfo().getRecordVideosName().size() > 0) {
                binding.progressBar.updateProgress((int) binding.getRecordInfo().getAllRecordDuration(), true);
                binding.deleteImage.setSelected(false);
                binding.getRecordInfo().setDeleteTVStr(getString(R.string.delete_back));
            }
            binding.getRecordInfo().setRecordBtnTVStr(getString(R.string.record_pause));
            binding.getRecordInfo().setRecordState(1);
            // The segment and its thumbnail share one millisecond-timestamp name in the temp
            // record cache, for example VID_<time>.mp4 and VID_<time>.jpg.
            String videoName = String.valueOf(System.currentTimeMillis());
            // This stays set until onRecordComplete, so a click in the paused state cannot start a
            // new segment before the previous one has been delivered.
            binding.getRecordInfo().setSegmentRecording(true);
            recorder.startRecording(CacheStorage.getPath(CacheType.TYPE_RECORD_TEMP)
                    + "VID_" + videoName + ".mp4", CacheStorage.getPath(CacheType.TYPE_RECORD_TEMP)
                    + "VID_" + videoName + ".jpg");
        }
    }

    private void pauseRecording() {
        // State 0 is set at once. The segment file is added later, when the recorder calls
        // onRecordComplete.
        recorder.stopRecording();
        binding.getRecordInfo().setRecordBtnTVStr(getString(R.string.record_go));
        binding.getRecordInfo().setRecordState(0);
    }

    private void showNewRecordDialog() {
        Dialog dialog = new BindingDialog<>(this, presenter, R.layout.new_record_video_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showExampleDialog() {
        // A new dialog is built only when none is showing, so the first-focus call and a click
        // cannot open two.
        if (exampleDialog == null || !exampleDialog.isShowing()) {
            exampleDialog = new BindingDialog<>(this, presenter, R.layout.video_norm_dialog_layout);
            exampleDialog.setCanceledOnTouchOutside(true);
            exampleDialog.show();
            VideoNormDialogBinding dialogBinding = (VideoNormDialogBinding) exampleDialog.getBinding();
            BindingListAdapter<ExampleVideo> listAdapter = new BindingListAdapter<>(presenter, presenter.getExampleVideos(), R.layout.example_item, 12);
            dialogBinding.exampleRecyclerView.setAdapter(listAdapter);
            dialogBinding.exampleRecyclerView.getCoverFlowLayout().scrollToPosition(1);
        }
    }

    private void showExitDialog() {
        Dialog dialog = new BindingDialog<>(this, presenter, R.layout.exit_record_video_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onExitClick() {
        showExitDialog();
    }

    @Override
    public void onRecordComplete(int result, String fileName) {
        // Finished segment files are appended in recording order. The last entry is the one state
        // 3 hands to the process screen.
        binding.getRecordInfo().getRecordVideosName().add(fileName);
        // A total of 20000 ms or more caps the recording. The bar is pinned full, and state 3
        // makes the next record click move on.
        if (binding.getRecordInfo().getAllRecordDuration() >= 20000) {
            binding.progressBar.setProgress(20000);
            binding.getRecordInfo().setRecordBtnTVStr(getString(R.string.record_go));
            binding.getRecordInfo().setRecordState(3);
        }
        // Clearing this lets the paused state start the next segment.
        binding.getRecordInfo().setSegmentRecording(false);
    }

    @Override
    public void onRecordProgress(long duration) {
        // The reported duration is stored as the overall total that the bar, the label and the cap
        // check all read.
        binding.getRecordInfo().setAllRecordDuration(duration);
        updateProgress((int) binding.getRecordInfo().getAllRecordDuration());
        // Stops at the cap; the finished segment then arrives through onRecordComplete.
        if (binding.getRecordInfo().getAllRecordDuration() >= 20000) {
            recorder.stopRecording();
        }
    }

    @Override
    public void onExitConfirm(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
        // While recording, the segment is stopped first and the screen closes one second later
        // behind a progress dialog. The timer is bound to the lifecycle.
        if (binding.getRecordInfo().getRecordState() == 1) {
            pauseRecording();
            DialogManager.showProgress(this, "");
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .compose(RxUtil.ioToMain())
                    .compose(bindToLifecycle())
                    .subscribe(aLong -> {
                        DialogManager.dismissAll();
                        finish();
                    });
        } else {
            finish();
        }
    }

    @Override
    public void onExampleVideoClick(ExampleVideo video) {
        VideoFullScreenActivity.start(this, video.getVideoUrl(), false);
    }

    @Override
    public void onNewRecordClick() {
        showNewRecordDialog();
    }

    @Override
    public void onNewRecordConfirm(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
        // Starts over by resetting the temp files, recorder parts, segment list, bar and labels to
        // the state -1 layout.
        ShuffleUtil.clearTempFiles();
        recorder.deleteAllParts();
        // Dropping the countdown listener keeps a running countdown from starting a segment when
        // it ends.
        binding.countDownView.setCountDownStatusListener(null);
        binding.getRecordInfo().setAllRecordDuration(0);
        binding.getRecordInfo().getRecordVideosName().clear();
        binding.progressBar.reset();
        binding.getRecordInfo().setRecordState(-1);
        binding.deleteImage.setSelected(false);
        binding.getRecordInfo().setRecordTime("00:00");
        binding.getRecordInfo().setRecordBtnTVStr(getString(R.string.record_start));
        binding.getRecordInfo().setDeleteTVStr(getString(R.string.delete_back));
    }

    @Override
    public void onSwitchCameraClick() {
        recorder.switchCamera();
    }

    @Override
    public void onExampleDialogDismissed(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Clearing the field lets showExampleDialog build a new dialog; it does nothing while one
        // is showing.
        exampleDialog = null;
    }

    @Override
    public void onRecordClick() {
        if (!binding.getRecordInfo().isHasPermissions()) {
            ToastUtil.showToastText(this, getString(R.string.record_video_not_permissions));
        } else {
            // State 2 (counting down) has no case, so clicks during the countdown are ignored.
            switch (binding.getRecordInfo().getRecordState()) {
                case -1:
                    // The label is blank while CountDownView counts three. Its listener starts the
                    // first segment when the count ends.
                    binding.getRecordInfo().setRecordBtnTVStr("");
                    binding.getRecordInfo().setRecordState(2);
                    binding.countDownView.setCountDownStatusListener(new CountDownView.CountDownStatusListener() {
                        @Override
                        public void onCountDownTick(int lastCount) {

                        }

                        @Override
                        public void onCountDownFinish() {
                            startRecording();
                        }
                    });
                    binding.countDownView.startCountDown(3);
                    break;
                case 0:
                    // Ignored until the previous segment has reported completion.
                    if (!binding.getRecordInfo().isSegmentRecording()) {
                        startRecording();
                    }
                    break;
                case 1:
                    pauseRecording();
                    break;
                case 3:
                    // The last recorded segment file is the one the process screen plays and
                    // samples.
                    VideoProcessActivity.start(this, binding.getRecordInfo().getRecordVideosName()
                            .get(binding.getRecordInfo().getRecordVideosName().size() - 1));
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onDeleteClick() {
        setDeleteMode(!binding.deleteImage.isSelected());
    }

    @Override
    public void onExampleClick() {
        showExampleDialog();
    }

    @Override
    public void onShortRecordClick() {
        // Below the 20 s cap, the tap only shows the hint.
        if (binding.getRecordInfo().getAllRecordDuration() < 20000) {
            ToastUtil.showToastText(this, getString(R.string.record_time_hint));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initBinding();
        TextUtil.applyStatusBarPadding(this, binding.statusBarLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is null if preview never started, for example when permissions were never
        // granted.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle;
        // Back always goes through the exit dialog instead of finishing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (binding.getRecordInfo().isHasPermissions())
            startPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A countdown cut short by leaving the screen is cancelled and the button returns to state
        // -1, so no segment starts after the screen is hidden.
        if (binding.countDownView.isCountingDown()) {
            binding.getRecordInfo().setRecordBtnTVStr(getString(R.string.record_start));
            binding.countDownView.cancelCountDown();
            binding.getRecordInfo().setRecordState(-1);
        }
        // An active segment is stopped, and state 0 lets the next click resume recording.
        if (binding.getRecordInfo().getRecordState() == 1) pauseRecording();
        if (recorder != null) {
            recorder.stopPreview();
            // Clearing the flag lets onStart start the preview again.
            previewStarted = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The example dialog opens by itself only while the preference is unset. Setting the
        // preference then keeps it from opening on later focus changes.
        if (hasFocus && !Preferences.getExampleRecord()) {
            showExampleDialog();
            Preferences.setExampleRecord(true);
        }
    }
}
