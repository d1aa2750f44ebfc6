package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.ActivityPkBinding;
import com.ellelor.douwan.event.PkEvent;
import com.ellelor.douwan.model.PkResultInfo;
import com.ellelor.douwan.model.PkShareInfo;
import com.ellelor.douwan.model.PkUser;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.repository.ApiServiceFactory;
import com.ellelor.douwan.repository.api.PraiseApi;
import com.ellelor.douwan.ui.view.PkView;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.ui.pk.game.PkController;
import com.ellelor.douwan.ui.pk.game.PkWaitingState;
import com.ellelor.douwan.ui.pk.view.ExitDialog;
import com.ellelor.douwan.util.EventBusHelper;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtils;
import com.ellelor.douwan.util.ScreenUtils;
import com.ellelor.douwan.util.TitleBarUtils;
import com.ellelor.douwan.util.ToastUtils;
import com.ellelor.douwan.util.UserIdHolder;

/**
 * PK game screen. It reads the match data that MatchActivity stored in PkManager.
 */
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
        // Without valid PK data the screen closes at once. released is set so releaseController in
        // onDestroy does not touch the binding, which was never created.
        if (PkManager.isInvalid()) {
            released = true;
            finish();
            return;
        }
        // Turns the screen on and keeps it on for the whole game.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pk);
        TitleBarUtils.setupTitleBar(this, binding.titleBar);

        setupLayout();
        pkController = new PkController(this, binding.rankView, binding.gameView, binding.countView);
        pkController.start();
    }

    private void setupLayout() {
        // The game view is sized to the content area and centred vertically. This must be done
        // before gameView.start().
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.gameView.getLayoutParams();
        int pkWidth = ScreenUtils.getContentWidth();
        int pkHeight = ScreenUtils.getContentHeight();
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

    private void tryExit() {
        if (pkController.isGameOver()) {
        } else {
            // In the waiting state the screen closes directly; in any other state a confirmation
            // dialog is shown.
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
        // pkController is null when onCreate returned early.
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

    private void releaseController() {
        // Guarded so the release runs once even though both onRematch and onDestroy call it.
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
        // Releasing here sets released, so this screen's later onDestroy leaves alone the PK state
        // the new match builds.
        releaseController();
        MatchActivity.start(this);
        finish();
    }

    @Override
    public void onPraise(QuestionInfo item) {
      ApiServiceFactory.create(PraiseApi.class)
                .praise(UserIdHolder.getUserId(), item.getOriginId())
                .compose(RxUtils.applySchedulers())
                .subscribe(result -> {
                    // 200 updates the praise count locally, and 1009 means the video was already
                    // praised. Anything else is only logged.
                    if (result.state() == 200) {
                        item.setPraises(item.getPraises() + 1);
                        item.setIsPraised(1);
                    } else if (result.state() == 1009) {
                        ToastUtils.showToast(UserIdHolder.getContext(), UserIdHolder.getContext().getString(R.string.already_praises));
                    } else {
                        Logger.warn(result.message());
                    }
                }, throwable -> {
                    Logger.error("onPraises failed");
                });
    }

    @Override
    public void onShare() {
        PkManager manager = PkManager.getInstance();

        // Missing user or result data leaves nulls and zeros, and sharing still proceeds.
        String avatar = null;
        String nick = null;
        PkUser self = manager.getSelfUser().getValue();
        if (self != null) {
            avatar = self.getAvatar();
            nick = self.getNickName();
        }

        // Room state 2 counts as a win.
        boolean winner = manager.getRoomState().getValue() == 2;
        PkResultInfo.ResultInfo resultInfo = manager.getResultLiveData().getValue();
        int maxHit = 0;
        int stars = 0;
        int score = 0;
        String levelName = null;
        String levelLab = null;
        if (resultInfo != null) {
            levelName = manager.getLevelName(resultInfo.getLevelId());
            levelLab = resultInfo.getLevelLab();
            maxHit = resultInfo.getMaxHit();
            // A combo below 2 is replaced by the first-hit flag. maxHit 1 with firstHit 0 gives 0,
            // and maxHit 0 with firstHit 1 gives 1.
            if (maxHit < 2) {
                maxHit = resultInfo.getFirstHit() == 1 ? 1 : 0;
            }
            stars = resultInfo.getStars();
            score = resultInfo.getScore();
        }
        ShareActivity.start(this, new PkShareInfo(avatar, levelName, levelLab, nick, maxHit, stars, score, winner));
    }

    @Override
    public void onExitEvent() {
        // PkEvent(1) is posted before finishing, so subscribers are notified while this screen
        // still exists.
        EventBusHelper.getInstance().post(new PkEvent(1));
        finish();
    }

    @Override
    public void onConfirm() {
        finish();
    }
}
