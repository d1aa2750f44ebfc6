/*
 * Binds a video recording screen's views to a VideoRecordInfo model and an ExampleItemPresenter
 * handler. Setting either variable, or a property change on the observed record info, ORs a bit
 * into dirtyFlags and requests a rebind. executeBindings later copies and clears those bits and
 * updates only the views whose mask matches. The record state drives most visibilities and the
 * state icon, and the record button text drives the go, next step and bottom layouts. The delete
 * and time texts are copied straight through. Eight click listeners, attached only on a full
 * invalidation, route taps by callback id to whatever handler is set when the tap happens.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.VideoRecordInfo;
import com.ellelor.douwan.ui.presenter.ExampleItemPresenter;
import com.ellelor.douwan.widget.CountDownView;
import com.ellelor.douwan.widget.SectionProgressBar;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Implementing the listener interface lets every OnClickListener built in the constructor report
 * back through _internalCallbackOnClick with its own callback id.
 */
public class VideoRecordBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These ids fill slots 24 to 28 of the bindings array. The constructor reads those views
        // by slot and, unlike the tagged views, does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar, 24);
        sViewsWithIds.put(R.id.video_layout, 25);
        sViewsWithIds.put(R.id.record_hint_lay, 26);
        sViewsWithIds.put(R.id.count_down_view, 27);
        sViewsWithIds.put(R.id.remaining_seconds, 28);
    }

    /**
     * Bits: 0x1 record info replaced or fully changed, 0x2 handler, 0x4 recordState, 0x8
     * recordBtnTVStr, 0x10 deleteTVStr, 0x20 recordTime, 0x40 full invalidation. It starts at -1
     * with all bits set, but the constructor's invalidateAll replaces it with 0x40. It is read and
     * written only inside synchronized (this).
     */
    private long dirtyFlags = -1L;
    @Nullable
    private ExampleItemPresenter handler;
    /**
     * Field numbers do not match callback ids. clickListener8 carries id 1 (back), clickListener1
     * carries id 7 (record again), and so on as assigned in the constructor.
     */
    @Nullable
    private final View.OnClickListener clickListener1;
    @Nullable
    private final View.OnClickListener clickListener2;
    @Nullable
    private final View.OnClickListener clickListener3;
    @Nullable
    private final View.OnClickListener clickListener4;
    @Nullable
    private final View.OnClickListener clickListener5;
    @Nullable
    private final View.OnClickListener clickListener6;
    @Nullable
    private final View.OnClickListener clickListener7;
    @Nullable
    private final View.OnClickListener clickListener8;

    @Nullable
    private VideoRecordInfo recordInfo;
    /**
     * Public view fields can be reached by code holding the binding. The private ones are changed
     * only by executeBindings and the listener wiring.
     */
    @NonNull
    public final TextView hintText;
    @NonNull
    public final CountDownView countDownView;
    @NonNull
    public final ImageView deleteImage;
    @NonNull
    public final LinearLayout goLayout;
    @NonNull
    public final RelativeLayout goButtonLayout;
    @NonNull
    public final RelativeLayout stopButtonLayout;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ImageView backImage;
    @NonNull
    private final TextView deleteText;
    @NonNull
    private final ImageView examplesImage;
    @NonNull
    private final LinearLayout nextArrowLayout;
    @NonNull
    private final ImageView nextImage;
    @NonNull
    private final TextView recordHintText;
    @NonNull
    private final LinearLayout recordBtnLayout;
    @NonNull
    private final ImageView recordAgainIcon;
    @NonNull
    private final TextView recordAgainText;
    @NonNull
    private final ImageView switchCameraImage;
    @NonNull
    private final LinearLayout nextStepLayout;
    @NonNull
    private final ImageView nextStepIcon;
    @NonNull
    private final TextView nextStepText;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final SectionProgressBar progressBar;
    @NonNull
    public final RelativeLayout recordHintLayout;
    @NonNull
    public final TextView recordStateText;
    @NonNull
    public final TextView recordTimeText;
    @NonNull
    public final TextView remainingText;
    @NonNull
    public final ImageView recordStateIcon;
    @NonNull
    public final LinearLayout statusBarLayout;
    @NonNull
    public final TXCloudVideoView videoView;

    public VideoRecordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot; slot 0 holds the record info registered in
        // setRecordInfo.
        super(bindingComponent, root, 1);
        // Looks up 29 views. Tagged views land at their layout index, and the ids in sViewsWithIds
        // fill slots 24 to 28.
        final Object[] bindings = mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds);
        this.hintText = (TextView) bindings[13];
        // Each tagged view has its tag cleared once captured. The id-located views at slots 24 to
        // 28 keep theirs.
        this.hintText.setTag(null);
        this.countDownView = (CountDownView) bindings[27];
        this.deleteImage = (ImageView) bindings[9];
        this.deleteImage.setTag(null);
        this.goLayout = (LinearLayout) bindings[8];
        this.goLayout.setTag(null);
        this.goButtonLayout = (RelativeLayout) bindings[4];
        this.goButtonLayout.setTag(null);
        this.stopButtonLayout = (RelativeLayout) bindings[19];
        this.stopButtonLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backImage = (ImageView) bindings[1];
        this.backImage.setTag(null);
        this.deleteText = (TextView) bindings[10];
        this.deleteText.setTag(null);
        this.examplesImage = (ImageView) bindings[12];
        this.examplesImage.setTag(null);
        this.nextArrowLayout = (LinearLayout) bindings[17];
        this.nextArrowLayout.setTag(null);
        this.nextImage = (ImageView) bindings[18];
        this.nextImage.setTag(null);
        this.recordHintText = (TextView) bindings[2];
        this.recordHintText.setTag(null);
        this.recordBtnLayout = (LinearLayout) bindings[20];
        this.recordBtnLayout.setTag(null);
        this.recordAgainIcon = (ImageView) bindings[21];
        this.recordAgainIcon.setTag(null);
        this.recordAgainText = (TextView) bindings[22];
        this.recordAgainText.setTag(null);
        this.switchCameraImage = (ImageView) bindings[23];
        this.switchCameraImage.setTag(null);
        this.nextStepIcon = (ImageView) bindings[6];
        this.nextStepIcon.setTag(null);
        this.nextStepLayout = (LinearLayout) bindings[5];
        this.nextStepLayout.setTag(null);
        this.nextStepText = (TextView) bindings[7];
        this.nextStepText.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[11];
        this.bottomLayout.setTag(null);
        this.progressBar = (SectionProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.recordHintLayout = (RelativeLayout) bindings[26];
        this.recordStateText = (TextView) bindings[15];
        this.recordStateText.setTag(null);
        this.recordTimeText = (TextView) bindings[16];
        this.recordTimeText.setTag(null);
        this.remainingText = (TextView) bindings[28];
        this.recordStateIcon = (ImageView) bindings[14];
        this.recordStateIcon.setTag(null);
        this.statusBarLayout = (LinearLayout) bindings[24];
        this.videoView = (TXCloudVideoView) bindings[25];
        setRootTag(root);
        // listeners
        this.clickListener1 = new android.databinding.generated.callback.OnClickListener(this, 7);
        this.clickListener2 = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.clickListener3 = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.clickListener4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.clickListener5 = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.clickListener6 = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.clickListener7 = new android.databinding.generated.callback.OnClickListener(this, 8);
        this.clickListener8 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets dirtyFlags to 0x40 and requests the first pass, so every view receives its initial
        // value and its listener.
        invalidateAll();
    }

    @NonNull
    public static VideoRecordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag equals this layout's tag string. Any other view, including
        // one with no tag, throws before a binding is built.
        if (!"layout/activity_video_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoRecordBinding(bindingComponent, view);
    }

    /**
     * Maps a property id of the observed record info to its dirty bit. fieldId 0 marks the whole
     * object with 0x1, which lies in every view mask, and unlisted ids return false without
     * touching the flags. Example: fieldId 39 sets 0x4; 0x4 & 0x45 is nonzero but 0x4 & 0x49 is
     * zero, so only the state-driven views refresh.
     */
    private boolean onRecordInfoChanged(VideoRecordInfo RecordInfo,
                                        int fieldId) {
        boolean result = true;
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x1L;
            }
        }
        // recordState
        else if (fieldId == 39) {
            synchronized (this) {
                    this.dirtyFlags |= 0x4L;
            }
        }
        // recordBtnTVStr
        else if (fieldId == 38) {
            synchronized (this) {
                    this.dirtyFlags |= 0x8L;
            }
        }
        // deleteTVStr
        else if (fieldId == 9) {
            synchronized (this) {
                    this.dirtyFlags |= 0x10L;
            }
        }
        // recordTime
        else if (fieldId == 40) {
            synchronized (this) {
                    this.dirtyFlags |= 0x20L;
            }
        }
        else {
            result = false;
        }
        return result;
    }

    @Override
    public final void _internalCallbackOnClick(int callbackId, View callbackArg_0) {
        // The handler is copied into a local before the null check, so a tap while no handler is
        // set does nothing. Cases 2 and 6 both call onNextClick, from nextStepIcon and nextImage
        // respectively.
        switch (callbackId) {
            case 1: {
                ExampleItemPresenter handler = this.handler;
                if (handler != null) {
                    handler.onBackClick();
                }
                break;
            }
            case 2: {
                ExampleItemPresenter handler = this.handler;
                if (handler != null) {
                    handler.onNextClick();
                }
                break;
            }
            case 3: {
                ExampleItemPresenter handler = this.handler;
                if (handler != null) {
                    handler.onDeleteClick();
                }
                break;
            }
            case 4: {
                ExampleItemPresenter handler = this.handler;
                if (handler != null) {
                    handler.onExampleClick();
                }
                break;
            }
            case 5: {
                ExampleItemPresenter handler = this.handler;
                if (handler != null) {
                    handler.onRecordStateClick();
                }
                break;
            }
            case 6: {
                ExampleItemPresenter handler = this.handler;
                if (handler != null) {
                    handler.onNextClick();
                }
                break;
            }
            case 7: {
                ExampleItemPresenter handler = this.handler;
                if (handler != null) {
                    handler.onRecordAgainClick();
                }
                break;
            }
            case 8: {
                ExampleItemPresenter handler = this.handler;
                if (handler != null) {
                    handler.onSwitchCameraClick();
                }
                break;
            }
            default:
                break;
        }
    }

    public void setRecordInfo(@Nullable VideoRecordInfo RecordInfo) {
        // Registering slot 0 first moves the property observer to the new object, so changes on
        // the previous one no longer reach onRecordInfoChanged. A null argument only drops the
        // observer.
        updateRegistration(0, RecordInfo);
        this.recordInfo = RecordInfo;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Id 18 is the same id that setVariable routes to this setter.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public VideoRecordInfo getRecordInfo() {
        return recordInfo;
    }

    /**
     * This only sets 0x2, which no mask in executeBindings tests, so no view is redrawn. The
     * listeners read this field when tapped.
     */
    public void setHandler(@Nullable ExampleItemPresenter Handler) {
        this.handler = Handler;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setHandler((ExampleItemPresenter) variable);
        }
        else if (18 == variableId) {
            setRecordInfo((VideoRecordInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onRecordInfoChanged((VideoRecordInfo) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means bits set by another thread during this pass
        // are kept for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ExampleItemPresenter handler = this.handler;
        int recordStateTextVisibility = 0;
        int recordBtnLayoutVisibility = 0;
        int buttonLayoutVisibility = 0;
        int progressBarVisibility = 0;
        int bottomLayoutVisibility = 0;
        VideoRecordInfo recordInfo = this.recordInfo;
        int nextStepLayoutVisibility = 0;
        int goLayoutVisibility = 0;
        String recordBtnTVStr = null;
        String recordTime = null;
        boolean deleteTVStrIsNull;
        int recordHintTextVisibility;
        int completedVisibility;
        Drawable recordStateDrawable;
        int recordControlsVisibility;
        String deleteTVStr;

        // 0x7d covers every bit except 0x2, so a handler-only change skips all model reads.
        if ((dirtyFlags & 0x7dL) != 0L) {
            if ((dirtyFlags & 0x51L) != 0L) {
                if (recordInfo != null) {
                    deleteTVStr = recordInfo.getDeleteTVStr();
                } else {
                    deleteTVStr = null;
                }
                deleteTVStrIsNull = deleteTVStr == null;
                if ((dirtyFlags & 0x51L) != 0L) {
                    if (deleteTVStrIsNull) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
            } else {
                // Forcing false outside the 0x51 mask keeps the delete-text fallback below from
                // firing when the delete text is not being refreshed.
                deleteTVStr = null;
                deleteTVStrIsNull = false;
            }

            if ((dirtyFlags & 0x45L) != 0L) {
                // With no record info the state counts as 0, which is none of 1, -1 or 3. Both
                // button layouts, the progress bar, recordStateText and the record controls show,
                // recordHintText and the completed views are INVISIBLE, and the start drawable is
                // used.
                int recordState;
                if (recordInfo != null) {
                    recordState = recordInfo.getRecordState();
                } else {
                    recordState = 0;
                }
                boolean stateEquals1 = recordState == 1;
                boolean stateEqualsMinus1 = recordState == -1;
                boolean stateEquals3 = recordState == 3;
                // stateNot3 is the negation of stateEquals3, so recordControlsVisibility and
                // completedVisibility always take opposite values. For example, state 3 gives
                // controls INVISIBLE and the completed views VISIBLE.
                boolean stateNot3 = recordState != 3;

                if ((dirtyFlags & 0x45L) != 0L) {
                    if (stateEquals1) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x45L) != 0L) {
                    if (stateEqualsMinus1) {
                        dirtyFlags |= 0x4000L | 0x1000000L;
                    } else {
                        dirtyFlags |= 0x2000L | 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x45L) != 0L) {
                    if (stateEquals3) {
                        dirtyFlags |= 0x100L | 0x40000L | 0x100000L;
                    } else {
                        dirtyFlags |= 0x80L | 0x20000L | 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x45L) != 0L) {
                    if (stateNot3) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                // Values are View constants: 0 VISIBLE, 4 INVISIBLE, 8 GONE. State 3: hintText and
                // nextArrowLayout VISIBLE, recordStateText and the record controls INVISIBLE,
                // complete drawable. State -1: progressBar GONE, recordHintText VISIBLE. State 1: go
                // and stop button layouts GONE.
                buttonLayoutVisibility = stateEquals1 ? View.GONE : View.VISIBLE;
                progressBarVisibility = stateEqualsMinus1 ? View.GONE : View.VISIBLE;
                recordHintTextVisibility = stateEqualsMinus1 ? View.VISIBLE : View.INVISIBLE;
                recordStateTextVisibility = stateEquals3 ? View.INVISIBLE : View.VISIBLE;
                completedVisibility = stateEquals3 ? View.VISIBLE : View.INVISIBLE;
                if (stateEquals3) {
                    recordStateDrawable = getDrawableFromResource(this.recordStateIcon, R.drawable.small_video_recored_complete);
                }
                else {
                    recordStateDrawable = getDrawableFromResource(this.recordStateIcon, R.drawable.small_video_recored_start);
                }
                recordControlsVisibility = stateNot3 ? View.VISIBLE : View.INVISIBLE;
            } else {
                // These defaults never reach a view, because the view writes below test the same
                // 0x45 mask.
                completedVisibility = 0;
                recordStateDrawable = null;
                recordHintTextVisibility = 0;
                recordControlsVisibility = 0;
            }

            // The text is compared with the R.string.record_go resource. A null text, including
            // one from a missing record info, counts as no match.
            if ((dirtyFlags & 0x49L) != 0L) {
                if (recordInfo != null) {
                    recordBtnTVStr = recordInfo.getRecordBtnTVStr();
                }
                boolean recordBtnLayoutIsGo;
                boolean goLayoutIsGo;
                boolean nextStepLayoutIsGo;
                boolean bottomLayoutIsGo;
                if (recordBtnTVStr != null) {
                    nextStepLayoutIsGo = recordBtnTVStr.equals(nextStepLayout.getResources().getString(R.string.record_go));
                    bottomLayoutIsGo = recordBtnTVStr.equals(bottomLayout.getResources().getString(R.string.record_go));
                    recordBtnLayoutIsGo = recordBtnTVStr.equals(recordBtnLayout.getResources().getString(R.string.record_go));
                    goLayoutIsGo = recordBtnTVStr.equals(goLayout.getResources().getString(R.string.record_go));
                } else {
                    goLayoutIsGo = false;
                    recordBtnLayoutIsGo = false;
                    bottomLayoutIsGo = false;
                    nextStepLayoutIsGo = false;
                }

                if ((dirtyFlags & 0x49L) != 0L) {
                    if (nextStepLayoutIsGo) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                if ((dirtyFlags & 0x49L) != 0L) {
                    if (bottomLayoutIsGo) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x49L) != 0L) {
                    if (recordBtnLayoutIsGo) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x49L) != 0L) {
                    if (goLayoutIsGo) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                // Matching text shows nextStepLayout, recordBtnLayout and goLayout, and makes
                // bottomLayout GONE. Any other text reverses this: goLayout GONE, the first two
                // INVISIBLE, bottomLayout VISIBLE.
                nextStepLayoutVisibility = nextStepLayoutIsGo ? View.VISIBLE : View.INVISIBLE;
                bottomLayoutVisibility = bottomLayoutIsGo ? View.GONE : View.VISIBLE;
                recordBtnLayoutVisibility = recordBtnLayoutIsGo ? View.VISIBLE : View.INVISIBLE;
                goLayoutVisibility = goLayoutIsGo ? View.VISIBLE : View.GONE;
            }

            // recordTime stays null when the record info is missing, which clears recordTimeText.
            if ((dirtyFlags & 0x61L) != 0L && recordInfo != null) {
                recordTime = recordInfo.getRecordTime();
            }
        } else {
            deleteTVStr = null;
            deleteTVStrIsNull = false;
            completedVisibility = 0;
            recordStateDrawable = null;
            recordHintTextVisibility = 0;
            recordControlsVisibility = 0;
        }

        // A missing record info also yields a null delete text here, so deleteText shows the
        // resource text instead of going blank.
        if ((dirtyFlags & 0x51L) != 0L) {
            // fall back to the default text when no delete text is set
            if (deleteTVStrIsNull) {
                deleteTVStr = deleteText.getResources().getString(R.string.delete_back);
            }
        } else {
            deleteTVStr = null;
        }

        // Several views share one value here. hintText and nextArrowLayout use completedVisibility,
        // the go and stop layouts use buttonLayoutVisibility, and the four record controls use
        // recordControlsVisibility. Giving any of them its own visibility needs a separate
        // variable.
        if ((dirtyFlags & 0x45L) != 0L) {
            this.hintText.setVisibility(completedVisibility);
            this.goButtonLayout.setVisibility(buttonLayoutVisibility);
            this.stopButtonLayout.setVisibility(buttonLayoutVisibility);
            this.nextArrowLayout.setVisibility(completedVisibility);
            this.recordHintText.setVisibility(recordHintTextVisibility);
            this.recordAgainIcon.setVisibility(recordControlsVisibility);
            this.recordAgainText.setVisibility(recordControlsVisibility);
            this.nextStepIcon.setVisibility(recordControlsVisibility);
            this.nextStepText.setVisibility(recordControlsVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
            this.recordStateText.setVisibility(recordStateTextVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.recordStateIcon, recordStateDrawable);
        }
        // 0x40 is set only by invalidateAll, so listeners are attached on the first pass and after
        // each full invalidation, never by a model change.
        if ((dirtyFlags & 0x40L) != 0L) {
            this.backImage.setOnClickListener(clickListener8);
            this.examplesImage.setOnClickListener(clickListener4);
            this.nextImage.setOnClickListener(clickListener2);
            this.switchCameraImage.setOnClickListener(clickListener7);
            this.recordAgainIcon.setOnClickListener(clickListener1);
            this.recordStateIcon.setOnClickListener(clickListener3);
            this.nextStepIcon.setOnClickListener(clickListener6);
            this.deleteImage.setOnClickListener(clickListener5);
        }
        // recordStateText receives the record button text here, while its visibility is set from
        // the state in the 0x45 block.
        if ((dirtyFlags & 0x49L) != 0L) {
            this.goLayout.setVisibility(goLayoutVisibility);
            this.recordBtnLayout.setVisibility(recordBtnLayoutVisibility);
            this.nextStepLayout.setVisibility(nextStepLayoutVisibility);
            this.bottomLayout.setVisibility(bottomLayoutVisibility);
            TextViewBindingAdapter.setText(this.recordStateText, recordBtnTVStr);
        }
        if ((dirtyFlags & 0x51L) != 0L) {
            TextViewBindingAdapter.setText(this.deleteText, deleteTVStr);
        }
        if ((dirtyFlags & 0x61L) != 0L) {
            TextViewBindingAdapter.setText(this.recordTimeText, recordTime);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns rather than ORs, dropping other pending bits. That is enough because 0x40 is in
     * every view mask, so every view refreshes.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }
}
