/*
 * Shows the settings screen, with rows for the login password and the transaction password and a
 * logout button. Each time the screen resumes, it fetches the transaction-password status string
 * and caches it in payPwdStatus; "0" picks the set-password title and any other value the
 * change-password title. The transaction-password row does nothing until that value arrives. The
 * fragment registers with EventBus in initView, unregisters in onDestroyView, and closes its
 * activity when a PasswordResetEvent is posted.
 */
package com.jalrotro.ffyp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.databinding.SettingsBinding;
import com.jalrotro.ffyp.app.App;
import com.jalrotro.ffyp.common.PasswordResetEvent;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.http.HttpManager;
import com.jalrotro.ffyp.http.HttpSubscriber;
import com.jalrotro.ffyp.ui.activity.ContainerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseFragment<SettingsBinding> implements View.OnClickListener {

    /**
     * Null until the first non-empty status reply; kept as the raw server string and parsed as an
     * int only when the row is tapped.
     */
    private String payPwdStatus;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        binding.setClick(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login_pwd:
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "修改登录密码");
                bundle.putString("page_name", "ChangePwdFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
            case R.id.ll_pay_pwd:
                // Ignoring taps before the status is known means parseInt below never receives a
                // null or empty string.
                if (TextUtils.isEmpty(payPwdStatus)) {
                    return;
                }
                Bundle bundle2 = new Bundle();
                // For example, "0" opens the page with the set title and type 0, and "1" opens it
                // with the change title and type 1.
                if (TextUtils.equals("0", payPwdStatus)) {
                    bundle2.putString("page_title", "设置交易密码");
                } else {
                    bundle2.putString("page_title", "修改交易密码");
                }
                // The status has to be an integer string here, because it is parsed directly into
                // the "type" argument.
                bundle2.putInt("type", Integer.parseInt(payPwdStatus));
                bundle2.putString("page_name", "SetPayPwdFragment");
                openActivity(ContainerActivity.class, bundle2);
                break;
            case R.id.btn_logout:
                App.instance.logout();
                activity.finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is fetched on every resume rather than once in initView, so the row label is
        // refreshed after returning from the transaction-password page.
        loadPayPwdStatus();
    }

    private void loadPayPwdStatus() {
        HttpManager
                .getApi()
                .getPayPwdStatus()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<String>(activity) {

                    @Override
                    protected void onSuccess(String response) {
                        showPayPwdStatus(response);
                    }

                    protected void showPayPwdStatus(String response) {
                        // An empty reply leaves both the cached status and the label unchanged, so
                        // any earlier value stays in effect.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        payPwdStatus = response;
                        if (TextUtils.equals("0", payPwdStatus)) {
                            binding.tvPayPwdStatus.setText("设置");
                        } else {
                            binding.tvPayPwdStatus.setText("修改");
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in initView, so the bus stops holding this fragment once
        // its view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler finishes the activity; SetPwdFragment posts
     * this event after a successful password reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPwdOkEvent(PasswordResetEvent event) {
        activity.finish();
    }
}
