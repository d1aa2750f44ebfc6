/*
 * Binds one race list row: a RaceInfo supplies a start timestamp and a bonus, which TextBindings
 * formats, and an integer state that selects one of three status strings. setRaceInfo stores the
 * row data, sets a dirty bit and requests a rebind. executeBindings then consumes the bits under
 * the object's lock and writes the three text views.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.TextBindings;
import com.ellelor.douwan.model.RaceList.RaceInfo;

public class RaceItemLayoutBinding extends ViewDataBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	@NonNull
	private final LinearLayout rootLayout;
	@NonNull
	private final TextView timeText;
	@NonNull
	private final TextView bonusText;
	@NonNull
	private final TextView stateText;
	@Nullable
	private RaceInfo raceInfo;
	/**
	 * Dirty bits: 1 means the race changed and 2 means full invalidation. Bits 4 to 32 only record
	 * which state branch was taken inside executeBindings. The initial all-ones value is replaced
	 * by invalidateAll in the constructor.
	 */
	private long mDirtyFlags = -1L;

	public RaceItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
		super(bindingComponent, view, 0);
		Object[] views = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
		this.rootLayout = (LinearLayout) views[0];
		this.rootLayout.setTag(null);
		this.timeText = (TextView) views[1];
		this.timeText.setTag(null);
		this.bonusText = (TextView) views[2];
		this.bonusText.setTag(null);
		this.stateText = (TextView) views[3];
		this.stateText.setTag(null);
		setRootTag(view);
		invalidateAll();
	}

	@NonNull
	public static RaceItemLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		if (!"layout/race_item_layout_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
		} else return new RaceItemLayoutBinding(bindingComponent, view);
	}

	@Override
	protected void executeBindings() {
		int raceInfoState = 0;
		long dirtyFlags;
		boolean raceInfoStateUnstart = false;
		int raceInfoBonus = 0;
		long raceInfoStartTimestamp = 0;
		String stateText2 = null;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		RaceInfo raceInfo = this.raceInfo;
		// state 0: not started, 1: started, anything else: finished
		if ((3 & dirtyFlags) != 0) {
			// A null race leaves bonus, state and timestamp at 0, so the row shows the unstart
			// text.
			if (raceInfo != null) {
				raceInfoBonus = raceInfo.getBonus();
				raceInfoState = raceInfo.getState();
				raceInfoStartTimestamp = raceInfo.getStartTimestamp();
			}
			raceInfoStateUnstart = raceInfoState == 0;
			if ((3 & dirtyFlags) != 0) {
				if (raceInfoStateUnstart) {
					dirtyFlags |= 32;
				} else {
					dirtyFlags |= 16;
				}
			}
		}
		// Bit 16 is set above only when the state is not 0. This branch then picks started for
		// state 1 and finished for any other value, such as 2 or -1.
		if ((16 & dirtyFlags) != 0) {
			boolean raceInfoStateStarted = raceInfoState == 1;
			if ((16 & dirtyFlags) != 0) {
				if (raceInfoStateStarted) {
					dirtyFlags |= 8;
				} else {
					dirtyFlags |= 4;
				}
			}
			stateText2 = raceInfoStateStarted ? this.stateText.getResources().getString(R.string.started) : this.stateText.getResources().getString(R.string.finished);
		}
		// The unstart text is chosen only here. For state 0, bit 16 is clear, so the branch above
		// is skipped and stateText2 would otherwise stay null.
		if ((3 & dirtyFlags) != 0) {
			if (raceInfoStateUnstart) {
				stateText2 = this.stateText.getResources().getString(R.string.unstart);
			}
		} else {
			stateText2 = null;
		}
		if ((3 & dirtyFlags) != 0) {
			// Date and bonus formatting are left to TextBindings, and the timestamp is passed as
			// the raw long.
			TextBindings.bindDateTime(this.timeText, raceInfoStartTimestamp);
			TextBindings.bindBonus(this.bonusText, raceInfoBonus);
			TextViewBindingAdapter.setText(this.stateText, stateText2);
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
			this.mDirtyFlags = 2;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Only variable id 36 (the race) is handled; any other id returns false.
		if (36 != variableId) {
			return false;
		} else {
			setRaceInfo((RaceInfo) variable);
			return true;
		}
	}

	public void setRaceInfo(@Nullable RaceInfo raceInfo) {
		this.raceInfo = raceInfo;
		synchronized (this) {
			this.mDirtyFlags |= 1;
		}
		notifyPropertyChanged(36);
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int index, Object obj, int fieldId) {
		return false;
	}
}
