/*
 * Centered dialog that lists races in a five-row wheel and scrolls to the most relevant one.
 * showForCurrentRaces reads the race list from RaceTracker and shows a toast instead when the list
 * is missing or empty; otherwise it opens the dialog through showRaces. Each wheel row is a
 * data-bound race_item_layout whose holder is kept in the view's tag and rebound with
 * races.get(position).
 */
package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.ui.common.RaceTracker;
import com.ellelor.douwan.util.ToastUtil;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

public class RaceSchedulerDialog extends Dialog {
    /**
     * Read both by initView and by the row adapter.
     */
    private List<RaceList.RaceInfo> races;

    public RaceSchedulerDialog(@NonNull Context context, List<RaceList.RaceInfo> races) {
        super(context, R.style.dialog_default_style);
        this.races = races;
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_race_scheduler, null));

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // 80% of the display width; for example, a 1080 px display gives 864.
        p.width = (int) (d.getWidth() * 0.8f);
        window.setAttributes(p);     //设置生效

        // The only button just closes the dialog.
        findViewById(R.id.ikown_btn).setOnClickListener(v -> {
            dismiss();
        });


        WheelView wheelView = findViewById(R.id.wheel_view);

        WheelView.WheelViewStyle wheelStyle = new WheelView.WheelViewStyle();

        //设置样式
        wheelStyle.selectedTextColor = ContextCompat.getColor(getContext(), R.color.dw_color_FE2C54);
        wheelStyle.selectedTextZoom = 1.05F;
        wheelStyle.textAlpha = 0.5F;
        wheelStyle.textSize = 15;
        wheelStyle.textColor = ContextCompat.getColor(getContext(), R.color.dw_color_444444);
        wheelView.setStyle(wheelStyle);


        //设置显示的个数
        wheelView.setWheelSize(5);


        //设置适配器
        wheelView.setWheelAdapter(new RaceWheelAdapter());


        //设置皮肤
        wheelView.setSkin(WheelView.Skin.None);


        //设置数据源
        wheelView.setWheelData(races);
        
        // Prefers the current race, then the next one, then the last. For example, with 4 races
        // and neither a current nor an upcoming one found, both lookups return -1 and the wheel
        // selects index 3.
        int selection = RaceList.getCurrentRaceIndex(races);
        if (selection == -1) {
            selection = RaceList.getNextRaceIndex(races);
        }

        wheelView.setSelection(selection == -1 ? (races.size() - 1) : selection);
    }

    public static void showForCurrentRaces(Context context) {
        RaceList races = RaceTracker.getInstance().getCurrentRaceList();
        // One toast covers a null list object, a null race list and an empty list. showRaces does
        // no such check itself.
        if (races == null || races.getRaces() == null || races.getRaces().isEmpty()) {
            ToastUtil.showCustomToastResId(context, R.string.no_have_race);
            return;
        }
        showRaces(context, races.getRaces());
    }

    public static void showRaces(Context context, List<RaceList.RaceInfo> races) {
        new RaceSchedulerDialog(context, races).show();
    }

    private static final class RaceItemHolder {
        private ViewDataBinding binding;

        /**
         * The holder starts empty and gets its binding right after inflation.
         */
        void setBinding(ViewDataBinding binding) {
            this.binding = binding;
        }

        void bindRace(RaceList.RaceInfo raceInfo) {
            // 36 为 race 变量的绑定 id
            binding.setVariable(36, raceInfo);
            // Applies the race immediately so a recycled row does not show the previous race for a
            // frame.
            binding.executePendingBindings();
        }
    }

    public class RaceWheelAdapter extends com.wx.wheelview.adapter.BaseWheelAdapter<RaceList.RaceInfo> {

        @Override
        protected View bindView(int itemPosition, View convertView, ViewGroup parent) {
            // New rows are inflated, wrapped in a holder and tagged with it; reused rows skip this
            // step.
            if (convertView == null) {
                ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(RaceSchedulerDialog.this.getContext()), R.layout.race_item_layout, null, true);
                RaceItemHolder holder = new RaceItemHolder();
                holder.setBinding(binding);
                convertView = binding.getRoot();
                convertView.setTag(holder);
            }

            RaceItemHolder holder = (RaceItemHolder) convertView.getTag();
            // itemPosition indexes the dialog's races list directly, the same list given to
            // setWheelData.
            holder.bindRace(races.get(itemPosition));

            return convertView;
        }
    }
}
