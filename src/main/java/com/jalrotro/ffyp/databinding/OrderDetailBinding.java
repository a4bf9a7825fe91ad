/*
 * Binds the order detail page. Its setter writes the status and header texts from an OrderVo. The
 * bank card text, the progress list and the finished layout are exposed as fields and are not
 * touched by the setter. One listener serves both buttons.
 */
package com.jalrotro.ffyp.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.vo.OrderVo;

public class OrderDetailBinding extends ViewDataBinding {
    public final View layoutStatus;
    public final TextView tvOrderStatus;
    public final TextView tvHeaderTitle;
    public final TextView tvHeaderSubtitle;
    public final TextView tvHeaderAmount;
    public final TextView tvHeaderDate;
    public final TextView tvBankCard;
    public final View layoutFinished;
    public final RecyclerView rvProgress;
    public final TextView btnNext;

    public OrderDetailBinding(View root) {
        super(root);
        layoutStatus = find(R.id.layout_status);
        tvOrderStatus = find(R.id.tv_order_status);
        tvHeaderTitle = find(R.id.tv_header_title);
        tvHeaderSubtitle = find(R.id.tv_header_subtitle);
        tvHeaderAmount = find(R.id.tv_header_amount);
        tvHeaderDate = find(R.id.tv_header_date);
        tvBankCard = find(R.id.tv_bank_card);
        layoutFinished = find(R.id.layout_finished);
        rvProgress = find(R.id.rv_progress);
        btnNext = find(R.id.btn_next);
    }

    public void setClickListener(View.OnClickListener click) {
        // Both ids must exist in the layout, because setOnClick uses each found view directly.
        // btn_new_h5 has no field here.
        setOnClick(click, R.id.btn_next, R.id.btn_new_h5);
    }

    /**
     * Writes the status and the four header texts only. For example, orderId "A1" shows as
     * "订单号：A1", and amount "500" as "回收金额：500".
     */
    public void setOrderVo(OrderVo vo) {
        tvOrderStatus.setText(vo.getStatusName());
        tvHeaderTitle.setText(vo.getGoodsName());
        tvHeaderSubtitle.setText("订单号：" + vo.getOrderId());
        tvHeaderAmount.setText("回收金额：" + vo.getAmount());
        tvHeaderDate.setText(vo.getCreateTime());
    }
}
