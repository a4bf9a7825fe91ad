/*
 * Shows one order's detail and its progress timeline, and routes the next button to the actions
 * the order's status allows. The order is fetched by id on every resume. The result replaces the
 * adapter's history rows, is bound to the layout, and sets the header colours and button text
 * through a switch on status. The timeline adapter reads the same orderVo field while binding
 * rows, so that field must be set before rows are added. Button taps open the cancel, delay or
 * express-info pages in container activities, passing the order id in their arguments.
 */
package com.jalrotro.ffyp.ui.fragment.order;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.databinding.OrderDetailBinding;
import com.jalrotro.ffyp.databinding.OrderProgressItemBinding;
import com.jalrotro.ffyp.common.DialogCallback;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.util.DialogUtils;
import com.jalrotro.ffyp.http.HttpManager;
import com.jalrotro.ffyp.http.HttpSubscriber;
import com.jalrotro.ffyp.ui.activity.ContainerActivity;
import com.jalrotro.ffyp.ui.activity.ContainerFullActivity;
import com.jalrotro.ffyp.vo.LogisticsVo;
import com.jalrotro.ffyp.vo.OrderVo;
import com.jalrotro.library.rvlib.CommonAdapter;
import com.jalrotro.library.rvlib.ViewHolder;

public class OrderDetailFragment extends BaseFragment<OrderDetailBinding> implements View.OnClickListener {

    /**
     * Last order loaded; null until the first non-null response, and the next button does nothing
     * while it is null.
     */
    private OrderVo orderVo;
    /**
     * Timeline rows built from the order's history list, one row per entry.
     */
    private CommonAdapter<LogisticsVo> logisticsAdapter;
    /**
     * Order id from the arguments, passed on to every order page opened from here.
     */
    private String orderId;

    @Override
    protected void initView() {
        binding.setClickListener(this);
        readArguments();
        // handleOrderDetail dereferences logisticsAdapter, so it must be created before any
        // response can arrive.
        initAdapter();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, not only the first, so the detail is fetched again whenever the
        // user comes back from a page opened here.
        loadOrderDetail();
    }

    private void loadData() {

    }

    /**
     * 加载订单信息
     */
    private void loadOrderDetail() {
        HttpManager.getApi().orderDetail(orderId)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<OrderVo>(activity) {
                    @Override
                    protected void onSuccess(OrderVo result) {
                        handleOrderDetail(result);
                    }

                    protected void handleOrderDetail(OrderVo vo) {
                        // Old rows are cleared first so a reload replaces the timeline instead of
                        // appending to it; a null response then leaves it empty and the binding
                        // unchanged.
                        if (!logisticsAdapter.getDatas().isEmpty()) {
                            logisticsAdapter.clear();
                        }
                        if (vo == null)
                            return;
                        // orderVo is assigned before addAll because bindItem reads
                        // orderVo.getStatus() for every row it binds.
                        orderVo = vo;
                        if (vo.getHistoryList() != null)
                            logisticsAdapter.addAll(vo.getHistoryList());
                        binding.setOrderVo(vo);
                        // Builds the bank line: the label, then the card type if present, then the
                        // last four characters of the card code in full-width brackets when the
                        // code is longer than four. A code of "1234567890" adds "（7890）"; a code
                        // of four or fewer characters adds nothing, and without a card type only
                        // the label is shown.
                        StringBuffer stringBuffer = new StringBuffer("到账银行：");
                        if (!TextUtils.isEmpty(vo.getUserCardType())) {
                            stringBuffer.append(vo.getUserCardType());
                            String userCardCode = vo.getUserCardCode();
                            if (!TextUtils.isEmpty(userCardCode) && userCardCode.length() > 4) {
                                stringBuffer.append("（");
                                stringBuffer.append(userCardCode.substring(userCardCode.length() - 4));
                                stringBuffer.append("）");
                            }
                        }
                        binding.tvBankCard.setText(stringBuffer.toString());
                        // Each status sets the header background, the status text's colour and
                        // enabled state, the header text colours and the next button; 0xfff9f9f9
                        // is an opaque light gray.
                        switch (orderVo.getStatus()) {
                            case 3:
                                // Status 3 keeps the button visible with new text, and its taps
                                // open the action dialog in onClick.
                                binding.layoutStatus.setBackgroundColor(0xfff9f9f9);
                                binding.tvOrderStatus.setEnabled(false);
                                binding.tvOrderStatus.setTextColor(0xffff6ba1);
                                binding.tvHeaderTitle.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderSubtitle.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderAmount.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderDate.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.btnNext.setText("操作订单");
                                break;
                            // Status 5 has no break: after hiding the button and showing the
                            // finished layout it also runs the styling for 8 and 11.
                            case 5:
                                binding.btnNext.setVisibility(View.GONE);
                                binding.layoutFinished.setVisibility(View.VISIBLE);
                            case 8:
                            case 11:
                                binding.layoutStatus.setBackgroundColor(0xfff9f9f9);
                                binding.tvOrderStatus.setEnabled(false);
                                binding.tvOrderStatus.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderTitle.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderSubtitle.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderAmount.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderDate.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.btnNext.setVisibility(View.GONE);
                                binding.layoutFinished.setVisibility(View.VISIBLE);
                                break;
                            // Statuses 7 and 10 use the theme background with white text; the
                            // button stays visible and leads to OrderCancelFragment in onClick.
                            case 7:
                            case 10:
                                binding.layoutStatus.setBackgroundResource(R.drawable.shape_theme_color_bg);
                                binding.tvOrderStatus.setEnabled(true);
                                binding.tvOrderStatus.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderTitle.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderSubtitle.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderAmount.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderDate.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.btnNext.setText("退还预付款");
                                break;
                            // Status 14 gets the same styling as 8 and 11.
                            case 14:
                                binding.layoutStatus.setBackgroundColor(0xfff9f9f9);
                                binding.tvOrderStatus.setEnabled(false);
                                binding.tvOrderStatus.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderTitle.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderSubtitle.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderAmount.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderDate.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.btnNext.setVisibility(View.GONE);
                                binding.layoutFinished.setVisibility(View.VISIBLE);
                                break;
                            // Any other status only hides the button and leaves the header styling
                            // as the layout or an earlier load set it.
                            default:
                                binding.btnNext.setVisibility(View.GONE);
                                break;
                        }
                    }
                });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
        }
    }

    /**
     * 设置轴商品订单信息item
     */
    private void initAdapter() {
        // Every row uses one layout and view type 0.
        logisticsAdapter = new CommonAdapter<LogisticsVo>()
                .setLayoutProvider(new CommonAdapter.LayoutProvider() {
                    @Override
                    public int getItemLayout(int viewType) {
                        return R.layout.item_order_progress_axis;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        return 0;
                    }
                })
                .setItemBinder(new CommonAdapter.ItemBinder<Integer>() {
                    @Override
                    public void bindItem(ViewHolder viewHolder, Integer position) {
                        OrderProgressItemBinding binding = viewHolder.getBinding();
                        // Turns each backslash followed by n in the status text into a real line
                        // break; the regex matches those two literal characters.
                        binding.tvStatus.setText(logisticsAdapter.getDatas().get(position).getStatusStr().replaceAll("\\\\n", "\n"));

                        // Rows for statuses 3, 5, 8 and 11 are drawn gray, and rows for every
                        // other status in the theme colour.
                        switch (orderVo.getStatus()) {
                            case 3:
                            case 8:
                            case 5:
                            case 11:
                                binding.viewLineTop.setBackgroundResource(R.color.gray);
                                binding.ivDot.setImageResource(R.drawable.shape_circle_gray);
                                binding.viewLineBottom.setBackgroundResource(R.color.gray);
                                break;
                            default:
                                binding.viewLineTop.setBackgroundResource(R.color.theme_color);
                                binding.ivDot.setImageResource(R.drawable.shape_circle_blue);
                                binding.viewLineBottom.setBackgroundResource(R.color.theme_color);
                                break;
                        }

                        // A single history entry hides both connector lines; otherwise the first
                        // row hides its top line and the last row its bottom line, so lines appear
                        // only between dots.
                        if (orderVo != null && orderVo.getHistoryList().size() == 1) {
                            binding.viewLineTop.setVisibility(View.INVISIBLE);
                            binding.viewLineBottom.setVisibility(View.INVISIBLE);
                        } else {
                            if (position == 0) {
                                binding.viewLineTop.setVisibility(View.INVISIBLE);
                                binding.viewLineBottom.setVisibility(View.VISIBLE);
                            } else if (position == logisticsAdapter.getDatas().size() - 1) {
                                binding.viewLineTop.setVisibility(View.VISIBLE);
                                binding.viewLineBottom.setVisibility(View.INVISIBLE);
                            } else {
                                binding.viewLineTop.setVisibility(View.VISIBLE);
                                binding.viewLineBottom.setVisibility(View.VISIBLE);
                            }

                            // For status 2 the step into the last entry is grayed: with four rows,
                            // row 3 gets a gray top line and dot and row 2 a gray bottom line.
                            if (orderVo.getStatus() == 2) {
                                if (position == logisticsAdapter.getDatas().size() - 1) {
                                    binding.viewLineTop.setBackgroundResource(R.color.gray);
                                    binding.ivDot.setImageResource(R.drawable.shape_circle_gray);
                                } else if (position == (logisticsAdapter.getDatas().size() - 2)) {
                                    binding.viewLineBottom.setBackgroundResource(R.color.gray);
                                }
                            }
                        }
                    }
                })
                .attachTo(binding.rvProgress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Nothing happens until an order has loaded.
                if (orderVo == null) {
                    return;
                }
                // Status 3 offers a choice of actions in a dialog given the loan end time; every
                // other status goes straight to the cancel page.
                if (orderVo.getStatus() == 3) {
                    if (TextUtils.isEmpty(orderId)) {
                        return;
                    }
                    DialogUtils.showOrderActionDialog(activity, orderVo.getLoanEndTime(), new DialogCallback() {
                        @Override
                        public void onDialogConfirm(Object value) {
                            // The dialog passes a view id, which is cast to Integer and matched
                            // against the three action buttons.
                            onActionSelected((Integer) value);
                        }

                        public void onActionSelected(Integer item) {
                            switch (item) {
                                case R.id.btn_no_sell: {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderId", orderId);
                                    // orderType "1" is later parsed as an int by
                                    // OrderCancelFragment when it pays.
                                    bundle.putString("orderType", "1");
                                    bundle.putString("page_name", "OrderCancelFragment");
                                    openActivity(ContainerFullActivity.class, bundle);
                                }
                                break;
                                case R.id.btn_delay: {
                                    //延期
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderId", orderId);
                                    // The delay page gets orderType "2".
                                    bundle.putString("orderType", "2");
                                    bundle.putString("page_name", "DelayContractFragment");
                                    openActivity(ContainerFullActivity.class, bundle);
                                }
                                break;
                                case R.id.btn_express_info: {
                                    //寄回信息
                                    Bundle bundle = new Bundle();
                                    bundle.putString("page_title", "寄回信息");
                                    bundle.putString("orderId", orderId);
                                    bundle.putString("page_name", "ExpressInfoFragment");
                                    // Unlike the other two actions, ExpressInfoFragment opens in
                                    // ContainerActivity and is given a page title.
                                    openActivity(ContainerActivity.class, bundle);
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    // Same arguments as the no-sell action in the dialog above.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("orderType", "1");
                    bundle.putString("page_name", "OrderCancelFragment");
                    openActivity(ContainerFullActivity.class, bundle);
                }
                break;
            // Opens WebPageFragment on a fixed URL with an empty page title.
            case R.id.btn_new_h5: {
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "");
                bundle.putString("page_name", "WebPageFragment");
                bundle.putString("url", "http://h5.example/web/product/list/");
                openActivity(ContainerFullActivity.class, bundle);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_detail;
    }
}
