/*
 * Shows the world ranking list. onCreate asks the presenter to load it, and onWorldRankLoaded
 * treats the last entry as the player's own row, binding it separately and listing the rest in a
 * one-column grid. The player's rank logo comes from the rank held by GameDataManager when one is
 * stored there. The title bar's question icon opens a dialog explaining the ranking.
 */
package com.ellelor.douwan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.WorldRankBinding;
import com.ellelor.douwan.model.WorldRank;
import com.ellelor.douwan.model.UserRankInfo;
import com.ellelor.douwan.ui.adapter.BindingListAdapter;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.presenter.WorldRankPresenter;
import com.ellelor.douwan.ui.view.WorldRankView;
import com.ellelor.douwan.util.GameDataManager;

import java.util.List;

/**
 * 世界排名页面
 */
public class WorldRankActivity extends TitleBarActivity implements WorldRankView {

    private WorldRankBinding binding;

    private WorldRankPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, WorldRankActivity.class);
        context.startActivity(intent);
    }

    private void setupLayoutManager() {
        // One span in a vertical grid makes it behave as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onWorldRankLoaded(List<WorldRank> worldRanks) {
        // An empty list leaves the screen as it was, with no adapter and no own row.
        if (worldRanks.size() > 0) {
            // The last element is the player's own row; removing it changes the caller's list, so
            // the adapter shows only the other players.
            WorldRank worldRank = worldRanks.remove(worldRanks.size() - 1);

            BindingListAdapter adapter = new BindingListAdapter<>(presenter, worldRanks, R.layout.world_rank_item, 53);
            binding.recyclerView.setAdapter(adapter);

            binding.setMyRank(worldRank);
        }
    }

    @Override
    public void onShareClick() {
        ShareActivity.startReliveCard(this);
    }

    @Override
    public void onRankLogoLoaded() {
        // rebinds the own row with the logo
        binding.setPresenter(presenter);
    }

    @Override
    protected void onRightClick() {
        // 问号
        Dialog dialog = new BindingDialog<>(this, presenter, R.layout.rank_explain_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_world_ranking);
        presenter = new WorldRankPresenter(this);

        setTitle(getString(R.string.world_rank_title));
        setRightIcon(R.drawable.question_icon);
        setupLayoutManager();
        binding.setPresenter(presenter);
        presenter.loadWorldRank();
        // PKEnterActivity stores the rank when it loads; with none stored, the presenter loads it.
        UserRankInfo rankInfo = GameDataManager.getInstance().getRankInfo();
        if (rankInfo != null) {
            presenter.rankLogo = rankInfo.getRankLogo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
