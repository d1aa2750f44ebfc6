/*
 * Shows the player's ladder rank: the current level's logo and label, the user's avatar, star
 * progress split over up to four rows, and a one-column list of the levels. Rank and level configs
 * come from the GameDataManager cache when it has them; otherwise DanLadderPresenter fetches them
 * and calls back onRankLoaded and onLevelsLoaded. The rank has to be in place before the levels,
 * because onRankLoaded is where the levels are loaded or requested.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.ActivityDanLadderBinding;
import com.ellelor.douwan.model.LevelConfigInfo;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.adapter.BindingListAdapter;
import com.ellelor.douwan.ui.presenter.DanLadderPresenter;
import com.ellelor.douwan.ui.view.DanLadderView;
import com.ellelor.douwan.util.GameDataManager;
import com.ellelor.douwan.util.AppSession;

import java.util.List;

public class DanLadderActivity extends TitleBarActivity implements DanLadderView {
    private ActivityDanLadderBinding binding;
    /**
     * Gets the level id and star counts copied from the cached rank, is bound to the layout as its
     * presenter and is handed to the level list adapter.
     */
    private DanLadderPresenter presenter;

    public static void start(Context context) {
        Intent starter = new Intent(context, DanLadderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dan_ladder);
        presenter = new DanLadderPresenter(this, this);
        setupToolbar();
        // Started with no rank stored, the rank is loaded first and comes back through
        // onRankLoaded.
        if (GameDataManager.getInstance().getRankInfo() != null) {
            onRankLoaded();
        } else {
            presenter.requestRankInfo();
        }
    }

    /**
     * Requires GameDataManager to hold a rank. The star counts are copied into the presenter
     * before the rows are computed, because updateStarProgress reads them from there. An empty
     * cached level list counts as not loaded, so it triggers a request whose result comes back
     * through onLevelsLoaded.
     */
    @Override
    public void onRankLoaded() {
        presenter.levelId = GameDataManager.getInstance().getRankInfo().getLevelId();
        presenter.stars = GameDataManager.getInstance().getRankInfo().getStars();
        presenter.needStars = GameDataManager.getInstance().getRankInfo().getNeedStars();
        binding.setPresenter(presenter);
        bindLevelInfo();
        updateStarProgress();

        if (GameDataManager.getInstance().getLevelConfigs().size() > 0) {
            presenter.loadLevels(GameDataManager.getInstance().getLevelConfigs());
        } else {
            presenter.requestLevels();
        }
    }

    private void setupToolbar() {
        setTitle(getString(R.string.dan_ladder_title));
    }

    private void bindLevelInfo() {
        binding.setLevelLogo(GameDataManager.getInstance().getRankInfo().getLevelLogo());
        binding.setLevelLab(GameDataManager.getInstance().getRankInfo().getLevelLab());
        // The avatar is bound only when there is a session token and a cached user for it;
        // otherwise the avatar binding is left as it was.
        if (AppSession.getToken() != null) {
            UserInfo info = UserInfoCache.getInstance().getUser(AppSession.getToken());
            if (info != null) {
                binding.setAvatarUrl(info.getAvatar());
            }
        }
    }

    /**
     * Spreads the stars over up to four rows of four: needed stars go in rows one and three,
     * earned stars in rows two and four. Example: needStars 7 and stars 6 give rows 4, 4, 3, 2;
     * needStars 3 and stars 2 give rows 3 and 2, and rows three and four are not set here.
     */
    private void updateStarProgress() {
        binding.setNeedStars(presenter.needStars);
        binding.setStars(presenter.stars);
        // When no stars are needed, row one shows one slot and row two shows 1 if any star is
        // held, else 0.
        if (presenter.needStars == 0) {
            binding.setFirstRow(1);
            binding.setSecondRow(presenter.stars == 0 ? 0 : 1);
        } else {
            if (presenter.needStars <= 4) { //1档的情况
                binding.setFirstRow(presenter.needStars);
                binding.setSecondRow(presenter.stars);
            } else {
                if (presenter.stars <= 4) {
                    binding.setFirstRow(4);
                    binding.setSecondRow(presenter.stars);
                    binding.setThirdRow(presenter.needStars - 4);
                } else {
                    binding.setFirstRow(4);
                    binding.setSecondRow(4);
                    binding.setThirdRow(presenter.needStars - 4);
                    binding.setFourthRow(presenter.stars - 4);
                }
            }
        }
    }

    @Override
    public void close() {
        finish();
    }

    public void showLevels(List<LevelConfigInfo> levels) {
        // A single span with vertical orientation, so the grid lays the level configs out as a
        // plain list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        binding.levelList.setLayoutManager(layoutManager);
        BindingListAdapter adapter = new BindingListAdapter<>(presenter, levels, R.layout.dan_ladder_item, 31);
        binding.levelList.setAdapter(adapter);
    }

    @Override
    public void onLevelsLoaded(List<LevelConfigInfo> levels) {
        showLevels(levels);
    }
}
