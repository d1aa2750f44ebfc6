/*
 * Binds the race screen's layout to five variables, pushing them into two included child bindings
 * and two text views, and exposes the screen's other views as fields and grouped panel objects.
 * The constructor maps all 23 view slots once, links the child bindings, builds the panels from
 * those slots and then invalidates everything so the first pass writes every value. Each setter
 * stores its value, marks one dirty bit and requests a rebind. executeBindings later takes and
 * clears the bits under the lock, writes only the targets whose bits are set, and then lets both
 * children run their own bindings.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.ui.presenter.AnswerVideoPresenter;
import com.ellelor.douwan.widget.AnswerPopView.AnswerPopView;
import com.ellelor.douwan.widget.QuestionPopView.QuestionPopView;
import com.ellelor.douwan.widget.RaceResultView.RaceResultView;
import com.ellelor.douwan.widget.TimerView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Binding for the race screen (activity_gessing). The question and the presenter go to the
 * included praise bar (right_bottom_vertical_bar) and origin-song panel (example_song_view); the
 * answer result goes to the song panel; the joiner and relive-card counts are texts. The panels
 * the screen drives are grouped as progressLayout, questionPanel, finishPanel and joinerPanel.
 * Dirty bits: 1 presenter, 2 question, 4 answerResult, 8 joinerCount, 16 resCardCount, 32 full
 * rebind.
 */
public class RaceBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are 23 slots, one per mapped view: 0 is the root, 2 the question container, 1 and
        // 3 the included bar and song panel, 4 and 5 the two bound text views found by tag, and 6
        // to 22 the plain views listed in sViewsWithIds below. The count must equal the one passed
        // to mapBindings in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        // Slot 0 includes right_bottom_vertical_bar into slot 1, and slot 2 includes
        // example_song_view into slot 3. This is why slots 1 and 3 hold child binding objects,
        // which the constructor casts, rather than views.
        sIncludes.setIncludes(0, new String[]{"right_bottom_vertical_bar"}, new int[]{1}, new int[]{R.layout.right_bottom_vertical_bar});
        sIncludes.setIncludes(2, new String[]{"example_song_view"}, new int[]{3}, new int[]{R.layout.example_song_view});
        // These views carry an id but no bound expression, so they are found by id. Each number is
        // the slot index the constructor casts, and changing one here means changing the matching
        // cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_view, 6);
        sViewsWithIds.put(R.id.tip_image, 7);
        sViewsWithIds.put(R.id.timer_view, 8);
        sViewsWithIds.put(R.id.danmaku_view, 9);
        sViewsWithIds.put(R.id.question_pop_view, 10);
        sViewsWithIds.put(R.id.answer_result_view, 11);
        sViewsWithIds.put(R.id.result_page, 12);
        sViewsWithIds.put(R.id.progress_container, 13);
        sViewsWithIds.put(R.id.progress_bar, 14);
        sViewsWithIds.put(R.id.video_index_text, 15);
        sViewsWithIds.put(R.id.counter_container, 16);
        sViewsWithIds.put(R.id.counter_text, 17);
        sViewsWithIds.put(R.id.finish_container, 18);
        sViewsWithIds.put(R.id.finish_background, 19);
        sViewsWithIds.put(R.id.finish_animation, 20);
        sViewsWithIds.put(R.id.status_bar_space, 21);
        sViewsWithIds.put(R.id.joiner_icon, 22);
    }

    @NonNull
    public final FrameLayout rootLayout;
    @Nullable
    public final RightBottomVerticalBarBinding videoBar;
    @Nullable
    public final ExampleSongViewBinding songView;
    @NonNull
    public final TXCloudVideoView videoView;
    @NonNull
    public final ImageView tipImage;
    @NonNull
    public final TimerView timerView;
    @NonNull
    public final DanmakuView danmakuView;
    @NonNull
    public final QuestionPopView questionPopView;
    @NonNull
    public final AnswerPopView answerResultView;
    @NonNull
    public final RaceResultView resultPage;
    @NonNull
    public final ProgressPanel progressLayout;
    @NonNull
    public final QuestionPanel questionPanel;
    @NonNull
    public final FinishPanel finishPanel;
    @NonNull
    public final JoinerPanel joinerPanel;
    /**
     * This view is private and belongs to no panel; only executeBindings writes its text, from
     * resCardCount.
     */
    @NonNull
    private final TextView resCardText;

    @Nullable
    private AnswerVideoPresenter presenter;
    @Nullable
    private QuestionInfo question;
    @Nullable
    private AnswerResultInfo answerResult;
    @Nullable
    private String joinerCount;
    @Nullable
    private String resCardCount;

    /**
     * Every bit is set at construction, but the constructor's invalidateAll at once narrows the
     * flags to 32. The field is read and written only inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * The clip's index, its progress bar and the counter under it.
     */
    public static class ProgressPanel {
        public final LinearLayout progressContainer;
        public final ProgressBar progressBar;
        public final TextView videoIndexText;
        public final CounterPanel counterLayout;

        ProgressPanel(LinearLayout progressContainer, ProgressBar progressBar, TextView videoIndexText, CounterPanel counterLayout) {
            this.progressContainer = progressContainer;
            this.progressBar = progressBar;
            this.videoIndexText = videoIndexText;
            this.counterLayout = counterLayout;
        }
    }

    /**
     * The counter shown with the clip progress.
     */
    public static class CounterPanel {
        public final LinearLayout counterContainer;
        public final TextView counterText;

        CounterPanel(LinearLayout counterContainer, TextView counterText) {
            this.counterContainer = counterContainer;
            this.counterText = counterText;
        }
    }

    /**
     * The origin-song phase: its container, the spinning cover and the seconds text, the last two
     * from the included song panel.
     */
    public static class QuestionPanel {
        public final FrameLayout questionLayout;
        public final View questionView;
        public final TextView originSongText;

        QuestionPanel(FrameLayout questionLayout, View questionView, TextView originSongText) {
            this.questionLayout = questionLayout;
            this.questionView = questionView;
            this.originSongText = originSongText;
        }
    }

    /**
     * The intro animation over a dimmed background.
     */
    public static class FinishPanel {
        public final FrameLayout finishContainer;
        public final View finishBackground;
        public final LottieAnimationView finishAnimation;

        FinishPanel(FrameLayout finishContainer, View finishBackground, LottieAnimationView finishAnimation) {
            this.finishContainer = finishContainer;
            this.finishBackground = finishBackground;
            this.finishAnimation = finishAnimation;
        }
    }

    /**
     * The top bar: status-bar space, joiner icon and count.
     */
    public static class JoinerPanel {
        public final View statusBarSpace;
        public final TextView joinerCountText;
        public final ImageView joinerIcon;

        JoinerPanel(View statusBarSpace, TextView joinerCountText, ImageView joinerIcon) {
            this.statusBarSpace = statusBarSpace;
            this.joinerCountText = joinerCountText;
            this.joinerIcon = joinerIcon;
        }
    }

    public RaceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] views = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) views[0];
        // The tags on slots 0, 2, 4 and 5 only served to locate those views during mapBindings,
        // and they are cleared once the views are found.
        this.rootLayout.setTag(null);
        this.videoBar = (RightBottomVerticalBarBinding) views[1];
        // Both child fields must be assigned before invalidateAll at the end of the constructor,
        // because it calls into each of them.
        setContainedBinding(this.videoBar);
        this.songView = (ExampleSongViewBinding) views[3];
        setContainedBinding(this.songView);
        // The container is kept local because code outside reaches it only as
        // questionPanel.questionLayout.
        FrameLayout questionLayout = (FrameLayout) views[2];
        questionLayout.setTag(null);
        TextView joinerCountText = (TextView) views[4];
        joinerCountText.setTag(null);
        this.resCardText = (TextView) views[5];
        this.resCardText.setTag(null);
        this.videoView = (TXCloudVideoView) views[6];
        this.tipImage = (ImageView) views[7];
        this.timerView = (TimerView) views[8];
        this.danmakuView = (DanmakuView) views[9];
        this.questionPopView = (QuestionPopView) views[10];
        this.answerResultView = (AnswerPopView) views[11];
        this.resultPage = (RaceResultView) views[12];
        this.progressLayout = new ProgressPanel((LinearLayout) views[13], (ProgressBar) views[14], (TextView) views[15],
                new CounterPanel((LinearLayout) views[16], (TextView) views[17]));
        // The panel borrows coverImage and timerText from the song panel's binding, so songView
        // must already be assigned. The panel holds references to those same view objects.
        this.questionPanel = new QuestionPanel(questionLayout, this.songView.coverImage, this.songView.timerText);
        this.finishPanel = new FinishPanel((FrameLayout) views[18], (View) views[19], (LottieAnimationView) views[20]);
        // joinerCountText is stored only in this panel, and executeBindings writes the joiner
        // count through joinerPanel.joinerCountText.
        this.joinerPanel = new JoinerPanel((View) views[21], joinerCountText, (ImageView) views[22]);
        setRootTag(root);
        // This runs last, once every field that it and executeBindings touch is set, and it
        // schedules the first full pass.
        invalidateAll();
    }

    @NonNull
    public static RaceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The constant comes first so that a null tag gives false instead of a
        // NullPointerException. A view with no tag throws with a message ending in null.
        if (!"layout/activity_gessing_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RaceBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned 32 rather than OR-ed with it. Every block in executeBindings
            // tests a mask that contains 32, so any bits already pending are covered anyway.
            this.mDirtyFlags = 32L;
        }
        // The children are invalidated too, so a full rebind also rewrites everything the included
        // layouts compute for themselves.
        this.videoBar.invalidateAll();
        this.songView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked outside the lock, and only after this binding's own flags were
        // found clear.
        return this.videoBar.hasPendingBindings() || this.songView.hasPendingBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observable field of the variables is watched, so a change inside a
        // variable does not trigger a rebind; only calling its setter again does.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Routes a variable id to the matching setter and returns true. An id not listed returns
        // false and changes nothing, and a value of the wrong type throws ClassCastException from
        // the cast.
        switch (variableId) {
            case 34:
                setPresenter((AnswerVideoPresenter) variable);
                return true;
            case 46:
                setQuestion((QuestionInfo) variable);
                return true;
            case 3:
                setAnswerResult((AnswerResultInfo) variable);
                return true;
            case 54:
                setJoinerCount((String) variable);
                return true;
            case 55:
                setResCardCount((String) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * This setter and the four after it follow the same steps: store the value, set this
     * variable's bit under the lock, notify listeners of the property, then ask for a rebind. Bits
     * from several calls pile up until executeBindings clears them, so all of those values are
     * applied in one pass.
     */
    public void setPresenter(@Nullable AnswerVideoPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        requestRebind();
    }

    public void setQuestion(@Nullable QuestionInfo question) {
        this.question = question;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(46);
        requestRebind();
    }

    public void setAnswerResult(@Nullable AnswerResultInfo answerResult) {
        this.answerResult = answerResult;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }

    public void setJoinerCount(@Nullable String joinerCount) {
        this.joinerCount = joinerCount;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(54);
        requestRebind();
    }

    public void setResCardCount(@Nullable String resCardCount) {
        this.resCardCount = resCardCount;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(55);
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared in one locked step. A setter called while the writes
            // below run sets its bit again for the next pass, so the change is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Each child setter runs only when its own input changed or on a full rebind (32).
        if ((dirtyFlags & 33L) != 0) {
            // The same presenter goes to the bar as its callback and to the song panel as its
            // handler.
            this.videoBar.setCallback(this.presenter);
            this.songView.setHandler(this.presenter);
        }
        // Example: after only setQuestion the flags are 2, so 2 & 34 is nonzero and both children
        // get the question. Meanwhile 2 & 33, 2 & 36, 2 & 40 and 2 & 48 are all zero, so nothing
        // else is rewritten.
        if ((dirtyFlags & 34L) != 0) {
            this.videoBar.setQuestionInfo(this.question);
            this.songView.setQuestionInfo(this.question);
        }
        if ((dirtyFlags & 36L) != 0) {
            this.songView.setAnswerResult(this.answerResult);
        }
        if ((dirtyFlags & 40L) != 0) {
            // The text view is reached through joinerPanel, the only field that holds it.
            TextViewBindingAdapter.setText(this.joinerPanel.joinerCountText, this.joinerCount);
        }
        if ((dirtyFlags & 48L) != 0) {
            TextViewBindingAdapter.setText(this.resCardText, this.resCardCount);
        }
        // The children run after the values above are pushed, so they bind in this pass with what
        // they were just given.
        executeBindingsOn(this.videoBar);
        executeBindingsOn(this.songView);
    }
}
