/*
 * Binds the cancel-order page: it finds its views, wraps the included title bar, wires the next
 * button, and writes the cost amounts with their labels.
 */
package com.jalrotro.ffyp.databinding;

import android.view.View;
import android.widget.TextView;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.vo.CancelOrderVo;

public class OrderCancelBinding extends ViewDataBinding {
    public final TitleBarBinding titleBar;
    public final TextView tvPerPayMoney;
    public final TextView tvPenaltyAmount;
    public final TextView tvLateMoney;
    public final TextView tvRepaymentAmount;
    public final View btnNext;

    public OrderCancelBinding(View root) {
        super(root);
        // The included bar's root is wrapped in its own binding, so its views are found inside it.
        titleBar = new TitleBarBinding(find(R.id.title_bar));
        tvPerPayMoney = find(R.id.tv_per_pay_money);
        tvPenaltyAmount = find(R.id.tv_penalty_amount);
        tvLateMoney = find(R.id.tv_late_money);
        tvRepaymentAmount = find(R.id.tv_repayment_amount);
        btnNext = find(R.id.btn_next);
    }

    public void setClickListener(View.OnClickListener click) {
        setOnClick(click, R.id.btn_next);
    }

    /**
     * Fills only the three labelled amounts and leaves tvRepaymentAmount untouched. For example,
     * perPayMoney "300.00" shows as "本期应还：300.00".
     */
    public void setCancelOrderVo(CancelOrderVo vo) {
        tvPerPayMoney.setText("本期应还：" + vo.getPerPayMoney());
        tvPenaltyAmount.setText("违约金：" + vo.getPenaltyAmount());
        tvLateMoney.setText("滞纳金：" + vo.getLateMoney());
    }
}
