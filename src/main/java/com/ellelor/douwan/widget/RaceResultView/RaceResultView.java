/*
 * Shows a finished race's summary. show stores the race id, binds the AnswerResultInfo and fills
 * the tip texts. It credits any bonus to the cached user's balance and lists the race's questions
 * as a two-column grid of video items. The share control and grid items call RaceResultPresenter,
 * which calls back into onShare and onVideoClicked. These open the share screen for the stored
 * race id or the video screen for the tapped item.
 */
package com.ellelor.douwan.widget.RaceResultView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.github.florent37.viewanimator.ViewAnimator;
import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.RaceResultViewBinding;
import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.adapter.BindingListAdapter;
import com.ellelor.douwan.ui.activity.ShareActivity;
import com.ellelor.douwan.ui.activity.SmallVideoActivity;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.MoneyUtil;

import java.util.List;

public class RaceResultView extends FrameLayout implements RaceResultListener {

    private RaceResultViewBinding binding;
    private RaceResultPresenter presenter;

    private Context context;
    /**
     * Set only by show; onShare passes whatever value was stored last.
     */
    private String raceId;

    public RaceResultView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RaceResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RaceResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Adds bonus to the balance of the user cached under the current session token using
     * MoneyUtil.add, then writes the user back. Without a cached user nothing changes. Each show
     * with a nonzero bonus credits the balance again.
     */
    private void updateBalance(double bonus) {
        UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (userInfo != null) {
            userInfo.setBalance(MoneyUtil.add(bonus, userInfo.getBalance()));
            UserInfoCache.getInstance().updateUser(userInfo);
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        binding = DataBindingUtil.inflate(inflater, R.layout.race_result_view, null, false);

        addView(binding.getRoot());

        presenter = new RaceResultPresenter(this);
        binding.setListener(presenter);

        // The grid takes no part in nested scrolling and lays its items out vertically in two
        // columns.
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));

        // Pulses the share area's alpha between 0.9 and 1.0, one second per direction, reversing
        // without end from inflation on.
        ViewAnimator.animate(new View[]{binding.shareLayout}).alpha(0.9f, 1.0f).repeatCount(ValueAnimator.INFINITE).repeatMode(ValueAnimator.REVERSE).duration(1000L).start();
    }

    private void setRacePkPerValue(AnswerResultInfo item) {

        int pkPersons = item.getPkPersons();

        // pkTip is written on the result item itself, which show has already bound to the layout.
        item.pkTip.set(context.getString(R.string.answer_result_tip_1, String.valueOf(pkPersons)));

        // A bonus of exactly zero gives the tip_2 text and no credit; any other value, negative
        // included, is added to the balance.
        if (item.getBonus() == 0D) {
            String str = context.getString(R.string.answer_result_tip_2);
            // HTML rendering collapses plain newlines, so they are turned into <br> before
            // Html.fromHtml.
            binding.answerResultText.setText(Html.fromHtml(str.replace("\n", "<br>")));
        } else {
            updateBalance(item.getBonus());
            binding.answerResultText.setText(context.getString(R.string.answer_result_tip_4));
        }
    }

    @Override
    public void onShare() {
        ShareActivity.start(context, raceId);
    }

    @Override
    public void onVideoClicked(QuestionInfo item) {
        SmallVideoActivity.start(context, item.getOriginId());
    }

    public void show(String raceId, AnswerResultInfo racePkInfo, List<QuestionInfo> list) {

        this.raceId = raceId;
        binding.setAnswerResultInfo(racePkInfo);

        setRacePkPerValue(racePkInfo);

        BindingListAdapter bindingListAdapter = new BindingListAdapter<>(presenter, list, R.layout.race_video_list_item, 35);
        binding.recyclerView.setAdapter(bindingListAdapter);
    }
}
