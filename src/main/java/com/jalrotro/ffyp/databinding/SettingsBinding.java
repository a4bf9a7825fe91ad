/*
 * Binds the settings page: the pay-password status text and three clickable rows.
 */
package com.jalrotro.ffyp.databinding;

import android.view.View;
import android.widget.TextView;

import com.jalrotro.ffyp.R;

public class SettingsBinding extends ViewDataBinding {
    public final TextView tvPayPwdStatus;

    public SettingsBinding(View root) {
        super(root);
        tvPayPwdStatus = find(R.id.tv_pay_pwd_status);
    }

    public void setClick(View.OnClickListener click) {
        // The login-password row, the pay-password row and the logout button all share one
        // listener, told apart by the clicked view.
        setOnClick(click, R.id.ll_login_pwd, R.id.ll_pay_pwd, R.id.btn_logout);
    }
}
