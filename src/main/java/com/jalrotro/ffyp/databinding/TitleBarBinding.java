package com.jalrotro.ffyp.databinding;

import android.view.View;
import android.widget.TextView;

import com.jalrotro.ffyp.R;

/**
 * Binds the shared title bar layout. Other bindings wrap the included bar's root in it, and
 * TitleHelper drives it.
 */
public class TitleBarBinding extends ViewDataBinding {
    public final View leftIcon;
    public final TextView leftText;
    public final TextView tvTitle;

    public TitleBarBinding(View root) {
        super(root);
        leftIcon = find(R.id.iv_left);
        leftText = find(R.id.tv_left);
        tvTitle = find(R.id.tv_title);
    }
}
