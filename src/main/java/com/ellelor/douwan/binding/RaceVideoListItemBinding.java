/*
 * Binds one video card in the race result list: a QuestionInfo supplies cover and avatar image
 * URLs, loaded through ImageBindings, and the origin user's name. A tap on the card asks a
 * RaceResultPresenter to open the video for that question. Setters store a variable, set a dirty
 * bit and request a rebind. executeBindings clears the bits under the object's lock and updates
 * only the views they cover, while the click handler reads both variables at tap time.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.ellelor.douwan.binding2.ImageBindings;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.widget.CircleImageView;
import com.ellelor.douwan.widget.RaceResultView.RaceResultPresenter;
import com.ellelor.douwan.widget.RoundImageView.RoundedImageView;

public class RaceVideoListItemBinding extends ViewDataBinding implements OnClickListener.Listener {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	@NonNull
	private final PercentFrameLayout rootLayout;
	@NonNull
	private final CardView cardView;
	@NonNull
	private final RoundedImageView coverImage;
	@NonNull
	private final CircleImageView avatarImage;
	@NonNull
	private final TextView userNameText;
	@Nullable
	private final View.OnClickListener itemClickListener;
	@Nullable
	private RaceResultPresenter listener;
	@Nullable
	private QuestionInfo questionInfo;
	/**
	 * Dirty bits: 1 means the presenter changed, 2 means the question changed and 4 means full
	 * invalidation. The initial all-ones value is replaced by invalidateAll in the constructor.
	 */
	private long mDirtyFlags = -1;

	public RaceVideoListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		// Five view slots, all found through layout tags; the casts below rely on their order,
		// with 0 as the root and 4 as the name text.
		Object[] views = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
		this.rootLayout = (PercentFrameLayout) views[0];
		this.rootLayout.setTag(null);
		this.cardView = (CardView) views[1];
		this.cardView.setTag(null);
		this.coverImage = (RoundedImageView) views[2];
		this.coverImage.setTag(null);
		this.avatarImage = (CircleImageView) views[3];
		this.avatarImage.setTag(null);
		this.userNameText = (TextView) views[4];
		this.userNameText.setTag(null);
		setRootTag(view);
		this.itemClickListener = new OnClickListener(this, 1);
		invalidateAll();
	}

	@NonNull
	public static RaceVideoListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		if ("layout/race_video_list_item_0".equals(view.getTag())) {
			return new RaceVideoListItemBinding(bindingComponent, view);
		}
		throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
	}

	@Override
	public final void _internalCallbackOnClick(int viewId, View view) {
		// Both fields are read when the tap happens, so the presenter gets whatever question is
		// bound then, which may be null. Without a presenter nothing happens.
		QuestionInfo questionInfo = this.questionInfo;
		RaceResultPresenter listener = this.listener;
		boolean listeneronOpenVideoAndroidViewViewquestionInfo = false;
		if ((listener != null ? 1 : 0) != 0) {
			listeneronOpenVideoAndroidViewViewquestionInfo = true;
		}
		if (listeneronOpenVideoAndroidViewViewquestionInfo) {
			listener.openVideo(questionInfo);
		}
	}

	@Override
	protected void executeBindings() {
		String userNameTextQuestionInfoOriginUserName = null;
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		RaceResultPresenter listener = this.listener;
		QuestionInfo questionInfo = this.questionInfo;
		String coverImageQuestionInfoCover;
		String avatarImageQuestionInfoOriginAvatar;
		// A null question, or flags without bits 2 and 4, leaves both URLs and the user name null.
		// When bit 2 is set with a null question, the images and name are bound as null.
		if ((dirtyFlags & 6) != 0 && questionInfo != null) {
			coverImageQuestionInfoCover = questionInfo.getCover();
			avatarImageQuestionInfoOriginAvatar = questionInfo.getOriginAvatar();
			userNameTextQuestionInfoOriginUserName = questionInfo.getOriginUserName();
		} else {
			avatarImageQuestionInfoOriginAvatar = null;
			coverImageQuestionInfoCover = null;
		}
		// The card's click listener is fixed, so it is attached only on full invalidation. Bit 4
		// also passes the 6 test below, so the images and name are bound as well.
		if ((4 & dirtyFlags) != 0) {
			this.cardView.setOnClickListener(this.itemClickListener);
		}
		if ((6 & dirtyFlags) != 0) {
			ImageBindings.bindUrl(this.coverImage, coverImageQuestionInfoCover);
			ImageBindings.bindUrl(this.avatarImage, avatarImageQuestionInfoOriginAvatar);
			TextViewBindingAdapter.setText(this.userNameText, userNameTextQuestionInfoOriginUserName);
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
		// Variable id 34 is the presenter and 35 is the question, the same ids the question popup
		// binding uses; any other id returns false.
		if (34 == variableId) {
			setListener((RaceResultPresenter) variable);
			return true;
		} else if (35 != variableId) {
			return false;
		} else {
			setQuestionInfo((QuestionInfo) variable);
			return true;
		}
	}

	public void setListener(@Nullable RaceResultPresenter listener) {
		// Bit 1 matches no test in executeBindings, so the new presenter is simply used on the
		// next tap.
		this.listener = listener;
		synchronized (this) {
			this.mDirtyFlags |= 1;
		}
		notifyPropertyChanged(34);
		requestRebind();
	}

	public void setQuestionInfo(@Nullable QuestionInfo questionInfo) {
		// Bit 2 makes the next executeBindings reload both images and the user name; the next tap
		// also passes this question to the presenter.
		this.questionInfo = questionInfo;
		synchronized (this) {
			this.mDirtyFlags |= 2;
		}
		notifyPropertyChanged(35);
		requestRebind();
	}
}
