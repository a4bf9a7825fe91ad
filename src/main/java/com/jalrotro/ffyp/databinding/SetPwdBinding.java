/*
 * Binds the set-password page: the password field, its clear icon and the next button.
 */
package com.jalrotro.ffyp.databinding;

import android.view.View;
import android.widget.EditText;

import com.jalrotro.ffyp.R;

public class SetPwdBinding extends ViewDataBinding {
    public final EditText etPassword;
    public final View ivClear;
    public final View btnNext;

    public SetPwdBinding(View root) {
        super(root);
        etPassword = find(R.id.et_password);
        ivClear = find(R.id.iv_clear);
        btnNext = find(R.id.btn_next);
    }

    /**
     * The next button and the clear icon share one listener, which receives the clicked view to
     * tell them apart.
     */
    public void setClick(View.OnClickListener click) {
        setOnClick(click, R.id.btn_next, R.id.iv_clear);
    }
}
