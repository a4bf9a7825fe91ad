/*
 * Shows dialog_pay as a DialogFragment and reports to one OnPayListener, either a tap on the
 * forget link or the password once the field holds exactly six characters. Both paths dismiss the
 * dialog before calling the listener. The listener is used without a null check, so
 * setOnPayListener must be called before show, or a tap throws NullPointerException.
 */
package com.jalrotro.ffyp.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrotro.ffyp.R;

/**
 * Asks for the six-digit pay password; "忘记密码？" leads to its recovery.
 */
public class PayDialog extends DialogFragment {

    private OnPayListener onPayListener;

    public interface OnPayListener {
        void onPayPwdForget();

        void onPasswordInput(String pwd);
    }

    public PayDialog setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
        return this;
    }

    /**
     * Uses the fragment's child manager and the tag PayDialog, so callers can find the shown
     * dialog through that fragment by this tag.
     */
    public void show(Fragment fragment) {
        show(fragment.getChildFragmentManager(), "PayDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay, container, false);
        view.findViewById(R.id.tv_forget).setOnClickListener(v -> {
            dismiss();
            onPayListener.onPayPwdForget();
        });
        ((EditText) view.findViewById(R.id.et_pay_pwd)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String pwd) {
                // Fires as the length reaches six, for example on the sixth typed digit. Input
                // that jumps straight past six, such as a seven-character paste, never submits.
                if (pwd.length() == 6) {
                    dismiss();
                    onPayListener.onPasswordInput(pwd);
                }
            }
        });
        return view;
    }
}
