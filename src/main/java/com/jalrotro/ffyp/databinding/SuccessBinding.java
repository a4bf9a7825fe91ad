/*
 * Binds the success layout. ContainerActivity shows it for three page names: set password,
 * operator and submitted order. It has a title bar, a message, a description and a next button.
 */
package com.jalrotro.ffyp.databinding;

import android.view.View;
import android.widget.TextView;

import com.jalrotro.ffyp.R;

public class SuccessBinding extends ViewDataBinding {
    public final TitleBarBinding titleBar;
    public final TextView tvMessage;
    public final TextView tvDesc;
    public final TextView btnNext;

    public SuccessBinding(View root) {
        super(root);
        titleBar = new TitleBarBinding(find(R.id.title_bar));
        tvMessage = find(R.id.tv_message);
        tvDesc = find(R.id.tv_desc);
        btnNext = find(R.id.btn_next);
    }

    public void setClick(View.OnClickListener click) {
        setOnClick(click, R.id.btn_next);
    }
}
