/*
 * Hosts the PK game itself. It reads the match state that PkManager was given during matchmaking,
 * sizes the game view to the screen and runs a PkController over the rank, game and count views.
 * The controller calls back through PkView for exit, rematch, video, praise, share and exit-event
 * requests. The shared state is released at most once, through releaseController, either on
 * leaving for a rematch or on destroy.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.ActivityPkBinding;
import com.ellelor.douwan.event.PkEvent;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.VideoApi;
import com.ellelor.douwan.ui.view.PkView;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.ui.pk.game.PkController;
import com.ellelor.douwan.ui.pk.game.PkWaitingState;
import com.ellelor.douwan.ui.pk.view.ExitDialog;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ScreenUtil;
import com.ellelor.douwan.util.TextUtil;
import com.ellelor.douwan.util.ToastUtil;

public class PKActivity extends BaseActivity implements PkView, ExitDialog.ConfirmDialogListener {
    private ActivityPkBinding binding;
    private PkController pkController;
    private boolean released;

    public static void start(Context context) {
        Intent starter = new Intent(context, PKActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without valid PK state nothing is built. released is set so that onDestroy skips
        // releaseController, which would otherwise use the unset binding.
        if (PkManager.isInvalid()) {
            released = true;
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pk);
        TextUtil.applyStatusBarPadding(this, binding.titleBar);

        setupLayout();
        pkController = new PkController(this, binding.rankView, binding.gameView, binding.countView);
        pkController.start();
    }

    private void setupLayout() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.gameView.getLayoutParams();
        int pkWidth = ScreenUtil.screenWidth;
        // The game view takes the full screen width and the screen height minus the status bar,
        // centred vertically.
        int pkHeight = ScreenUtil.screenHeight - ScreenUtil.getStatusBarHeight(this);
        params.width = pkWidth;
        params.height = pkHeight;
        params.gravity = Gravity.CENTER_VERTICAL;

        binding.gameView.setLayoutParams(params);
        binding.gameView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseController();
    }

    /**
     * A finished game exits at once. A game still running asks for confirmation through the
     * dialog, while the waiting state exits without asking.
     */
    private void tryExit() {
        if (pkController.isGameOver()) {
            finish();
        } else {
            if (!showLeaveDialog()) {
                finish();
            }
        }
    }

    private boolean showLeaveDialog() {
        if (!(pkController.getState() instanceof PkWaitingState)) {
            ExitDialog dialog = new ExitDialog(this);
            dialog.setConfirmListener(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pkController is null when onCreate returned early because the PK state was invalid.
        if (pkController != null) {
            pkController.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pkController != null) {
            pkController.resume();
        }
    }

    /**
     * Guarded by released, so a second call does nothing: the first releases the controller, stops
     * the game view and releases PkManager.
     */
    private void releaseController() {
        if (!released) {
            if (pkController != null) {
                pkController.release();
            }
            binding.gameView.stop();
            PkManager.release();
            released = true;
        }
    }

    @Override
    public void onExitRequested() {
        tryExit();
    }

    @Override
    public void openVideo(QuestionInfo item) {
        SmallVideoActivity.start(this, item.getOriginId());
    }

    @Override
    public void onRematch() {
        // Released before MatchActivity starts, so that this screen's later onDestroy finds
        // released set and does not release the PkManager state the new match screen sets up.
        releaseController();
        MatchActivity.start(this);
        finish();
    }

    /**
     * Status 200 counts the praise locally and refreshes the result page's video grid; 1009 shows
     * the already-praised message; any other status logs its message.
     */
    @Override
    public void onPraise(QuestionInfo item) {
        DataRepository.getService(VideoApi.class)
                .praise(AppSession.getToken(), item.getOriginId())
                .compose(RxUtil.ioToMain())
                .subscribe(result -> {
                    if (result.state() == 200) {
                        item.setPraises(item.getPraises() + 1);
                        item.setIsPraised(1);
                        // the result page's grid shows the count
                        ((RecyclerView) binding.gameView.getResultView().findViewById(R.id.video_list)).getAdapter().notifyDataSetChanged();
                    } else if (result.state() == 1009) {
                        ToastUtil.showToast(AppSession.getAppContext(), AppSession.getAppContext().getString(R.string.already_praises));
                    } else {
                        Logger.warn(result.message());
                    }
                }, throwable -> {
                    Logger.error("onPraises failed");
                });
    }

    @Override
    public void onShare() {
        // The share screen has no PK scene; the result is shared through its general (invite)
        // scene.
        ShareActivity.startReliveCard(this);
    }

    @Override
    public void onExitEvent() {
        EventBus.getInstance().post(new PkEvent(1));
        finish();
    }

    @Override
    public void onConfirm() {
        finish();
    }
}
