/*
 * Shows the amounts owed for cancelling one order and walks the user through paying them. initView
 * registers with EventBus, reads orderId and orderType from the arguments and fetches the cancel
 * data, which is bound to the layout and summed into a repayment amount. Tapping next first asks
 * the server through isDoDaiKou whether payment may go ahead: status "1" only shows the returned
 * message, and any other status opens the pay-way dialog. A chosen way asks for the payment
 * password in a PayDialog, then payOrder either opens the in-app pay page or launches the URL
 * returned by huichaoPay.
 */
package com.jalrotro.ffyp.ui.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.databinding.OrderCancelBinding;
import com.jalrotro.ffyp.databinding.TitleBarBinding;
import com.jalrotro.ffyp.common.PaySuccessEvent;
import com.jalrotro.ffyp.common.SelectCallback;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.util.AppUtils;
import com.jalrotro.ffyp.util.DialogUtils;
import com.jalrotro.ffyp.util.StringUtils;
import com.jalrotro.ffyp.util.ToastUtils;
import com.jalrotro.ffyp.http.HttpManager;
import com.jalrotro.ffyp.http.HttpSubscriber;
import com.jalrotro.ffyp.ui.activity.ContainerActivity;
import com.jalrotro.ffyp.vo.AliPayVo;
import com.jalrotro.ffyp.vo.CancelOrderVo;
import com.jalrotro.ffyp.vo.IsDaiKouVo;
import com.jalrotro.ffyp.vo.MapResult;
import com.jalrotro.ffyp.widgets.PayDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives its own layout's clicks through the data binding; only btn_next is handled.
 */
public class OrderCancelFragment extends BaseFragment<OrderCancelBinding> implements View.OnClickListener {
    /**
     * Cancel data from the last successful request, null until then; it is bound to the layout and
     * feeds the repayment total.
     */
    private CancelOrderVo cancelOrderVo;
    /**
     * Order id from the arguments. Requests are skipped while it is empty, and payOrder parses it
     * with Integer.parseInt, so it must hold a decimal integer.
     */
    private String orderId;
    /**
     * Order type from the arguments, also parsed as an int by payOrder; OrderDetailFragment passes
     * "1" when it opens this page.
     */
    private String orderType;

    @Override
    protected TitleBarBinding getTitleBar() {
        return binding.titleBar;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroyView, so onPaySuccessEvent is delivered
        // only while the view exists; the two calls must stay paired, since EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
        binding.setClickListener(this);
        // Arguments must be read before loadData, because requestCancelInfo returns early without
        // an orderId.
        readArguments();
        initToolbar();
        loadData();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            orderType = bundle.getString("orderType");
        }
    }

    private void initToolbar() {
        titleHelper.setTitle("取消订单", true);
    }

    private void loadData() {
        requestCancelInfo();
    }

    /**
     * 获取取消订单页面数据
     */
    private void requestCancelInfo() {
        // Without an id no request is sent, so the cancel data is never bound and the next button
        // is never enabled from here.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        HttpManager.getApi().cancelOrderInfo(orderId).compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<MapResult<CancelOrderVo>>() {
                    @Override
                    protected void onSuccess(MapResult<CancelOrderVo> result) {
                        handleCancelInfo(result);
                    }

                    protected void handleCancelInfo(MapResult<CancelOrderVo> result) {
                        cancelOrderVo = result.getMap();
                        binding.setCancelOrderVo(cancelOrderVo);
                        // Combines the three amounts with StringUtils.add, penalty and late money
                        // first and then the per-pay money; the result is shown as text.
                        String repaymentAmount = StringUtils.add(cancelOrderVo.getPerPayMoney(), StringUtils.add(cancelOrderVo.getPenaltyAmount(), cancelOrderVo.getLateMoney()));
                        binding.tvRepaymentAmount.setText(repaymentAmount);
                        // The next button is enabled only after the cancel data has been bound.
                        binding.btnNext.setEnabled(true);
                    }
                });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Disabled at once so repeated taps do not send several isDoDaiKou requests; both
                // the success and failure callbacks below turn it back on.
                v.setEnabled(false);
                if (TextUtils.isEmpty(orderId)) {
                    return;
                }
                HttpManager.getApi().isDoDaiKou(orderId).compose(HttpManager.handleObservable(this))
                        .subscribe(new HttpSubscriber<IsDaiKouVo>() {
                            @Override
                            protected void onSuccess(IsDaiKouVo result) {
                                handleDaiKouResult(result);
                            }

                            protected void handleDaiKouResult(IsDaiKouVo vo) {
                                v.setEnabled(true);
                                IsDaiKouVo.MapBean mapBean = vo.getMap();
                                String status = mapBean.getStatus();
                                // Status "1" blocks payment: the server message is shown and the
                                // pay dialog is not opened.
                                if (status.equals("1")) {
                                    String s = mapBean.getMessage();
                                    StringBuffer stringBuffer = new StringBuffer(s);
                                    // Forces a line break after the 15th character; a shorter
                                    // message is shown as it is.
                                    if (s.length() >= 15) {
                                        // The length guard keeps the offset within the buffer,
                                        // since StringBuffer.insert throws when the offset passes
                                        // the length. A 20-character message becomes its first 15
                                        // characters, a newline and ten tabs, then its last 5.
                                        stringBuffer.insert(15, "\n\t\t\t\t\t\t\t\t\t\t");
                                    }
                                    ToastUtils.showWrapped(15, stringBuffer.toString());
                                } else {
                                    showPayTypeDialog();
                                }
                            }

                            @Override
                            protected void onFailure(String errorMsg) {
                                super.onFailure(errorMsg);
                                v.setEnabled(true);
                            }
                        });
                break;
        }
    }

    /**
     * 显示支付方式选择对话框
     */
    private void showPayTypeDialog() {
        DialogUtils.showPayWayDialog(activity, new SelectCallback<Integer>() {
            @Override
            public void onPayTypeSelected(Integer item, boolean weChatSelect, boolean aliPaySelect) {
                // Only the confirm button starts payment; other item ids from the dialog are
                // ignored.
                if (item == R.id.btn_confirm) {
                    if (weChatSelect || aliPaySelect) {
                        if (weChatSelect) {
                            startPay(1);
                        }
                        if (aliPaySelect) {
                            // Returning here skips DialogUtils.dismiss, so the dialog stays open
                            // for another choice.
                            if (!AppUtils.isAliPayInstalled(activity)) {
                                ToastUtils.showLong("您尚未安装支付宝App，请前往应用市场下载");
                                return;
                            }
                            startPay(2);
                        }

                        DialogUtils.dismiss();
                    } else {
                        // Confirming with neither way selected only shows a toast and leaves the
                        // dialog open.
                        ToastUtils.showShort("请选择支付方式");
                    }
                }
            }
        });
    }

    /**
     * 打开支付界面
     */
    private void openPayPage(int orderId, int type, String title) {
        // Opens PayFragment in a ContainerActivity with the order id and type as ints, then
        // finishes the hosting activity so going back does not return to this page.
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);
        bundle.putInt("type", type);
        bundle.putString("page_name", "PayFragment");
        bundle.putString("page_title", title);
        openActivity(ContainerActivity.class, bundle);
        activity.finish();
    }

    private void startPay(final int payType) {

        // The dialog collects a password; onPasswordInput goes on to payOrder with the way chosen
        // earlier, and onPayPwdForget opens the password-recovery page without closing anything.
        PayDialog payDialog = new PayDialog().setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void onPayPwdForget() {
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "找回交易密码");
                bundle.putString("page_name", "PayPwdSmsFragment");
                openActivity(ContainerActivity.class, bundle);
            }

            @Override
            public void onPasswordInput(String pwd) {
                payOrder(payType);
            }
        });
        payDialog.show(this);
    }

    private void payOrder(int payType) {
        // Way 1 goes to the in-app pay page and any other way requests a payment URL from
        // huichaoPay. Both branches parse orderId and orderType with Integer.parseInt, which
        // throws NumberFormatException on null or non-numeric text.
        if (1 == payType) {
            openPayPage(Integer.parseInt(orderId), Integer.parseInt(orderType), "支付");
        } else {
            Log.e("orderId",orderId+"-----------------"+orderType);
            // The third argument is fixed at 1, and unlike the isDoDaiKou request this subscriber
            // is given the activity.
            HttpManager.getApi().huichaoPay(Integer.parseInt(orderId), Integer.parseInt(orderType), 1).compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<AliPayVo>(activity) {
                        @Override
                        protected void onSuccess(AliPayVo result) {
                            handleAliPayResult(result);
                        }

                        protected void handleAliPayResult(AliPayVo resultVo) {
                            // A non-empty URL is opened with ACTION_VIEW in whichever app handles
                            // it, and this page's activity is finished; an empty one only shows a
                            // toast.
                            if (!TextUtils.isEmpty(resultVo.getMap().getUrl())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultVo.getMap().getUrl()));
                                startActivity(intent);
                                activity.finish();
                            } else {
                                ToastUtils.showShort("url地址为空");
                            }
                        }

                        @Override
                        protected void onFailure(final String errorMsg) {
                            // Failures whose message contains this text are wrapped after the
                            // 15th character like the status message above; others are shown
                            // by super.onFailure.
                            if (errorMsg.contains("升级中暂不可用")){
                                StringBuffer stringBuffer = new StringBuffer(errorMsg);
                                // Same guard as for the status message, with four tabs after the
                                // newline instead of ten.
                                if (errorMsg.length() >= 15) {
                                    stringBuffer.insert(15, "\n\t\t\t\t");
                                }
                                ToastUtils.showWrapped(15, stringBuffer.toString());
                            } else {
                                super.onFailure(errorMsg);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread: any PaySuccessEvent posted while this fragment is registered
     * finishes the hosting activity, whichever order it came from.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onPaySuccessEvent(PaySuccessEvent paySuccessEvent) {
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_cancel;
    }
}
