/*
 * Hosts two tabs, each an OrderListFragment, in a ViewPager linked to a TabLayout. Each list
 * learns which tab it is from a "type" argument equal to its position.
 */
package com.jalrotro.ffyp.ui.fragment.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.databinding.OrderBinding;
import com.jalrotro.ffyp.base.BaseFragment;

import java.util.ArrayList;

/**
 * 订单
 */

public class OrderFragment extends BaseFragment<OrderBinding> {

    /**
     * Pages in tab order; index i pairs with tabTitles[i], so both must keep the same length.
     */
    private ArrayList<OrderListFragment> fragments = new ArrayList<>();
    private String[] tabTitles = new String[]{"回收中", "已关闭"};

    @Override
    protected void initView() {
        activity.asyncLoadStatusBar(binding.viewStatusBar);
        initViewPager();
    }

    private void initViewPager() {
        fragments.add(new OrderListFragment());
        fragments.add(new OrderListFragment());
        binding.viewPager.setAdapter(new OrderPagerAdapter(getChildFragmentManager()));
        // The offscreen limit equals the page count, so both lists stay alive while the other tab
        // is shown.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // The first tab gets type 0 and the second type 1.
            args.putInt("type", position);
            fragments.get(position).setArguments(args);
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles by position, which stays in range only while it has at least as
            // many entries as fragments.
            return tabTitles[position];
        }
    }
}
