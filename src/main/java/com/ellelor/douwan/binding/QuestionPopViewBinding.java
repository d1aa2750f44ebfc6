/*
 * Binds a question popup layout: a QuestionInfo supplies the title, a one-based index line and the
 * texts of its first three options. Taps on the three option rows go through numbered click
 * callbacks to an OptionPresenter as option indexes 0, 1 and 2. Setters store a variable, set a
 * dirty bit and request a rebind. executeBindings later takes and clears those bits under the
 * object's lock and pushes only the values they cover. The presenter is read when a tap happens
 * rather than at bind time, so replacing it needs no view update.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.model.QuestionInfo.Option;
import com.ellelor.douwan.widget.CircleTextProgressbar;
import com.ellelor.douwan.widget.QuestionPopView.OptionPresenter;

import java.util.List;

public class QuestionPopViewBinding extends ViewDataBinding implements OnClickListener.Listener {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	/**
	 * Only the progress bar is located by its resource id, at view slot 9; the other views are
	 * found through the layout's binding tags.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	@NonNull
	public final CircleTextProgressbar circleTextProgressbar;
	@NonNull
	private final TextView titleText;
	@NonNull
	private final TextView indexText;
	@NonNull
	private final TextView firstOptionText;
	@NonNull
	private final TextView secondOptionText;
	@NonNull
	private final TextView thirdOptionText;
	@NonNull
	public final LinearLayout firstOptionLayout;
	@NonNull
	public final LinearLayout secondOptionLayout;
	@NonNull
	public final LinearLayout thirdOptionLayout;
	@NonNull
	public final RelativeLayout rootLayout;
	/**
	 * Each listener is built in the constructor with an id from 1 to 3 and calls back into
	 * _internalCallbackOnClick with that id, which then picks the option index.
	 */
	@Nullable
	private final View.OnClickListener firstOptionListener;
	@Nullable
	private final View.OnClickListener thirdOptionListener;
	@Nullable
	private final View.OnClickListener secondOptionListener;
	@Nullable
	private OptionPresenter listener;
	@Nullable
	private QuestionInfo questionInfo;
	/**
	 * Dirty bits: 1 means the presenter changed, 2 means the question changed and 4 means full
	 * invalidation. The value starts with every bit set, and the constructor's invalidateAll then
	 * overwrites it with 4.
	 */
	private long mDirtyFlags = -1L;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.circle_text_progressbar, 9);
	}

	public QuestionPopViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Ten view slots: indexes 0 to 8 come from tags in the layout and 9 comes from the id
		// table, so the casts below depend on that fixed order.
		Object[] views = mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds);
		this.circleTextProgressbar = (CircleTextProgressbar) views[9];
		this.titleText = (TextView) views[1];
		// The binding tag is no longer needed once the view is held in a field, so it is cleared.
		this.titleText.setTag(null);
		this.indexText = (TextView) views[2];
		this.indexText.setTag(null);
		this.firstOptionText = (TextView) views[4];
		this.firstOptionText.setTag(null);
		this.secondOptionText = (TextView) views[6];
		this.secondOptionText.setTag(null);
		this.thirdOptionText = (TextView) views[8];
		this.thirdOptionText.setTag(null);
		this.firstOptionLayout = (LinearLayout) views[3];
		this.firstOptionLayout.setTag(null);
		this.secondOptionLayout = (LinearLayout) views[5];
		this.secondOptionLayout.setTag(null);
		this.thirdOptionLayout = (LinearLayout) views[7];
		this.thirdOptionLayout.setTag(null);
		this.rootLayout = (RelativeLayout) views[0];
		this.rootLayout.setTag(null);
		setRootTag(view);
		this.firstOptionListener = new OnClickListener(this, 1);
		this.thirdOptionListener = new OnClickListener(this, 3);
		this.secondOptionListener = new OnClickListener(this, 2);
		// Marks the binding dirty so the first executeBindings fills all texts and attaches the
		// click listeners.
		invalidateAll();
	}

	@NonNull
	public static QuestionPopViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		// A view whose tag is not this layout's tag is rejected with an exception, before any
		// child is cast.
		if (!"layout/question_pop_view_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn\'t correct on view:" +
					view.getTag());
		} else return new QuestionPopViewBinding(bindingComponent, view);
	}

	@Override
	public final void _internalCallbackOnClick(int viewId, View view) {
		// The view id is the one each OnClickListener was built with, and ids 1, 2 and 3 map to
		// option indexes 0, 1 and 2. With no presenter set, a tap is ignored.
		OptionPresenter listener;
		switch (viewId) {
			case 1:
				listener = this.listener;
				if ((listener == null ? 0 : 1) != 0) {
					listener.selectOption(0);
					return;
				}
				return;
			case 2:
				listener = this.listener;
				if ((listener != null ? 1 : 0) != 0) {
					listener.selectOption(1);
					return;
				}
				return;
			case 3:
				listener = this.listener;
				if ((listener == null ? 0 : 1) != 0) {
					listener.selectOption(2);
					return;
				}
				return;
			default:
				return;
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		String titleTextquestionInfoTitle = null;
		String indexTextquestionInfoOrderIndexTextandroidStringQuestion_index = null;
		String secondOptionTextoptionSecondOption = null;
		String firstOptionTextoptionFirstOption = null;
		String thirdOptionTextoptionThirdOption = null;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		OptionPresenter listener = this.listener;
		QuestionInfo questionInfo = this.questionInfo;
		List<Option> questionInfoOptions = null;
		int questionInfoOrder = 0;
		Option optionThird = null;
		Option optionFirst = null;
		Option optionSecond = null;
		// Bit 2 (question) or bit 4 (full invalidation) recomputes every text. A null question
		// leaves all texts null and the order at 0.
		if ((dirtyFlags & 6) != 0) {
			if (questionInfo != null) {
				titleTextquestionInfoTitle = questionInfo.getTitle();
				questionInfoOptions = questionInfo.getOptions();
				questionInfoOrder = questionInfo.getOrder();
			}
			// Options are taken by position 0, 1 and 2. A null option list leaves all three option
			// texts null.
			if (questionInfoOptions != null) {
				optionThird = getFromList(questionInfoOptions, 2);
				optionFirst = getFromList(questionInfoOptions, 0);
				optionSecond = getFromList(questionInfoOptions, 1);
			}
			// the order is zero-based, the displayed index starts at 1
			questionInfoOrder++;
			if (optionThird != null) {
				thirdOptionTextoptionThirdOption = optionThird.getOption();
			}
			if (optionFirst != null) {
				firstOptionTextoptionFirstOption = optionFirst.getOption();
			}
			if (optionSecond != null) {
				secondOptionTextoptionSecondOption = optionSecond.getOption();
			}
			// Example: an order of 2 becomes 3 and is put in front of the question_index string's
			// text.
			indexTextquestionInfoOrderIndexTextandroidStringQuestion_index = questionInfoOrder + this.indexText.getResources().getString(R.string.question_index);
		}
		if ((6 & dirtyFlags) != 0) {
			TextViewBindingAdapter.setText(this.titleText, titleTextquestionInfoTitle);
			TextViewBindingAdapter.setText(this.indexText, indexTextquestionInfoOrderIndexTextandroidStringQuestion_index);
			TextViewBindingAdapter.setText(this.firstOptionText, firstOptionTextoptionFirstOption);
			TextViewBindingAdapter.setText(this.secondOptionText, secondOptionTextoptionSecondOption);
			TextViewBindingAdapter.setText(this.thirdOptionText, thirdOptionTextoptionThirdOption);
		}
		// The click listeners depend on no variable, so they are attached only on full
		// invalidation (bit 4), not on each question change.
		if ((4 & dirtyFlags) != 0) {
			this.firstOptionLayout.setOnClickListener(this.firstOptionListener);
			this.secondOptionLayout.setOnClickListener(this.secondOptionListener);
			this.thirdOptionLayout.setOnClickListener(this.thirdOptionListener);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// True while any dirty bit is still waiting for executeBindings to consume it.
			return this.mDirtyFlags != 0 ? true : false;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			this.mDirtyFlags = 4;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int index, Object obj, int fieldId) {
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		if (34 == variableId) {
			setListener((OptionPresenter) variable);
			return true;
		} else if (35 != variableId) {
			return false;
		} else {
			setQuestionInfo((QuestionInfo) variable);
			return true;
		}
	}

	/**
	 * Bit 1 is not tested by executeBindings. The new presenter takes effect because the click
	 * handler reads this field at tap time.
	 */
	public void setListener(@Nullable OptionPresenter listener) {
		this.listener = listener;
		synchronized (this) {
			this.mDirtyFlags |= 1;
		}
		notifyPropertyChanged(34);
		requestRebind();
	}

	/**
	 * Bit 2 makes the next executeBindings rewrite the title, index and option texts.
	 * notifyPropertyChanged reports the change under the same id that setVariable accepts.
	 */
	public void setQuestionInfo(@Nullable QuestionInfo questionInfo) {
		this.questionInfo = questionInfo;
		synchronized (this) {
			this.mDirtyFlags |= 2;
		}
		notifyPropertyChanged(35);
		requestRebind();
	}
}
