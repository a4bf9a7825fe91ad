/*
 * Looks up the order page's views by id: a status-bar placeholder, plus tabs over a pager.
 */
package com.jalrotro.ffyp.databinding;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrotro.ffyp.R;

public class OrderBinding extends ViewDataBinding {
    /**
     * A placeholder whose height ContainerActivity.asyncLoadStatusBar can set to the status bar's.
     */
    public final View viewStatusBar;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    public OrderBinding(View root) {
        super(root);
        viewStatusBar = find(R.id.view_status_bar);
        tabLayout = find(R.id.tab_layout);
        viewPager = find(R.id.view_pager);
    }
}
