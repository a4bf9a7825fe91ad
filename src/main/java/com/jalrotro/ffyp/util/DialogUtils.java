/*
 * Keeps the one open dialog in a static field. Every show first dismisses the current dialog, so a
 * new one replaces it. Layout dialogs are inflated without a parent and wired by id. Callers get
 * results through the common callbacks, and any code can close the current dialog through dismiss.
 */
package com.jalrotro.ffyp.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.common.ConfirmCallback;
import com.jalrotro.ffyp.common.DialogCallback;
import com.jalrotro.ffyp.common.SelectCallback;

/**
 * The app's dialogs; one shows at a time.
 */
public class DialogUtils {

    /**
     * Holds a dialog tied to its Activity until dismiss clears it.
     */
    private static Dialog dialog;

    public static void showConfirm(Activity activity, String message, String cancelText, String confirmText,
                                   final ConfirmCallback callback) {
        dismiss();
        // The negative button has no listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(activity).setMessage(message).setNegativeButton(cancelText, null)
                .setPositiveButton(confirmText, (d, which) -> callback.onConfirm()).show();
    }

    /**
     * Shows the loan end time and the order's actions; the clicked button's id is the value.
     */
    public static void showOrderActionDialog(Activity activity, String loanEndTime, final DialogCallback callback) {
        View view = show(activity, R.layout.dialog_order_action);
        ((TextView) view.findViewById(R.id.tv_loan_end_time)).setText("到期时间：" + loanEndTime);
        // Dismisses before the callback runs, so the callback can open another dialog in its
        // place.
        View.OnClickListener listener = v -> {
            dismiss();
            // The value is the clicked view's id, boxed as an Integer.
            callback.onDialogConfirm(v.getId());
        };
        // Only these three buttons get the listener.
        for (int id : new int[]{R.id.btn_no_sell, R.id.btn_delay, R.id.btn_express_info}) {
            view.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * WeChat or Alipay; btn_confirm hands the choice on and leaves the dialog open.
     */
    public static void showPayWayDialog(Activity activity, final SelectCallback<Integer> callback) {
        final View view = show(activity, R.layout.dialog_pay_way);
        // The item passed is always btn_confirm's own id; the choice travels in the two booleans.
        // The dialog stays open until dismiss is called or another dialog is shown.
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> callback.onPayTypeSelected(v.getId(),
                ((RadioButton) view.findViewById(R.id.rb_wechat)).isChecked(),
                ((RadioButton) view.findViewById(R.id.rb_alipay)).isChecked()));
    }

    private static View show(Activity activity, int layoutId) {
        dismiss();
        // Inflated with no parent, so the layout root's own layout params are dropped and the
        // dialog sizes the view.
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog = new AlertDialog.Builder(activity).setView(view).show();
        return view;
    }

    public static void dismiss() {
        // Does nothing when no dialog is open, so it can be called repeatedly.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
