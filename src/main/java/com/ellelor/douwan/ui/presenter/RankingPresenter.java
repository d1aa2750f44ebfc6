/*
 * Loads a ranking list for one ranking type and shows it along with the current user's own entry.
 * rankingType 1 uses the weekly endpoint; any other value is sent to the by-type endpoint. Both
 * results go through processRankings. getRankingText formats a ranking's win count for type 1 and
 * its money for all other types. Load failures are only logged.
 */
package com.ellelor.douwan.ui.presenter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.Ranking;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.RankingApi;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.RankingView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;

import java.util.List;

public class RankingPresenter extends BasePresenter<RankingView> {

    private int rankingType;

    public RankingPresenter(RankingView view, int rankingType) {
        super(view);
        this.rankingType = rankingType;
    }

    private void processRankings(List<Ranking> list) {
        // An empty list shows nothing, not even the user's own entry.
        if (list.size() == 0) {
            return;
        }

        // the last entry is the current user's own ranking
        Ranking mine = list.remove(list.size() - 1);
        // For example, a response of [A, B, mine] leaves [A, B] for showRankings. [A, mine]
        // becomes [A, blank Ranking]. [mine] alone leaves an empty list, so only showMyRanking
        // runs.
        if (list.size() == 1) {
            // fill one more
            list.add(new Ranking());
            view.showRankings(list);
        } else if (list.size() > 1) {
            view.showRankings(list);
        }

        // The second argument tells whether the user's entry also appears among the listed ones,
        // as decided by Ranking's equals.
        view.showMyRanking(mine, list.contains(mine));
    }

    public Spanned getRankingText(Ranking ranking) {
        if (ranking == null) {
            return null;
        }

        if (rankingType == 1) {
            return Html.fromHtml(AppSession.getAppContext()
                    .getString(R.string.got_victory, ranking.getWinNum()));
        } else {
            // A missing money value is shown as "0.00" rather than passing an empty string into
            // the format.
            return Html.fromHtml(TextUtils.isEmpty(ranking.getMoney())
                    ? AppSession.getAppContext().getString(R.string.got_money_me, "0.00")
                    : AppSession.getAppContext().getString(R.string.got_money_me, ranking.getMoney()));

        }
    }

    public void loadRankings() {
        if (rankingType == 1) {
            loadOverallRankings();
        } else {
            loadRankingsByType();
        }
    }

    public void loadRankingsByType() {
        DataRepository.getService(RankingApi.class).getRanking(AppSession.getToken(), rankingType)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(list -> processRankings(list)
                        , e -> Logger.logError(e.getMessage()));
    }

    public void loadOverallRankings() {
        DataRepository.getService(RankingApi.class).getWeekRanking(AppSession.getToken())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(list -> processRankings(list)
                        , e -> Logger.logError(e.getMessage()));
    }
}
