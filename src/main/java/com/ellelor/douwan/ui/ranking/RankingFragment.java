/*
 * Shows one ranking list as a grid whose top row holds the first three places side by side and
 * whose later places fill a row each, plus the user's own ranking. The ranking type comes from the
 * fragment arguments. The presenter loads the data and calls back into showRankings and
 * showMyRanking.
 */
package com.ellelor.douwan.ui.ranking;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.RankingFragmentBinding;
import com.ellelor.douwan.model.Ranking;
import com.ellelor.douwan.ui.adapter.MultiTypeBindingAdapter;
import com.ellelor.douwan.ui.view.RankingView;
import com.ellelor.douwan.ui.presenter.RankingPresenter;

import java.util.Collections;
import java.util.List;

public class RankingFragment extends Fragment implements RankingView {
    private RankingPresenter presenter;
    private RankingFragmentBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle; a missing type key reads as 0.
        int type = getArguments().getInt("type");
        presenter = new RankingPresenter(this, type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.ranking_fragment, container, false);
        binding.setPresenter(presenter);
        // The grid is set up before loading starts, so the adapter from showRankings lands in a
        // configured list.
        setupGrid();
        presenter.loadRankings();
        return binding.getRoot();
    }

    private void setupGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        // the first three entries share one row, the rest take a full row each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < 3 ? 1 : 3;
            }
        });
        binding.recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showMyRanking(Ranking ranking, boolean showLine) {
        binding.setShowLine(showLine);
        binding.setRanking(ranking);
    }

    @Override
    public void showRankings(List<Ranking> rankings) {
        // Swapping the first two places reorders [A, B, C, D] to [B, A, C, D], so first place A
        // sits in the middle of the top row, between second and third. The caller's list is
        // changed in place.
        if (rankings.size() > 1) {
            Collections.swap(rankings, 0, 1);
        }
        MultiTypeBindingAdapter adapter = new MultiTypeBindingAdapter<>(presenter, rankings, R.layout.rank_normal_item, 37);
        adapter.setPositionLayout(0, R.layout.rank_second_item);
        adapter.setPositionLayout(1, R.layout.rank_first_item);
        adapter.setPositionLayout(2, R.layout.rank_second_item);
        binding.recyclerView.setAdapter(adapter);
    }
}
