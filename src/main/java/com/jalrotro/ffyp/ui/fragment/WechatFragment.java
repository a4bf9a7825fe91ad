/*
 * Offers a single action: copy a fixed account name to the clipboard, then ask whether to open the
 * messaging app. Confirming launches that app's launcher activity by its hard-coded package and
 * class name. If the app is not installed, a toast says so instead of the call failing.
 */
package com.jalrotro.ffyp.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.databinding.WechatBinding;
import com.jalrotro.ffyp.common.ConfirmCallback;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.util.DialogUtils;
import com.jalrotro.ffyp.util.ToastUtils;

public class WechatFragment extends BaseFragment<WechatBinding> implements View.OnClickListener {
    @Override
    protected void initView() {
        binding.setClick(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wechat;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_wechat:
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is copied before the dialog appears, so it stays on the clipboard even
                // if the user declines.
                clipboardManager.setText("示例商城APP");
                // Only the confirm button gets a callback here; the other label just dismisses the
                // dialog without further action.
                DialogUtils.showConfirm(activity, getString(R.string.copy_wechat), "暂不", "去关注", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        openWechat();
                    }
                });
                break;
        }
    }

    private void openWechat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts the app in its own task rather than on this app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException ane) {
            ToastUtils.showShort("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
