/*
 * Shows an example song: a circular cover from a QuestionInfo, plus name, singer and special lines
 * from an AnswerResultInfo, while the title text forwards clicks to
 * AnswerVideoPresenter.onExampleSongClick. Each setter flags its own dirtyFlags bit (handler 1,
 * question 2, answer 4), and invalidateAll sets bit 8. executeBindings tests masks that pair a
 * data bit with bit 8, so each group of views is refreshed only when its source changed or on a
 * full pass. The handler bit drives no view, because the handler is read only when a click
 * arrives.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.ui.presenter.AnswerVideoPresenter;
import com.ellelor.douwan.widget.CircleImageView;

public class ExampleSongViewBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Views without a binding tag are located by id through this map, which gives the origin-song
     * timer text slot 6 of the mapBindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final TextView titleText;
    @NonNull
    public final TextView timerText;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final CircleImageView coverImage;
    @NonNull
    public final TextView songNameText;
    @NonNull
    public final TextView singerText;
    @NonNull
    public final TextView specialText;
    @Nullable
    private QuestionInfo questionInfo;
    @Nullable
    private AnswerResultInfo answerResult;
    @Nullable
    private AnswerVideoPresenter handler;
    private long dirtyFlags;
    @Nullable
    private final View.OnClickListener clickListener;

    static {
        sViewsWithIds.put(R.id.origin_song_timer_text, 6);
    }

    public ExampleSongViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Seven slots: root 0, cover 1, song name 2, singer 3, special 4, title 5, and timer 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[5];
        this.titleText.setTag((Object) null);
        // The timer is reached by id rather than by tag, so unlike the other views it gets no
        // setTag(null).
        this.timerText = (TextView) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.coverImage = (CircleImageView) bindings[1];
        this.coverImage.setTag((Object) null);
        this.songNameText = (TextView) bindings[2];
        this.songNameText.setTag((Object) null);
        this.singerText = (TextView) bindings[3];
        this.singerText.setTag((Object) null);
        this.specialText = (TextView) bindings[4];
        this.specialText.setTag((Object) null);
        this.setRootTag(root);
        // Source id 1 is the only id; the click handler ignores it and calls onExampleSongClick.
        this.clickListener = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @NonNull
    public static ExampleSongViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/example_song_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ExampleSongViewBinding(bindingComponent, view);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int mSourceId, View callbackArg_0) {
        // With a null handler the click does nothing.
        AnswerVideoPresenter handler = this.handler;
        boolean handlerJavaLangObjectNull = handler != null;
        if (handlerJavaLangObjectNull) {
            handler.onExampleSongClick();
        }

    }

    /**
     * Bit 4 falls inside mask 12 but not mask 10, so only the name, singer and special lines
     * refresh; the cover stays as it is.
     */
    public void setAnswerResult(@Nullable AnswerResultInfo AnswerResult) {
        this.answerResult = AnswerResult;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Bit 2 falls inside mask 10 only, so this reloads the cover and leaves the text lines alone.
     */
    public void setQuestionInfo(@Nullable QuestionInfo QuestionInfo) {
        this.questionInfo = QuestionInfo;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(46);
        super.requestRebind();
    }

    public void setHandler(@Nullable AnswerVideoPresenter Handler) {
        this.handler = Handler;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 34, 46 and 3 map to the handler, question and answer setters, the same ids they
        // report; any other id returns false.
        if (34 == variableId) {
            this.setHandler((AnswerVideoPresenter) variable);
        } else if (46 == variableId) {
            this.setQuestionInfo((QuestionInfo) variable);
        } else if (3 == variableId) {
            this.setAnswerResult((AnswerResultInfo) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        String questionOriginCover = null;
        String answerResultName = null;
        String answerResultSpecial = null;
        String answerResultSinger = null;
        String specialTextString = null;
        String singerTextString = null;
        int specialVisibility = 0;
        int singerVisibility = 0;
        // The flags are snapshotted and zeroed under the lock, so setters called during this pass
        // schedule another one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        AnswerVideoPresenter handler = this.handler;
        QuestionInfo questionInfo = this.questionInfo;
        AnswerResultInfo answerResult = this.answerResult;
        // Mask 10 is bit 2 or bit 8. Example: setQuestionInfo leaves 2, and 2 & 10 is 2, so the
        // cover URL is reread; setAnswerResult leaves 4, and 4 & 10 is 0, so the cover is skipped.
        if ((dirtyFlags & 10L) != 0L) {
            if (questionInfo != null) {
                questionOriginCover = questionInfo.getOriginCover();
            }
        }

        // Mask 12 is bit 4 or bit 8. With a null answerResult all three values stay null,
        // TextUtils.isEmpty treats null as empty, and both the singer and special lines end up
        // GONE.
        if ((dirtyFlags & 12L) != 0L) {
            if (answerResult != null) {
                answerResultSpecial = answerResult.getSpecial();
                answerResultName = answerResult.getName();
                answerResultSinger = answerResult.getSinger();
            }

            // Each label is a resource prefix followed by the raw value, and the prefix is fetched
            // through the target view's own resources.
            specialTextString = this.specialText.getResources().getString(R.string.song_special_left) + answerResultSpecial;
            boolean specialEmpty = TextUtils.isEmpty(answerResultSpecial);
            singerTextString = this.singerText.getResources().getString(R.string.song_singer) + answerResultSinger;
            boolean singerEmpty = TextUtils.isEmpty(answerResultSinger);
            if ((dirtyFlags & 12L) != 0L) {
                if (specialEmpty) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }

            if ((dirtyFlags & 12L) != 0L) {
                if (singerEmpty) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }

            // Hide the special and singer lines when their value is empty
            specialVisibility = specialEmpty ? View.GONE : View.VISIBLE;
            singerVisibility = singerEmpty ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 8L) != 0L) {
            // The title gets its click listener only on a full pass; later setter calls do not
            // reattach it.
            this.titleText.setOnClickListener(this.clickListener);
        }

        if ((dirtyFlags & 10L) != 0L) {
            // The cover URL is bound into the circular image together with the song_cover_def
            // drawable taken from the view's resources.
            ImageBindings.bindUrlWithError(this.coverImage, questionOriginCover, getDrawableFromResource(this.coverImage, R.drawable.song_cover_def));
        }

        if ((dirtyFlags & 12L) != 0L) {
            // The song name is shown as is, while singer and special show their prefixed strings.
            // Visibility is set in the same pass, so a value that becomes empty also hides its
            // line.
            TextViewBindingAdapter.setText(this.songNameText, answerResultName);
            TextViewBindingAdapter.setText(this.singerText, singerTextString);
            this.singerText.setVisibility(singerVisibility);
            TextViewBindingAdapter.setText(this.specialText, specialTextString);
            this.specialText.setVisibility(specialVisibility);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 replaces any pending data bits; bit 8 alone already satisfies both masks
            // 10 and 12.
            this.dirtyFlags = 8L;
        }

        this.requestRebind();
    }
}
