/*
 * Binds a share panel: four item views, a more row and a close button forward their clicks to a
 * ShareActionListener, a text view shows the text variable, and showFirst and showSecond switch
 * which rows and the close button are visible. Six OnClickListener objects, carrying source ids 1
 * to 6, all call back into _internalCallbackOnClick, whose switch picks the listener method; the
 * presenter and text are read when the click arrives. Setters OR a bit into mDirtyFlags and
 * request a rebind, and executeBindings applies only the views whose mask matches. Four more views
 * are found by id and exposed as public fields, with no bindings on them.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.share.ShareActionListener;

public class ShareParentLayoutBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * bits: 1 text, 2 showFirst, 4 presenter, 8 showSecond, 16 full rebind; the masks tested are
     * 17, 18, 24 and 16, each including 16, and none includes 4.
     */
    private long mDirtyFlags;
    @Nullable
    private ShareActionListener presenter;
    /**
     * both flags start false, so a first rebind before any setter hides llRight and the close
     * button and shows llMore.
     */
    @Nullable
    private boolean showFirst;
    @Nullable
    private boolean showSecond;
    @Nullable
    private String text;
    /**
     * each listener reaches its view through executeBindings, not through its field name: source 1
     * goes on tvItem1, 2 on tvItem2, 3 on tvItem3, 4 on tvItem4, 5 on llMore and 6 on
     * tvShareClose.
     */
    @Nullable
    private final View.OnClickListener tvItem1AndroidDatabindingViewsOnClickListenerRevertPresenter;
    @Nullable
    private final View.OnClickListener tvItem2AndroidDatabindingViewsOnClickListenerRevertPresenter;
    @Nullable
    private final View.OnClickListener tvItem3AndroidDatabindingViewsOnClickListenerRevertPresenter;
    @Nullable
    private final View.OnClickListener tvItem4AndroidDatabindingViewsOnClickListenerRevertTextPresenter;
    @Nullable
    private final View.OnClickListener tvItemAndroidDatabindingViewsOnClickListenerRevertTextPresenter;
    @Nullable
    private final View.OnClickListener tvShareCloseAndroidDatabindingViewsOnClickListenerRevertPresenter;
    @NonNull
    public final FrameLayout flContent;
    @NonNull
    private final LinearLayout llLeft;
    @NonNull
    private final LinearLayout llMore;
    @NonNull
    private final LinearLayout llRight;
    @NonNull
    public final LinearLayout llParent;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    private final ImageView tvShareClose;
    @NonNull
    public final TextView tvShareTo;
    @NonNull
    private final TextView tvText;

    static {
        sIncludes = null;
        // views carrying no bindings are found by id: indices 9 to 12 become llParent, flContent,
        // tvShareTo and tvDesc.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.share_parent, 9);
        sViewsWithIds.put(R.id.share_content_view, 10);
        sViewsWithIds.put(R.id.share_to_text, 11);
        sViewsWithIds.put(R.id.share_desc, 12);
    }

    public ShareParentLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // 13 slots: 0 to 8 are the bound views, whose tags are cleared below, and 9 to 12 are the
        // id-mapped views, whose tags are left as they are.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.llLeft = (LinearLayout) bindings[0];
        this.llLeft.setTag(null);
        this.llRight = (LinearLayout) bindings[1];
        this.llRight.setTag(null);
        this.tvItem1 = (TextView) bindings[2];
        this.tvItem1.setTag(null);
        this.tvItem2 = (TextView) bindings[3];
        this.tvItem2.setTag(null);
        this.tvItem3 = (TextView) bindings[4];
        this.tvItem3.setTag(null);
        this.tvItem4 = (TextView) bindings[5];
        this.tvItem4.setTag(null);
        this.llMore = (LinearLayout) bindings[6];
        this.llMore.setTag(null);
        this.tvText = (TextView) bindings[7];
        this.tvText.setTag(null);
        this.tvShareClose = (ImageView) bindings[8];
        this.tvShareClose.setTag(null);
        this.flContent = (FrameLayout) bindings[10];
        this.tvDesc = (TextView) bindings[12];
        this.llParent = (LinearLayout) bindings[9];
        this.tvShareTo = (TextView) bindings[11];
        setRootTag(root);
        this.tvItemAndroidDatabindingViewsOnClickListenerRevertTextPresenter = new OnClickListener(this, 1);
        this.tvItem2AndroidDatabindingViewsOnClickListenerRevertPresenter = new OnClickListener(this, 4);
        this.tvItem4AndroidDatabindingViewsOnClickListenerRevertTextPresenter = new OnClickListener(this, 2);
        this.tvItem3AndroidDatabindingViewsOnClickListenerRevertPresenter = new OnClickListener(this, 5);
        this.tvItem1AndroidDatabindingViewsOnClickListenerRevertPresenter = new OnClickListener(this, 3);
        this.tvShareCloseAndroidDatabindingViewsOnClickListenerRevertPresenter = new OnClickListener(this, 6);
        // the first full rebind it schedules sets both visibilities, the text, and all six click
        // listeners.
        invalidateAll();
    }

    @NonNull
    public static ShareParentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // a view lacking this layout's tag, a null tag included, gets a RuntimeException showing
        // the tag it had.
        if ("layout/share_parent_layout_0".equals(view.getTag())) {
            return new ShareParentLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // in each case the flag is true only while presenter is null, so a click with no presenter
        // returns without calling anything; an unknown source id falls to the default and does
        // nothing.
        boolean textPresenterOnShareStartAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull = true;
        boolean textPresenterOnShareSuccessAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull;
        boolean textPresenterOnShareSelectedAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull;
        boolean textPresenterOnShareErrorAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull;
        boolean textPresenterOnShareCancelAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull;
        switch (sourceId) {
            case 1:
                ShareActionListener shareActionListener = this.presenter;
                if (shareActionListener != null) {
                    textPresenterOnShareStartAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull = false;
                }
                if (!textPresenterOnShareStartAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull) {
                    shareActionListener.onShareStart();
                    return;
                }
                return;
            case 2:
                ShareActionListener shareActionListener2 = this.presenter;
                if (shareActionListener2 != null) {
                    textPresenterOnShareSuccessAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull = false;
                } else {
                    textPresenterOnShareSuccessAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull = true;
                }
                if (!textPresenterOnShareSuccessAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull) {
                    shareActionListener2.onShareSuccess();
                    return;
                }
                return;
            case 3:
                ShareActionListener shareActionListener3 = this.presenter;
                if (shareActionListener3 != null) {
                    textPresenterOnShareErrorAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull = false;
                } else {
                    textPresenterOnShareErrorAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull = true;
                }
                if (!textPresenterOnShareErrorAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull) {
                    shareActionListener3.onShareError();
                    return;
                }
                return;
            case 4:
                ShareActionListener shareActionListener4 = this.presenter;
                if (shareActionListener4 != null) {
                    textPresenterOnShareCancelAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull = false;
                } else {
                    textPresenterOnShareCancelAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull = true;
                }
                if (!textPresenterOnShareCancelAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull) {
                    shareActionListener4.onShareCancel();
                    return;
                }
                return;
            case 5:
                // text is read at click time, not captured at bind time, so a setText made after
                // the last rebind is still what gets passed, null included.
                String string5 = this.text;
                ShareActionListener shareActionListener5 = this.presenter;
                if (shareActionListener5 != null) {
                    textPresenterOnShareSelectedAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull = false;
                } else {
                    textPresenterOnShareSelectedAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull = true;
                }
                if (!textPresenterOnShareSelectedAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull) {
                    shareActionListener5.onShareSelected(string5);
                    return;
                }
                return;
            case 6:
                ShareActionListener shareActionListener6 = this.presenter;
                if (shareActionListener6 != null) {
                    textPresenterOnShareCancelAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull = false;
                } else {
                    textPresenterOnShareCancelAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull = true;
                }
                if (!textPresenterOnShareCancelAndroidDatabindingViewsOnClickListenerRevertTextPresenterNotNull) {
                    // the close button's source 6 calls onShareReset, while source 4 on tvItem4
                    // calls onShareCancel.
                    shareActionListener6.onShareReset();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void setPresenter(@Nullable ShareActionListener presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // bit 4 is in no mask, so a new presenter changes no view; clicks read the field
            // directly.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setText(@Nullable String text) {
        this.text = text;
        synchronized (this) {
            // bit 1 falls in mask 17, which rewrites tvText on the next pass.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setShowFirst(boolean showFirst) {
        this.showFirst = showFirst;
        synchronized (this) {
            // bit 2 falls in mask 18, which toggles llRight and llMore together.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // ids 20, 24, 11 and 21 map to text, showFirst, presenter and showSecond; a null for
        // either boolean id throws NullPointerException when unboxed, and any other id returns
        // false.
        if (20 == variableId) {
            setText((String) variable);
        } else if (24 == variableId) {
            setShowFirst(((Boolean) variable).booleanValue());
        } else if (11 == variableId) {
            setPresenter((ShareActionListener) variable);
        } else if (21 == variableId) {
            setShowSecond(((Boolean) variable).booleanValue());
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
        long dirtyFlags;
        int tvShareCloseAndroidVisibilityVisibleViewVISIBLEViewGONE = 0;
        int llRightAndroidVisibilityVisibleViewVISIBLEViewGONE = 0;
        boolean showFirst = false;
        boolean showSecond = false;
        int llMoreAndroidVisibilityVisibleViewGONEViewVISIBLE = 0;
        ShareActionListener presenter = null;
        synchronized (this) {
            // setters OR bits in under this same lock, so a change made during this pass stays set
            // for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String text = this.text;
        showFirst = this.showFirst;
        presenter = this.presenter;
        showSecond = this.showSecond;
        // mask 18 is showFirst or a full rebind. The two rows are opposites: true shows llRight
        // and hides llMore, false hides llRight and shows llMore.
        if ((dirtyFlags & 18) != 0) {
            if ((dirtyFlags & 18) != 0) {
                if (showFirst) {
                    dirtyFlags |= 64;
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 32;
                    dirtyFlags |= 512;
                }
            }
            if (showFirst) {
                llRightAndroidVisibilityVisibleViewVISIBLEViewGONE = View.VISIBLE;
            } else {
                llRightAndroidVisibilityVisibleViewVISIBLEViewGONE = View.GONE;
            }
            if (showFirst) {
                llMoreAndroidVisibilityVisibleViewGONEViewVISIBLE = View.GONE;
            } else {
                llMoreAndroidVisibilityVisibleViewGONEViewVISIBLE = View.VISIBLE;
            }
        }
        // mask 24 is showSecond or a full rebind; true shows the close button and false hides it.
        if ((dirtyFlags & 24) != 0) {
            if ((dirtyFlags & 24) != 0) {
                if (showSecond) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if (showSecond) {
                tvShareCloseAndroidVisibilityVisibleViewVISIBLEViewGONE = View.VISIBLE;
            } else {
                tvShareCloseAndroidVisibilityVisibleViewVISIBLEViewGONE = View.GONE;
            }
        }
        if ((dirtyFlags & 18) != 0) {
            this.llRight.setVisibility(llRightAndroidVisibilityVisibleViewVISIBLEViewGONE);
            this.llMore.setVisibility(llMoreAndroidVisibilityVisibleViewGONEViewVISIBLE);
        }
        // bit 16 is only set by invalidateAll, so the listeners are attached on a full rebind
        if ((dirtyFlags & 16) != 0) {
            this.tvItem1.setOnClickListener(this.tvItemAndroidDatabindingViewsOnClickListenerRevertTextPresenter);
            this.tvItem2.setOnClickListener(this.tvItem4AndroidDatabindingViewsOnClickListenerRevertTextPresenter);
            this.tvItem3.setOnClickListener(this.tvItem1AndroidDatabindingViewsOnClickListenerRevertPresenter);
            this.tvItem4.setOnClickListener(this.tvItem2AndroidDatabindingViewsOnClickListenerRevertPresenter);
            // llMore carries source 5, the only click that passes text to the listener.
            this.llMore.setOnClickListener(this.tvItem3AndroidDatabindingViewsOnClickListenerRevertPresenter);
            this.tvShareClose.setOnClickListener(this.tvShareCloseAndroidDatabindingViewsOnClickListenerRevertPresenter);
        }
        // mask 17 is a new text or a full rebind; a null text is handed to the adapter as is.
        if ((dirtyFlags & 17) != 0) {
            TextViewBindingAdapter.setText(this.tvText, text);
        }
        if ((dirtyFlags & 24) != 0) {
            this.tvShareClose.setVisibility(tvShareCloseAndroidVisibilityVisibleViewVISIBLEViewGONE);
        }
    }

    public void setShowSecond(boolean showSecond) {
        this.showSecond = showSecond;
        synchronized (this) {
            // bit 8 falls in mask 24, which changes only the close button's visibility.
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    /**
     * the four item views come from indices 2 to 5; each gets a click listener on a full rebind
     * and receives no data.
     */
    @NonNull
    private final TextView tvItem1;
    @NonNull
    private final TextView tvItem2;
    @NonNull
    private final TextView tvItem3;
    @NonNull
    private final TextView tvItem4;

    @Override
    public boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            // true from construction, or after any setter, until executeBindings swaps the bits
            // for zero.
            if (this.mDirtyFlags != 0) {
                pending = true;
            } else {
                pending = false;
            }
        }
        return pending;
    }

    public void invalidateAll() {
        synchronized (this) {
            // bit 16 alone covers all four masks; it replaces any pending bits, and the full pass
            // still applies every current value.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }
}
