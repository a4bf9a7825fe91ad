/*
 * Loads one tab's orders once, when the view is created, and fills a single-layout list with them.
 * Each row opens the order's detail in a new ContainerActivity. The list stays empty if the call
 * fails, and HttpSubscriber toasts the server's message. A reply that arrives after the page is
 * detached is dropped by handleObservable.
 */
package com.jalrotro.ffyp.ui.fragment.order;

import android.os.Bundle;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.databinding.OrderItemBinding;
import com.jalrotro.ffyp.databinding.OrderListBinding;
import com.jalrotro.ffyp.http.HttpManager;
import com.jalrotro.ffyp.http.HttpSubscriber;
import com.jalrotro.ffyp.ui.activity.ContainerActivity;
import com.jalrotro.ffyp.vo.OrderVo;
import com.jalrotro.library.rvlib.CommonAdapter;
import com.jalrotro.library.rvlib.ViewHolder;

import java.util.List;

/**
 * One tab of OrderFragment: the orders of the "type" argument (0 回收中, 1 已关闭). Tapping one opens
 * its detail.
 */
public class OrderListFragment extends BaseFragment<OrderListBinding> {

    private CommonAdapter<OrderVo> orderAdapter;

    @Override
    protected void initView() {
        // The binder reads orderAdapter, which is only assigned after this chain returns. That
        // works because rows are bound later, once data is added.
        orderAdapter = new CommonAdapter<OrderVo>()
                .setLayoutProvider(new CommonAdapter.LayoutProvider() {
                    @Override
                    public int getItemLayout(int viewType) {
                        return R.layout.item_order;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        // One view type, so every row uses item_order.
                        return 0;
                    }
                })
                .setItemBinder(new CommonAdapter.ItemBinder<Integer>() {
                    @Override
                    public void bindItem(ViewHolder viewHolder, Integer position) {
                        // position indexes the adapter's current data, so it must match the list
                        // that addAll filled.
                        final OrderVo orderVo = orderAdapter.getDatas().get(position);
                        // The holder's binding has to be an OrderItemBinding, which ties it to
                        // item_order.
                        OrderItemBinding item = viewHolder.getBinding();
                        item.setOrderVo(orderVo);
                        // Set again on every bind, so a recycled row opens the order it now shows,
                        // not the one it showed before.
                        item.root.setOnClickListener(v -> {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderVo.getOrderId());
                            bundle.putString("page_title", "订单详情");
                            // page_name makes ContainerActivity create OrderDetailFragment,
                            // page_title fills its bar, and orderId becomes that page's argument.
                            bundle.putString("page_name", "OrderDetailFragment");
                            openActivity(ContainerActivity.class, bundle);
                        });
                    }
                })
                .attachTo(binding.rvOrder);
        // Needs arguments to be set. Bundle.getInt gives 0 when "type" is absent, which selects
        // the first list.
        HttpManager.getApi().orderList(getArguments().getInt("type"))
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<List<OrderVo>>(activity) {
                    @Override
                    protected void onSuccess(List<OrderVo> orders) {
                        // Clearing first makes each answer replace the rows instead of adding to
                        // them.
                        orderAdapter.clear();
                        orderAdapter.addAll(orders);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }
}
