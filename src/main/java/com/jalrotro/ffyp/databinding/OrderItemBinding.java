/*
 * Binds one row of the order list: goods name, amount and status, taken from an OrderVo.
 */
package com.jalrotro.ffyp.databinding;

import android.view.View;
import android.widget.TextView;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.vo.OrderVo;

public class OrderItemBinding extends ViewDataBinding {
    public final TextView tvTitle;
    public final TextView tvAmount;
    public final TextView tvStatus;

    public OrderItemBinding(View root) {
        super(root);
        tvTitle = find(R.id.tv_title);
        tvAmount = find(R.id.tv_amount);
        tvStatus = find(R.id.tv_status);
    }

    /**
     * Called for each bind of a recycled row, so all three texts are rewritten every time. Unlike
     * the detail page, the amount is shown without a label.
     */
    public void setOrderVo(OrderVo orderVo) {
        tvTitle.setText(orderVo.getGoodsName());
        tvAmount.setText(orderVo.getAmount());
        tvStatus.setText(orderVo.getStatusName());
    }
}
