/*
 * Holds the order list page's only view, the RecyclerView that OrderListFragment attaches its
 * adapter to.
 */
package com.jalrotro.ffyp.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrotro.ffyp.R;

public class OrderListBinding extends ViewDataBinding {
    public final RecyclerView rvOrder;

    public OrderListBinding(View root) {
        super(root);
        rvOrder = find(R.id.rv_order);
    }
}
