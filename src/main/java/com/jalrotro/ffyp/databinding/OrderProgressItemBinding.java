/*
 * Finds the views of one row in the order progress list: a dot between a top and a bottom line,
 * and a status text. It sets no data, so whoever binds the row fills them.
 */
package com.jalrotro.ffyp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.ffyp.R;

public class OrderProgressItemBinding extends ViewDataBinding {
    public final View viewLineTop;
    public final ImageView ivDot;
    public final View viewLineBottom;
    public final TextView tvStatus;

    public OrderProgressItemBinding(View root) {
        super(root);
        viewLineTop = find(R.id.view_line_top);
        ivDot = find(R.id.iv_dot);
        viewLineBottom = find(R.id.view_line_bottom);
        tvStatus = find(R.id.tv_status);
    }
}
