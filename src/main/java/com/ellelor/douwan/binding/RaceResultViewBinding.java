/*
 * Binds the race result panel: an AnswerResultInfo supplies a bonus amount, a share title and
 * content, and two observable tip fields. A RaceResultPresenter receives taps on the share row.
 * The tip fields are registered as observables inside executeBindings, so a later change to either
 * one calls onFieldChange, sets that tip's own dirty bit and rebinds only its text. Setters and
 * field callbacks set bits under the object's lock, and executeBindings takes and clears them,
 * recomputing only the groups whose bits are set.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.TextBindings;
import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.widget.RaceResultView.RaceResultPresenter;

public class RaceResultViewBinding extends ViewDataBinding implements OnClickListener.Listener {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	/**
	 * The result text, share-to text and recycler view are located by resource id at view slots 8,
	 * 9 and 10. Unlike the tagged views, their tags are left as they are.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	@NonNull
	public final FrameLayout rootLayout;
	@NonNull
	public final TextView answerResultText;
	@NonNull
	private final TextView pkTipText;
	@NonNull
	private final LinearLayout bonusLayout;
	@NonNull
	private final TextView bonusText;
	@NonNull
	private final TextView numbTipText;
	@NonNull
	private final TextView shareTitleText;
	@NonNull
	private final TextView shareContentText;
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final LinearLayout shareLayout;
	@NonNull
	public final TextView shareToText;
	@Nullable
	private final View.OnClickListener shareClickListener;
	@Nullable
	private RaceResultPresenter listener;
	@Nullable
	private AnswerResultInfo answerResultInfo;
	/**
	 * Dirty bits: 1 is pkTip content, 2 is numbTip content, 4 is the presenter, 8 is the result
	 * info and 16 is full invalidation. Bits 32 and 64 only record the bonus branch inside
	 * executeBindings.
	 */
	private long mDirtyFlags = -1L;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.answer_result_text, 8);
		sViewsWithIds.put(R.id.share_to_text, 9);
		sViewsWithIds.put(R.id.recycler_view, 10);
	}

	public RaceResultViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
		// The 2 reserves two observable-field slots, which updateRegistration uses as local ids 0
		// (pkTip) and 1 (numbTip).
		super(bindingComponent, view, 2);
		Object[] views = mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds);
		this.rootLayout = (FrameLayout) views[0];
		this.rootLayout.setTag(null);
		this.answerResultText = (TextView) views[8];
		this.pkTipText = (TextView) views[1];
		this.pkTipText.setTag(null);
		this.bonusLayout = (LinearLayout) views[2];
		this.bonusLayout.setTag(null);
		this.bonusText = (TextView) views[3];
		this.bonusText.setTag(null);
		this.numbTipText = (TextView) views[4];
		this.numbTipText.setTag(null);
		this.shareTitleText = (TextView) views[6];
		this.shareTitleText.setTag(null);
		this.shareContentText = (TextView) views[7];
		this.shareContentText.setTag(null);
		this.recyclerView = (RecyclerView) views[10];
		this.shareLayout = (LinearLayout) views[5];
		this.shareLayout.setTag(null);
		this.shareToText = (TextView) views[9];
		setRootTag(view);
		this.shareClickListener = new OnClickListener(this, 1);
		invalidateAll();
	}

	@NonNull
	public static RaceResultViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		if ("layout/race_result_view_0".equals(view.getTag())) {
			return new RaceResultViewBinding(bindingComponent, view);
		}
		throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
	}

	/**
	 * Reached through onFieldChange slot 0. Only field id 0 sets bit 1 and returns true; other
	 * field ids are ignored.
	 */
	private boolean onChangePkTip(ObservableField<String> pkTip, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 1;
			}
			return true;
		}
		return false;
	}

	/**
	 * Works like onChangePkTip for slot 1 but sets bit 2, so only the numbTip text is rebound.
	 */
	private boolean onChangeNumbTip(ObservableField<CharSequence> numbTip, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 2;
			}
			return true;
		}
		return false;
	}

	@Override
	public final void _internalCallbackOnClick(int viewId, View view) {
		// Only one click listener exists (the share row), so the view id is not checked. With no
		// presenter the tap is dropped.
		RaceResultPresenter listener = this.listener;
		if ((listener != null ? 1 : 0) != 0) {
			listener.share();
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		RaceResultPresenter listener = this.listener;
		AnswerResultInfo answerResultInfo = this.answerResultInfo;
		double answerResultInfoBonus = 0.0;
		String shareContentTextAnswerResultInfoShareContent = null;
		String pkTipValue;
		CharSequence numbTipValue;
		String bonusTextValue;
		String shareTitle;
		int bonusLayoutAndroidVisibility;
		// 27 is bits 16, 8, 2 and 1, meaning every change except a presenter change needs values
		// from the result info.
		if ((27 & dirtyFlags) != 0) {
			// 24 covers a new result info or full invalidation, and either one recomputes the
			// bonus and share texts.
			if ((24 & dirtyFlags) != 0) {
				if (answerResultInfo != null) {
					shareTitle = answerResultInfo.getShareTitle();
					answerResultInfoBonus = answerResultInfo.getBonus();
					shareContentTextAnswerResultInfoShareContent = answerResultInfo.getShareContent();
				} else {
					shareContentTextAnswerResultInfoShareContent = null;
					shareTitle = null;
				}
				boolean answerResultInfoBonusEquals = answerResultInfoBonus == 0.0;
				// String.valueOf on a double keeps the decimal part, so a bonus of 5 shows as 5.0
				// and 1.25 shows as 1.25.
				bonusTextValue = String.valueOf(answerResultInfoBonus);
				if ((24 & dirtyFlags) != 0) {
					if (answerResultInfoBonusEquals) {
						dirtyFlags |= 64;
					} else {
						dirtyFlags |= 32;
					}
				}
				// bonus views are gone when there is no bonus
				bonusLayoutAndroidVisibility = answerResultInfoBonusEquals ? View.GONE : View.VISIBLE;
			} else {
				shareTitle = null;
				bonusLayoutAndroidVisibility = 0;
				bonusTextValue = null;
				shareContentTextAnswerResultInfoShareContent = null;
			}
			// 25 adds pkTip's own bit to 24, so a changed tip alone re-reads that tip without
			// touching the other texts.
			if ((25 & dirtyFlags) != 0) {
				ObservableField<String> pkTip = null;
				if (answerResultInfo != null) {
					pkTip = answerResultInfo.pkTip;
				}
				// Registering in slot 0 moves the observation to the current info's pkTip, or to
				// nothing when there is no info.
				updateRegistration(0, pkTip);

				if (pkTip != null) {
					pkTipValue = pkTip.get();
				} else {
					pkTipValue = null;
				}
			} else {
				pkTipValue = null;
			}
			if ((26 & dirtyFlags) != 0) {
				ObservableField<CharSequence> numbTip = null;
				if (answerResultInfo != null) {
					numbTip = answerResultInfo.numbTip;
				}
				updateRegistration(1, numbTip);

				if (numbTip != null) {
					numbTipValue = numbTip.get();
				} else {
					numbTipValue = null;
				}
			} else {
				numbTipValue = null;
			}
		} else {
			bonusTextValue = null;
			pkTipValue = null;
			bonusLayoutAndroidVisibility = 0;
			numbTipValue = null;
			shareTitle = null;
		}
		if ((25 & dirtyFlags) != 0) {
			// TextBindings.bindHtml renders the tip string; when there is no info it receives
			// null.
			TextBindings.bindHtml(this.pkTipText, pkTipValue);
		}
		if ((24 & dirtyFlags) != 0) {
			bonusLayout.setVisibility(bonusLayoutAndroidVisibility);
			TextViewBindingAdapter.setText(this.bonusText, bonusTextValue);
			// The numbTip view shares the bonus visibility, so a zero bonus hides the tip line as
			// well as the bonus row.
			numbTipText.setVisibility(bonusLayoutAndroidVisibility);
			TextViewBindingAdapter.setText(this.shareTitleText, shareTitle);
			TextViewBindingAdapter.setText(this.shareContentText, shareContentTextAnswerResultInfoShareContent);
		}
		if ((26 & dirtyFlags) != 0) {
			TextViewBindingAdapter.setText(this.numbTipText, numbTipValue);
		}
		// The share click listener never changes, so it is attached only on full invalidation.
		if ((16 & dirtyFlags) != 0) {
			this.shareLayout.setOnClickListener(this.shareClickListener);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return this.mDirtyFlags != 0 ? true : false;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			this.mDirtyFlags = 16;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int index, Object obj, int fieldId) {
		// Slots 0 and 1 match the updateRegistration calls in executeBindings, and any other slot
		// reports no change.
		switch (index) {
			case 0:
				return onChangePkTip((ObservableField) obj, fieldId);
			case 1:
				return onChangeNumbTip((ObservableField) obj, fieldId);
			default:
				return false;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Variable id 34 is the presenter and 3 is the result info; any other id returns false.
		if (34 == variableId) {
			setListener((RaceResultPresenter) variable);
			return true;
		} else if (3 != variableId) {
			return false;
		} else {
			setAnswerResultInfo((AnswerResultInfo) variable);
			return true;
		}
	}

	public void setListener(@Nullable RaceResultPresenter listener) {
		// Bit 4 triggers no view update, because the share callback reads the presenter at tap
		// time.
		this.listener = listener;
		synchronized (this) {
			this.mDirtyFlags |= 4;
		}
		notifyPropertyChanged(34);
		requestRebind();
	}

	public void setAnswerResultInfo(@Nullable AnswerResultInfo answerResultInfo) {
		// Bit 8 recomputes the bonus, share texts and both tips, and moves the tip registrations
		// to this info's fields.
		this.answerResultInfo = answerResultInfo;
		synchronized (this) {
			this.mDirtyFlags |= 8;
		}
		notifyPropertyChanged(3);
		requestRebind();
	}
}
