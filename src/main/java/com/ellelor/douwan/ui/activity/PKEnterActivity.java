/*
 * Shows the player's PK rank screen. onCreate asks the presenter for the user's rank and for the
 * level configs, and the presenter answers through onUserRankLoaded and onLevelConfigLoaded. The
 * rank is stored in GameDataManager, bound to the layout and split into star slots. onMatchClick
 * starts MatchActivity only when a rank and a non-empty level config list are both present;
 * otherwise it loads what is missing, sets waitingForMatch, and the load callback that completes
 * the pair starts the match. matchLaunched makes onStart reload the rank after returning from a
 * match, and GameDataManager is released when the screen is destroyed.
 */
package com.ellelor.douwan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;

import com.github.florent37.viewanimator.ViewAnimator;
import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.PkEnterBinding;
import com.ellelor.douwan.event.PkEvent;
import com.ellelor.douwan.model.LevelConfigInfo;
import com.ellelor.douwan.model.UserRankInfo;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.presenter.PkEnterPresenter;
import com.ellelor.douwan.ui.view.PkEnterView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.GameDataManager;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * PK排位页面
 */
public class PKEnterActivity extends TitleBarActivity implements PkEnterView {

    private PkEnterBinding binding;

    private PkEnterPresenter presenter;

    /**
     * Set when onMatchClick had to load data first; each load callback checks it and starts the
     * match once the other half of the data is also present.
     */
    private boolean waitingForMatch;

    /**
     * Set whenever MatchActivity is started; onStart uses it to reload the rank once on return,
     * then clears it.
     */
    private boolean matchLaunched;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PKEnterActivity.class));
    }

    private void refreshRank(UserRankInfo rankInfo) {
        // 排名
        int rank = rankInfo.getWorldRank();
        String rankText;
        // A world rank of 0 is shown as "--" instead of a number.
        if (rank == 0) {
            rankText = getString(R.string.world_rank, "--");
        } else {
            rankText = getString(R.string.world_rank, String.valueOf(rankInfo.getWorldRank()));
        }
        rankInfo.worldStr.set(rankText);

        // The level logo can only be looked up after level configs have loaded; before that the
        // rank object keeps its own logo value.
        if (GameDataManager.getInstance().getLevelConfigs().size() > 0) {
            rankInfo.setLevelLogo(GameDataManager.getInstance().getLevelLogo(rankInfo.getLevelId()));
        }

        // The rank must be on the binding before updateStarProgress runs, because that method
        // reads the need and star counts from binding.getRankInfo().
        binding.setRankInfo(rankInfo);

        updateStarProgress();
    }

    private void setupTitle() {
        setTitle(getString(R.string.home_pk_race));
    }

    private void subscribeEvents() {
        EventBus.getInstance().ofType(PkEvent.class)
                .compose(bindEvent(ActivityEvent.DESTROY))
                .subscribe(pkEvent -> {
                    // Only type 1 is handled; every other PkEvent type is ignored here.
                    if (pkEvent.getType() == 1) {
                        // 掉线了
                        showDisconnectDialog();
                    }
                }, throwable -> Logger.error(throwable.getMessage()));
    }

    private void showBannerDialog() {
        Dialog dialog = new BindingDialog<>(this, presenter, R.layout.pk_banner_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showDisconnectDialog() {
        Dialog dialog = new BindingDialog<>(this, presenter, R.layout.disconnect_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 按所需星星数和已有星星数分配星槽
     */
    private void updateStarProgress() {
        // Copies the needed and owned star counts into the binding, then splits them into at most
        // 4 main slots plus extra slots for any needed stars beyond 4.
        binding.setNeedStars(binding.getRankInfo().getNeedStars());
        binding.setStars(binding.getRankInfo().getStars());

        // With no stars needed, one slot is shown, lit if the player has any stars at all.
        if (binding.getNeedStars() == 0) {
            binding.setSlotCount(1);
            binding.setFilledCount(binding.getStars() != 0 ? 1 : 0);
            binding.setExtraSlotCount(0);
            binding.setExtraFilledCount(0);
        } else if (binding.getNeedStars() <= 4) {
            binding.setSlotCount(binding.getNeedStars());
            binding.setFilledCount(binding.getStars());
            binding.setExtraSlotCount(0);
            binding.setExtraFilledCount(0);
        } else if (binding.getStars() <= 4) {
            binding.setSlotCount(4);
            binding.setFilledCount(binding.getStars());
            binding.setExtraSlotCount(binding.getNeedStars() - 4);
            binding.setExtraFilledCount(0);
        } else {
            binding.setSlotCount(4);
            binding.setFilledCount(4);
            binding.setExtraSlotCount(binding.getNeedStars() - 4);
            binding.setExtraFilledCount(binding.getStars() - 4);
        }
    }

    /**
     * 星星閃爍動畫
     */
    private void animateStars() {
        // Pulses between 92% and full size, one second each way, forever; every other cycle plays
        // backwards.
        ViewAnimator.animate(new View[]{binding.starLayout})
                .scale(0.92f, 1f)
                .repeatCount(Animation.INFINITE)
                .repeatMode(Animation.REVERSE)
                .duration(1000)
                .start();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onUserRankLoaded(UserRankInfo rankInfo) {
        // Closes the progress dialog that onMatchClick may have opened.
        DialogManager.dismissAll();

        GameDataManager.getInstance().setRankInfo(rankInfo);

        // 刷新排行榜信息
        refreshRank(rankInfo);

        presenter.noteLogo = rankInfo.getNoteLogo();

        // 再次进行匹配工作
        if (waitingForMatch && GameDataManager.getInstance().getLevelConfigs().size() > 0) {
            waitingForMatch = false;
            matchLaunched = true;
            MatchActivity.start(this);
        }
    }

    @Override
    public void onLevelConfigLoaded(List<LevelConfigInfo> levelConfigInfoList) {
        DialogManager.dismissAll();

        GameDataManager.getInstance().setLevelConfigs(levelConfigInfoList);

        if (waitingForMatch && binding.getRankInfo() != null) {
            waitingForMatch = false;
            matchLaunched = true;
            MatchActivity.start(this);
        }
    }

    @Override
    public void onBannerClick() {
        showBannerDialog();
    }

    @Override
    public void onDanLadderClick() {
        DanLadderActivity.start(this);
    }

    @Override
    public void onWorldRankClick() {
        WorldRankActivity.start(this);
    }

    @Override
    public void onMatchClick() {
        boolean needLoad = false;
        // Each missing piece is requested separately, so both loads can be in flight at once.
        if (binding.getRankInfo() == null) {
            presenter.loadUserRank();
            needLoad = true;
        }

        if (GameDataManager.getInstance().getLevelConfigs().size() <= 0) {
            presenter.loadLevelConfig();
            needLoad = true;
        }

        if (needLoad) {
            waitingForMatch = true;
            DialogManager.showProgressCancelable(this, "", true);
        } else {
            // Both pieces are already present, so the match starts at once without a progress
            // dialog.
            MatchActivity.start(this);
            matchLaunched = true;
            waitingForMatch = false;
        }
    }

    @Override
    public void dismissLoading() {
        DialogManager.dismissAll();
    }

    @Override
    public void onUseReliveFailed() {
        DialogManager.dismissAll();
        ToastUtil.showToastResId(this, R.string.use_relive_failed);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_pk_enter);
        // The presenter is given this activity as its view, so its load results come back through
        // the PkEnterView callbacks below.
        presenter = new PkEnterPresenter(this, this);

        binding.setPresenter(presenter);

        // setup title bar
        setupTitle();

        // 请求段位排行榜数据
        presenter.loadUserRank();

        // 存一些等级相关的数据下来(虽然不一定要在这做...)
        presenter.loadLevelConfig();

        // The avatar is set only when a token exists and the cache holds a user for it; otherwise
        // it stays unset.
        if (AppSession.getToken() != null) {
            UserInfo user = UserInfoCache.getInstance().getUser(AppSession.getToken());
            if (user != null) {
                binding.setAvatar(user.getAvatar());
            }
        }

        subscribeEvents();

        animateStars();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the GameDataManager singleton that this screen filled with rank and level data.
        GameDataManager.release();
    }

    @Override
    public void onStart() {
        super.onStart();

        // After returning from MatchActivity the rank is reloaded once, so stars and rank changes
        // from the match are shown.
        if (matchLaunched) {
            matchLaunched = false;
            presenter.loadUserRank();
        }
    }
}
