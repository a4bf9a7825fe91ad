/*
 * Shows a result page whose message and button action depend on the "page_name" argument: operator
 * authentication, login password recovery, or order submission. Arguments are read once in
 * initView, and then the message views are filled in. The title bar's back action, the system back
 * key and the recovery button all go through finishPage. That method opens the login page first
 * when the arguments carry type 1, then finishes the activity. A missing or unknown page name
 * leaves the layout's defaults, and the next button then does nothing.
 */
package com.jalrotro.ffyp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.databinding.SuccessBinding;
import com.jalrotro.ffyp.databinding.TitleBarBinding;
import com.jalrotro.ffyp.common.OperatorAuthEvent;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.util.ToastUtils;
import com.jalrotro.ffyp.ui.activity.ContainerActivity;

import org.greenrobot.eventbus.EventBus;

public class SuccessFragment extends BaseFragment<SuccessBinding> implements View.OnClickListener {

    /**
     * Compared with fixed names, both to pick the message and to pick what the next button does.
     */
    private String pageName;

    /**
     * Read only in the order-submission case, where it is passed on to the order detail page.
     */
    private String orderId;

    @Override
    protected TitleBarBinding getTitleBar() {
        return binding.titleBar;
    }

    @Override
    protected void initView() {
        binding.setClick(this);
        // Has to come before updateTitleByPage, which reads the pageName set here.
        parseArguments();
        updateTitleByPage();
    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageName = arguments.getString("page_name");
            String pageTitle = arguments.getString("page_title");
            orderId = arguments.getString("orderId");
            // The title's back action goes through finishPage, so it behaves the same as the
            // system back key.
            titleHelper.setTitle(pageTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishPage();
                }
            });
        }
    }

    private void updateTitleByPage() {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (TextUtils.equals(pageName, "OperatorSuccessFragment")) {
            binding.tvMessage.setText("恭喜你！运营商认证已完成");
        } else if (TextUtils.equals(pageName, "SetPwdSuccessFragment")) {
            binding.tvMessage.setText("找回登录密码成功");
            // The toast appears as soon as the page is shown, not when the button is tapped.
            ToastUtils.showShort("请重新登录");
        } else if (TextUtils.equals(pageName, "SubmitOrderSuccessFragment")) {
            binding.btnNext.setText("查看回收进度");
            binding.tvMessage.setText("订单提交成功");
            binding.tvDesc.setVisibility(View.VISIBLE);
            binding.tvDesc.setText(getString(R.string.submit_order_success));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_success;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (TextUtils.equals(pageName, "OperatorSuccessFragment")) {
                    // The event is posted before the activity finishes, so any subscriber learns
                    // that authentication has completed.
                    EventBus.getDefault()
                            .post(new OperatorAuthEvent());
                    activity.finish();
                } else if (TextUtils.equals(pageName, "SetPwdSuccessFragment")) {
                    finishPage();
                } else if (TextUtils.equals(pageName, "SubmitOrderSuccessFragment")) {
                    // The order id is forwarded as received; if the argument was absent, the
                    // detail page gets null.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("page_title", "订单详情");
                    bundle.putString("page_name", "OrderDetailFragment");
                    openActivity(ContainerActivity.class, bundle);
                    // Finishing after opening the detail page means going back from it does not
                    // return to this result page.
                    activity.finish();
                }
                break;
        }
    }

    private void finishPage() {
        Bundle arguments = getArguments();
        // Bundle.getInt defaults to 0, so a missing "type" never opens the login page; only an
        // exact 1 does, such as the value SetPwdFragment forwards from its own arguments.
        if (arguments != null && arguments.getInt("type") == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("page_title", "登录");
            bundle.putString("page_name", "LoginFragment");
            openActivity(ContainerActivity.class, bundle);
        }
        activity.finish();
    }

    @Override
    public boolean onBackPressed() {
        // Consuming the back key here sends it through the same login-or-close logic as the
        // title's back action.
        finishPage();
        return true;
    }

}
