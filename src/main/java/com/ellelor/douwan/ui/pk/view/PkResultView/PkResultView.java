/*
 * Shows the result screen of a PK round. It inflates a data-bound layout into this frame, binds it
 * to the shared PkManager singleton, and fills a two-column grid with the manager's question list.
 * showResult refreshes every binding and drives the star bar. Taps in the layout and its list
 * items reach ResultAdapter, which forwards each one to the single ResultListener given through
 * setResultViewEventListener; until one is set, taps are dropped.
 */
package com.ellelor.douwan.ui.pk.view.PkResultView;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.PkResultBinding;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.adapter.BindingListAdapter;
import com.ellelor.douwan.ui.pk.PkManager;

public class PkResultView extends FrameLayout {

    /**
     * Set once in initView and used again by showResult, so showResult relies on construction
     * having finished.
     */
    private PkResultBinding binding;

    /**
     * May stay null; every ResultAdapter handler checks it before forwarding.
     */
    private ResultListener listener;

    public PkResultView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PkResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PkResultView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent and without attaching, so the root is added to this frame
        // explicitly on the next line.
        binding = DataBindingUtil.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.pk_result_view, null, false);
        addView(binding.getRoot());
        binding.setManager(PkManager.getInstance());

        // Built with no view, since ResultPresenterView declares nothing; the same instance is the
        // layout's handler and the grid items' handler.
        ResultAdapter resultAdapter = new ResultAdapter(null);
        binding.setHandler(resultAdapter);

        // Turns off nested scrolling so the grid does not take part in nested scroll dispatch
        // itself.
        binding.videoList.setNestedScrollingEnabled(false);
        binding.videoList.setLayoutManager(new GridLayoutManager(context, 2,
                GridLayoutManager.VERTICAL, false));
        BindingListAdapter adapter = new BindingListAdapter<>(resultAdapter,
                PkManager.getInstance().getQuestionList(),
                R.layout.pk_video_list_item, 51);
        binding.videoList.setAdapter(adapter);
    }

    /**
     * Example: starCount 3, myStars 1, opponentStars 2 shows a three-star bar animated with 1 and
     * 2. With starCount 0 and opponentStars 5, one star is filled and the label reads "x5";
     * myStars is unused on that path.
     */
    public void showResult(int myStars, int opponentStars, int starCount) {
        // Rebinds the texts that read the result from the manager.
        binding.invalidateAll();
        // With no star count, a single full star is shown with a multiplier label
        if (starCount == 0) {
            binding.starBar.setNumStars(1);
            binding.starBar.setRatingAnimated(1.0f, 1.0f);
            binding.starCountText.setText("x" + opponentStars);
            binding.starCountText.setVisibility(View.VISIBLE);
        } else {
            // Hides a label an earlier zero-count call may have left visible.
            binding.starCountText.setVisibility(View.GONE);
            binding.starBar.setNumStars(starCount);
            binding.starBar.setRatingAnimated(myStars, opponentStars);
        }
    }

    /**
     * Inner, not static, so each handler reads the outer listener at tap time and a listener set
     * after construction still receives taps.
     */
    public class ResultAdapter extends BasePresenter<ResultPresenterView> {

        public ResultAdapter(ResultPresenterView view) {
            super(view);
        }

        public void onReplay() {
            if (listener != null) {
                listener.onReplayClick();
            }
        }

        /**
         * Detail and praise pass on the QuestionInfo they were called with; the other actions
         * carry no data.
         */
        public void onDetail(QuestionInfo info) {
            if (listener != null) {
                listener.onDetailClick(info);
            }
        }

        public void onExit() {
            if (listener != null) {
                listener.onExitClick();
            }
        }

        public void onShare() {
            if (listener != null) {
                listener.onShareClick();
            }
        }

        public void onPraise(QuestionInfo info) {
            if (listener != null) {
                listener.onPraiseClick(info);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setResultViewEventListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onDetailClick(QuestionInfo questionInfo);

        void onReplayClick();

        void onExitClick();

        void onShareClick();

        void onPraiseClick(QuestionInfo questionInfo);
    }

    /**
     * The view type of ResultAdapter, which has none.
     */
    public interface ResultPresenterView {
    }
}
