/*
 * Shows two ranking pages in a ViewPager, each a RankingFragment, under a pair of tab views,
 * weekTab and moneyTab. The tabs and the current page are kept in step from both sides.
 * selectFirstTab and selectSecondTab set the tabs and then move the pager, and the page listener
 * sets the tabs when the user swipes. The binding is given this activity, whose public select
 * methods switch pages.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.RankingBinding;
import com.ellelor.douwan.ui.ranking.RankingFragment;

public class RankingActivity extends TitleBarActivity {

    private RankingBinding binding;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RankingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_ranking);
        this.binding.setActivity(this);
        this.setTitle(getString(R.string.order_list));
        this.initViewPager();
    }

    public void initViewPager() {
        // The adapter must be set before setCurrentItem in selectFirstTab can select a
        // page.
        this.binding.viewPager.setAdapter(new TabPagerAdapter(this.getSupportFragmentManager()));
        this.binding.viewPager.addOnPageChangeListener(new TabPageChangeListener());
        this.selectFirstTab();
    }

    /**
     * Page 0 is paired with weekTab selected and page 1 with moneyTab. The page listener below
     * keeps the same pairing.
     */
    public void selectFirstTab() {
        this.binding.weekTab.setSelected(true);
        this.binding.moneyTab.setSelected(false);
        this.binding.viewPager.setCurrentItem(0);
    }

    public void selectSecondTab() {
        this.binding.weekTab.setSelected(false);
        this.binding.moneyTab.setSelected(true);
        this.binding.viewPager.setCurrentItem(1);
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Positions other than 0 and 1 change nothing; the adapter reports exactly two pages.
            if (pos == 0) {
                RankingActivity.this.binding.weekTab.setSelected(true);
                RankingActivity.this.binding.moneyTab.setSelected(false);
            }
            if (pos == 1) {
                RankingActivity.this.binding.weekTab.setSelected(false);
                RankingActivity.this.binding.moneyTab.setSelected(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets a "type" argument of 1 and page 1 a "type" of 2; any other position
            // would get an empty bundle, but getCount never allows one.
            RankingFragment fragment = new RankingFragment();
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putInt("type", 1);
            } else if (position == 1) {
                bundle.putInt("type", 2);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the positions handled by getItem, onPageSelected and the select methods.
            return 2;
        }
    }
}
