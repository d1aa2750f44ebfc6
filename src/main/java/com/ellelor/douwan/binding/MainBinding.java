/*
 * Copies three observable values from a MainPresenter onto the main screen. The first is the
 * current race, shown as its time, bonus and tips. The second is an unread flag, shown as a dot.
 * The third is the user's balance, song count and live card count. Each executeBindings pass reads
 * the presenter's observables and registers them in local slots 0 to 2, so that later changes call
 * back into onFieldChange, and then sets the affected views. Bits in dirtyFlags decide which
 * groups are recomputed. Click listeners are attached once, on a full rebind, and forward to the
 * presenter read at click time.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding2.TextBindings;
import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.presenter.MainPresenter;
import com.ellelor.douwan.widget.VerticalTextview;

/**
 * Binds the main screen to MainPresenter. It shows race data, the unread flag and user totals,
 * and routes ten click targets to presenter callbacks.
 */
public class MainBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views found by id rather than by binding tag go into slots 19 to 27. Their fields get no
        // setTag(null) in the constructor.
        sViewsWithIds.put(R.id.main_header, 19);
        sViewsWithIds.put(R.id.main_bottom, 20);
        sViewsWithIds.put(R.id.bottom_layout, 21);
        sViewsWithIds.put(R.id.main_col_top, 22);
        sViewsWithIds.put(R.id.top_layout, 23);
        sViewsWithIds.put(R.id.race_schedule, 24);
        sViewsWithIds.put(R.id.have_no_race_layout, 25);
        sViewsWithIds.put(R.id.race_entrance, 26);
        sViewsWithIds.put(R.id.scroll_text_view, 27);
    }

    @NonNull
    public final FrameLayout bottomLayout;
    @NonNull
    public final TextView noRaceText;
    @NonNull
    public final LinearLayout raceScheduleButton;
    @NonNull
    public final RelativeLayout bottomPanel;
    @NonNull
    public final LinearLayout shareButton;
    @NonNull
    public final LinearLayout columnTop;
    @NonNull
    public final FrameLayout headerFrame;
    @NonNull
    private final RelativeLayout container;
    @NonNull
    private final TextView rulesText;
    @NonNull
    private final FrameLayout accountButton;
    @NonNull
    private final TextView moneyAmount;
    @NonNull
    private final FrameLayout recordButton;
    @NonNull
    private final TextView raceTime;
    @NonNull
    private final TextView raceBonusText;
    @NonNull
    private final TextView raceTipsText;
    @NonNull
    private final TextView bonusAmount;
    @NonNull
    private final TextView rankingText;
    @NonNull
    private final ImageView settingsImage;
    @NonNull
    private final FrameLayout demoButton;
    @NonNull
    private final TextView livecardCountText;
    @NonNull
    private final FrameLayout videoListButton;
    @NonNull
    private final ImageView unreadDot;
    @NonNull
    private final TextView musicCountText;
    @NonNull
    public final LinearLayout raceEntrance;
    @NonNull
    public final TextView joinRaceButton;
    @NonNull
    public final LinearLayout raceSchedule;
    @NonNull
    public final VerticalTextview scrollTextView;
    @NonNull
    public final FrameLayout topFrame;
    /**
     * Read at click time and on each pass. While it is null, clicks do nothing and the views show
     * defaults such as a zero bonus and a hidden dot.
     */
    @Nullable
    private MainPresenter presenter;
    // bit 0: race, bit 1: unread flag, bit 2: user, bit 3: presenter, bit 4: full rebind;
    // higher bits record which branch of a conditional expression is needed
    private long dirtyFlags = -1L;
    @Nullable
    private final View.OnClickListener clickListener7;
    @Nullable
    private final View.OnClickListener clickListener8;
    @Nullable
    private final View.OnClickListener clickListener10;
    @Nullable
    private final View.OnClickListener clickListener5;
    @Nullable
    private final View.OnClickListener clickListener6;
    @Nullable
    private final View.OnClickListener clickListener9;
    @Nullable
    private final View.OnClickListener clickListener2;
    @Nullable
    private final View.OnClickListener clickListener4;
    @Nullable
    private final View.OnClickListener clickListener3;
    @Nullable
    private final View.OnClickListener clickListener1;

    public MainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observed local fields: 0 is race, 1 is unread and 2 is user. The
        // indices given to updateRegistration must match the cases in onFieldChange.
        super(bindingComponent, root, 3);
        // Fills 28 slots. Slots 0 to 18 are views found by binding tag, whose tags are cleared
        // below, and slots 19 to 27 come from sViewsWithIds.
        Object[] views = mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds);
        this.bottomLayout = (FrameLayout) views[21];
        this.noRaceText = (TextView) views[25];
        this.raceScheduleButton = (LinearLayout) views[13];
        this.raceScheduleButton.setTag(null);
        this.bottomPanel = (RelativeLayout) views[20];
        this.shareButton = (LinearLayout) views[5];
        this.shareButton.setTag(null);
        this.columnTop = (LinearLayout) views[22];
        this.headerFrame = (FrameLayout) views[19];
        this.container = (RelativeLayout) views[0];
        this.container.setTag(null);
        this.rulesText = (TextView) views[1];
        this.rulesText.setTag(null);
        this.accountButton = (FrameLayout) views[10];
        this.accountButton.setTag(null);
        this.moneyAmount = (TextView) views[11];
        this.moneyAmount.setTag(null);
        this.recordButton = (FrameLayout) views[12];
        this.recordButton.setTag(null);
        this.raceTime = (TextView) views[14];
        this.raceTime.setTag(null);
        this.raceBonusText = (TextView) views[15];
        this.raceBonusText.setTag(null);
        this.raceTipsText = (TextView) views[16];
        this.raceTipsText.setTag(null);
        this.bonusAmount = (TextView) views[17];
        this.bonusAmount.setTag(null);
        this.rankingText = (TextView) views[2];
        this.rankingText.setTag(null);
        this.settingsImage = (ImageView) views[3];
        this.settingsImage.setTag(null);
        this.demoButton = (FrameLayout) views[4];
        this.demoButton.setTag(null);
        this.livecardCountText = (TextView) views[6];
        this.livecardCountText.setTag(null);
        this.videoListButton = (FrameLayout) views[7];
        this.videoListButton.setTag(null);
        this.unreadDot = (ImageView) views[8];
        this.unreadDot.setTag(null);
        this.musicCountText = (TextView) views[9];
        this.musicCountText.setTag(null);
        this.raceEntrance = (LinearLayout) views[26];
        this.joinRaceButton = (TextView) views[18];
        this.joinRaceButton.setTag(null);
        this.raceSchedule = (LinearLayout) views[24];
        this.scrollTextView = (VerticalTextview) views[27];
        this.topFrame = (FrameLayout) views[23];
        setRootTag(root);
        // The ids match the cases in _internalCallbackOnClick; executeBindings decides which view
        // gets each listener.
        this.clickListener7 = new OnClickListener(this, 7);
        this.clickListener10 = new OnClickListener(this, 10);
        this.clickListener5 = new OnClickListener(this, 5);
        this.clickListener8 = new OnClickListener(this, 8);
        this.clickListener6 = new OnClickListener(this, 6);
        this.clickListener9 = new OnClickListener(this, 9);
        this.clickListener2 = new OnClickListener(this, 2);
        this.clickListener4 = new OnClickListener(this, 4);
        this.clickListener3 = new OnClickListener(this, 3);
        this.clickListener1 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @NonNull
    public static MainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including none, ends in a RuntimeException that names the tag found.
        if ("layout/activity_main_0".equals(view.getTag())) {
            return new MainBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
    }

    /**
     * A fieldId of 0 from the observed boolean sets bit 1 and returns true. Any other id returns
     * false, so no rebind is requested.
     */
    private boolean onChangeHasUnread(ObservableBoolean hasUnread, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            changed = true;
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * A fieldId of 0 sets bit 0, so the next pass recomputes the race group under mask 25. Any
     * other id returns false.
     */
    private boolean onChangeRace(ObservableField<RaceList.RaceInfo> race, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            changed = true;
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * A fieldId of 0 sets bit 2, so the next pass recomputes the user group under mask 28. Any
     * other id returns false.
     */
    private boolean onChangeUser(ObservableField<UserInfo> user, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            changed = true;
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Ids map to views as follows: 1 rulesText, 2 rankingText, 3 settingsImage, 4 demoButton, 5
     * shareButton, 6 videoListButton, 7 accountButton, 8 recordButton, 9 raceScheduleButton and 10
     * joinRaceButton. The presenter is read when the click arrives, so a null presenter or an
     * unknown id makes the click a no-op.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View clickedView) {
        MainPresenter currentPresenter;
        boolean hasPresenter;
        switch (sourceId) {
            case 1:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.openRules();
                }
                break;
            case 2:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.onOpenRanking();
                }
                break;
            case 3:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.onOpenSettings();
                }
                break;
            case 4:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.onOpenDemo();
                }
                break;
            case 5:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.onOpenShare();
                }
                break;
            case 6:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.onOpenVideoList();
                }
                break;
            case 7:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.onOpenAccount();
                }
                break;
            case 8:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.onOpenRecord();
                }
                break;
            case 9:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.showRaceSchedule();
                }
                break;
            case 10:
                currentPresenter = this.presenter;
                hasPresenter = currentPresenter != null;
                if (hasPresenter) {
                    currentPresenter.onJoinRace();
                }
                break;
            default:
        }
    }

    /**
     * Bit 3 is part of each data mask (25, 26 and 28). A new presenter therefore refreshes all
     * three groups and re-registers its observables, but the listeners are not attached again.
     */
    public void setPresenter(@Nullable MainPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * Only variable id 34 is handled, by casting value to MainPresenter; any other id returns
     * false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean handled = true;
        if (34 == variableId) {
            this.setPresenter((MainPresenter) value);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * The slot numbers are the ones passed to updateRegistration in executeBindings. The raw casts
     * rely on each slot holding the type registered there.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        switch (localFieldId) {
            case 0:
                changed = this.onChangeRace((ObservableField) object, fieldId);
                break;
            case 1:
                changed = this.onChangeHasUnread((ObservableBoolean) object, fieldId);
                break;
            case 2:
                changed = this.onChangeUser((ObservableField) object, fieldId);
                break;
            default:
                changed = false;
        }

        return changed;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change arriving during this
            // pass sets bits for the next pass. The higher bits set later in this method go into
            // the local copy only.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        MainPresenter currentPresenter = this.presenter;
        ObservableField<RaceList.RaceInfo> raceField = null;
        long startTimestamp = 0L;
        boolean userMissing;
        String bonusText;
        String tips;
        int bonus;
        int iconVisibility;
        UserInfo userInfo;
        // Mask 31 covers all five state bits. When none of them is set, the derived values keep
        // their defaults and no setter below runs.
        if ((31L & dirty) != 0L) {
            // Mask 25 is race (1), presenter (8) or full rebind (16).
            if ((25L & dirty) != 0L) {
                if (currentPresenter != null) {
                    raceField = currentPresenter.getRaceInfo();
                }
                // Registers slot 0 on the field the presenter returns now, so later changes to it
                // reach onChangeRace.
                this.updateRegistration(0, raceField);
                RaceList.RaceInfo raceInfo = null;
                if (raceField != null) {
                    raceInfo = raceField.get();
                }
                // With no race, bonus becomes 0 and tips becomes null, while startTimestamp keeps
                // its initial 0.
                if (raceInfo != null) {
                    bonus = raceInfo.getBonus();
                    startTimestamp = raceInfo.getStartTimestamp();
                    tips = raceInfo.getTips();
                } else {
                    tips = null;
                    bonus = 0;
                }

                // Example: a race bonus of 500 formats R.string.bonus2 with 500. With no race it
                // is formatted with 0, so bonusText is always set on this path.
                bonusText = this.raceBonusText.getResources().getString(R.string.bonus2, bonus);
            } else {
                startTimestamp = 0L;
                tips = null;
                bonusText = null;
                bonus = 0;
            }

            // 26 is unread (2), presenter (8) or full rebind (16). The dot is VISIBLE (0) when
            // there are unread messages and GONE (8) otherwise.
            if ((26L & dirty) != 0L) {
                ObservableBoolean hasUnreadField = null;
                if (currentPresenter != null) {
                    hasUnreadField = currentPresenter.getHasUnread();
                }
                this.updateRegistration(1, hasUnreadField);
                boolean hasUnread = false;
                if (hasUnreadField != null) {
                    hasUnread = hasUnreadField.get();
                }
                if ((26L & dirty) != 0L) {
                    if (hasUnread) {
                        // Bits 1024 and 512 record which branch of the unread conditional is in
                        // use.
                        dirty |= 1024L;
                    } else {
                        dirty |= 512L;
                    }
                }
                iconVisibility = hasUnread ? View.VISIBLE : View.GONE;
            } else {
                iconVisibility = 0;
            }

            // Mask 28 is user (4), presenter (8) or full rebind (16).
            if ((28L & dirty) != 0L) {
                ObservableField<UserInfo> userField = null;
                if (currentPresenter != null) {
                    userField = currentPresenter.getUserInfo();
                }
                this.updateRegistration(2, userField);
                userInfo = null;
                if (userField != null) {
                    userInfo = userField.get();
                }
                userMissing = userInfo == null;
                if ((28L & dirty) != 0L) {
                    if (userMissing) {
                        // A missing user sets the fallback bits 64, 256 and 4096. A present user
                        // sets bits 32, 128 and 2048, which gate the reads of balance, song count
                        // and card count below.
                        dirty |= 64L | 256L | 4096L;
                    } else {
                        dirty |= 32L | 128L | 2048L;
                    }
                }
            } else {
                userMissing = false;
                userInfo = null;
            }
        } else {
            userMissing = false;
            bonusText = null;
            userInfo = null;
            iconVisibility = 0;
            bonus = 0;
            tips = null;
            startTimestamp = 0L;
        }

        // Each value is read only when its present-user bit is set, so with no user they stay 0 or
        // null. Example: a balance of 10.0 becomes "10.0" through String.valueOf, while a missing
        // user is shown as "0".
        int singNum = (128L & dirty) != 0L && userInfo != null ? userInfo.getSingNum() : 0;
        int resCardNum = (2048L & dirty) != 0L && userInfo != null ? userInfo.getResCardNum() : 0;
        String balance = (32L & dirty) != 0L ? String.valueOf(userInfo != null ? userInfo.getBalance() : 0.0D) : null;
        int shownResCardNum;
        String moneyText;
        String musicText;
        // Example: a user with singNum 3 and resCardNum 2 gives my_money formatted with the
        // balance string, my_music formatted with 3, and a card count of 2. With no user these
        // become "0", 0 and 0.
        if ((28L & dirty) != 0L) {
            String shownBalance = userMissing ? "0" : balance;
            int shownSingNum = userMissing ? 0 : singNum;
            shownResCardNum = userMissing ? 0 : resCardNum;
            moneyText = this.moneyAmount.getResources().getString(R.string.my_money, shownBalance);
            musicText = this.musicCountText.getResources().getString(R.string.my_music, shownSingNum);
        } else {
            shownResCardNum = 0;
            musicText = null;
            moneyText = null;
        }

        // Bit 16 comes only from invalidateAll, so the ten listeners are attached on the first
        // pass after construction and again only after a later invalidateAll.
        if ((16L & dirty) != 0L) {
            this.raceScheduleButton.setOnClickListener(this.clickListener9);
            this.shareButton.setOnClickListener(this.clickListener5);
            this.rulesText.setOnClickListener(this.clickListener1);
            this.accountButton.setOnClickListener(this.clickListener7);
            this.recordButton.setOnClickListener(this.clickListener8);
            this.rankingText.setOnClickListener(this.clickListener2);
            this.settingsImage.setOnClickListener(this.clickListener3);
            this.demoButton.setOnClickListener(this.clickListener4);
            this.videoListButton.setOnClickListener(this.clickListener6);
            this.joinRaceButton.setOnClickListener(this.clickListener10);
        }

        if ((28L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.moneyAmount, moneyText);
            TextBindings.bindLiveCardCount(this.livecardCountText, shownResCardNum);
            TextViewBindingAdapter.setText(this.musicCountText, musicText);
        }

        // The raw bonus number goes to bonusAmount through bindRaceScheduleTitle, while
        // raceBonusText receives the formatted string built above.
        if ((25L & dirty) != 0L) {
            TextBindings.bindDateTime(this.raceTime, startTimestamp);
            TextViewBindingAdapter.setText(this.raceBonusText, bonusText);
            TextBindings.bindRaceTips(this.raceTipsText, tips);
            TextBindings.bindRaceScheduleTitle(this.bonusAmount, bonus);
        }

        // This uses the same mask 26 as the computation above, so the 0 default of iconVisibility
        // is never applied here.
        if ((26L & dirty) != 0L) {
            this.unreadDot.setVisibility(iconVisibility);
        }

    }

    /**
     * There are no included layouts here, so only this binding's own flags count.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean pending;
            if (this.dirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }

    /**
     * Replaces the flags with bit 16 alone. The constructor calls this, so the first pass computes
     * every group and attaches every listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 16L;
        }

        this.requestRebind();
    }
}
