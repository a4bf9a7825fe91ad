/*
 * Lets the user type a new login password and sends it with the phone number stored in
 * preferences. A text watcher enables the next button only while the field has text, and clicks
 * either submit or clear the field. On a successful reply the stored user info is cleared and a
 * full-screen success page opens, carrying the caller's "type" argument. A PasswordResetEvent is
 * then posted so listening screens can close, and the hosting activity finishes.
 */
package com.jalrotro.ffyp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.databinding.SetPwdBinding;
import com.jalrotro.ffyp.app.App;
import com.jalrotro.ffyp.common.PasswordResetEvent;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.util.AppUtils;
import com.jalrotro.ffyp.util.SpUtils;
import com.jalrotro.ffyp.util.ToastUtils;
import com.jalrotro.ffyp.http.HttpManager;
import com.jalrotro.ffyp.http.HttpSubscriber;
import com.jalrotro.ffyp.ui.activity.ContainerFullActivity;
import com.jalrotro.ffyp.widgets.SimpleTextWatcher;

import org.greenrobot.eventbus.EventBus;

public class SetPwdFragment extends BaseFragment<SetPwdBinding> implements View.OnClickListener {

    @Override
    protected void initView() {
        binding.setClick(this);
        // Until the first text change, the next button keeps whatever enabled state the layout
        // gives it.
        bindPasswordWatcher();
    }

    private void bindPasswordWatcher() {
        binding.etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                // Runs on every edit, so the clear icon and the button both follow emptiness:
                // typing "a" shows the icon and enables the button, and deleting it hides and
                // disables them again.
                AppUtils.showIfNotEmpty(binding.ivClear, s);
                if (!TextUtils.isEmpty(s)) {
                    binding.btnNext.setEnabled(true);
                } else {
                    binding.btnNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_pwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitPassword();
                break;
            case R.id.iv_clear:
                // Setting empty text fires the watcher, which then hides the clear icon and
                // disables the next button.
                binding.etPassword.setText("");
                break;
        }
    }

    private void submitPassword() {
        String phone = SpUtils.getString("userPhone");
        final String pwd = binding.etPassword.getText().toString();
        // Full validation happens only here; the watcher checks just for non-empty text, so a
        // non-empty but invalid password shows the hint toast and sends no request.
        if (!AppUtils.isPasswordValid(pwd)) {
            ToastUtils.showShort(activity.getResources().getString(R.string.string_pwd_set_hint));
            return;

        }
        HttpManager
                .getApi()
                .getPassword(phone, pwd)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {
                    @Override
                    protected void onSuccess(Object response) {
                        // User info is cleared before the success page opens, so the old session
                        // is gone once the password has changed.
                        App.instance.clearUserInfo();
                        Bundle bundle = new Bundle();
                        bundle.putString("page_title", "找回登录密码成功");
                        bundle.putString("page_name", "SetPwdSuccessFragment");
                        Bundle fromBundle = getArguments();
                        if (fromBundle != null) {
                            // The "type" value is forwarded so the success page can decide whether
                            // to open login on close; without arguments the key is left out, and
                            // getInt on the receiving side then reads 0.
                            bundle.putInt("type", fromBundle.getInt("type"));
                        }
                        openActivity(ContainerFullActivity.class, bundle);
                        // SettingsFragment subscribes to this event and finishes its own activity
                        // when it arrives.
                        EventBus.getDefault().post(new PasswordResetEvent());
                        activity.finish();
                    }
                });
    }
}
