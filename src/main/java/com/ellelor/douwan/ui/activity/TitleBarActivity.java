/*
 * Wraps every subclass screen in a shared title-bar layout. onCreate inflates base_activity_title
 * through data binding and, on KitKat and later, makes the status bar see-through. A subclass then
 * calls setContentView with its own layout, which is inflated into the inner layout_content
 * instead of replacing the window content. Title text, the right-hand text or icon and title bar
 * visibility are changed through the binding. Both the back key and goBack route to exit(), which
 * subclasses can override.
 */
package com.ellelor.douwan.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.BaseActivityTitleBinding;
import com.ellelor.douwan.util.ScreenUtil;

public class TitleBarActivity extends BaseActivity {

    private BaseActivityTitleBinding titleBinding;
    private LinearLayout contentLayout;
    private ViewGroup contentContainer;

    /**
     * On KitKat and later, the statusBar view in the title layout is shown at the real status bar
     * height, so the title bar below it is not covered by the transparent status bar. Below KitKat
     * it stays as the layout defines it.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTransparent();
            getStatusBarView().setVisibility(View.VISIBLE);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) getStatusBarView().getLayoutParams();
            p.height = statusBarHeight;
            getStatusBarView().setLayoutParams(p);
        }
    }

    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0x00000000);
            // Lollipop and later can draw under a fully transparent status bar colour, while
            // KitKat only offers the translucent flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setTitle(String title) {
        getTitleView().setText(title);
    }

    public void setTitleBarVisible(boolean visible) {
        if (visible) {
            titleBinding.titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleBinding.titleLayout.setVisibility(View.GONE);
        }
    }

    public void setRightText(String text) {
        titleBinding.rightLayout.setVisibility(View.VISIBLE);
        titleBinding.rightText.setText(text);
        titleBinding.rightText.setVisibility(View.VISIBLE);
        titleBinding.rightImage.setVisibility(View.GONE);
    }

    public void setRightTextColor(int colorInt) {
        titleBinding.rightLayout.setVisibility(View.VISIBLE);
        titleBinding.rightText.setTextColor(colorInt);
        titleBinding.rightText.setVisibility(View.VISIBLE);
    }

    public void goBack() {
        exit();
    }

    /**
     * Uses the right-hand image slot and hides the right text. setRightText does the reverse.
     */
    public void setRightIcon(int resId) {
        titleBinding.rightImage.setImageResource(resId);
        titleBinding.rightLayout.setVisibility(View.VISIBLE);
        titleBinding.rightImage.setVisibility(View.VISIBLE);
        titleBinding.rightText.setVisibility(View.GONE);
    }

    public void onRefresh() {
        onRightClick();
    }

    public View getStatusBarView() {
        return titleBinding.statusBar;
    }

    public TextView getTitleView() {
        return titleBinding.activityTitleText;
    }

    /**
     * Empty by default; subclasses override it to react to the right-hand button, and onRefresh
     * reaches it too.
     */
    protected void onRightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil.setContentView calls this activity's setContentView with
        // base_activity_title, which the override passes straight to super. This must run before a
        // subclass sets its content, because setContentView needs contentContainer and the
        // layout_content view.
        titleBinding = DataBindingUtil.setContentView(this, R.layout.base_activity_title);
        titleBinding.setActivity(this);
        // This is the window's own content frame, kept so its id can be cleared when the inner
        // layout takes it over.
        contentContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        initStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here and routed to exit(), so subclasses change back behaviour by
            // overriding exit().
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void exit() {
        finish();
    }

    /**
     * @param layoutResID resID of the layout provided by the subclass,
     *                    which needs to display in the content area
     */
    @Override
    public void setContentView(int layoutResID) {
        // The base layout goes to the window as usual; any other id is treated as a subclass
        // screen.
        if (layoutResID == R.layout.base_activity_title) {
            super.setContentView(layoutResID);
        } else {
            // The view is inflated with no parent, so its layout params are set explicitly to fill
            // the content area.
            View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // After the first call layout_content carries android.R.id.content, so later calls
            // take the held one.
            LinearLayout layout = contentLayout != null ? contentLayout : (LinearLayout) findViewById(R.id.layout_content);
            // Clearing first makes a second call replace the earlier screen instead of stacking
            // beside it.
            layout.removeAllViews();
            layout.addView(contentView);
            contentLayout = layout;

            // the inner content layout takes over the android.R.id.content id
            contentContainer.setId(View.NO_ID);
            contentLayout.setId(android.R.id.content);
        }
    }
}
