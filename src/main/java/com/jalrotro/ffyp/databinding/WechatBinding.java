package com.jalrotro.ffyp.databinding;

import android.view.View;

import com.jalrotro.ffyp.R;

/**
 * Holds no views; it only hands the page's listener to the copy_wechat view.
 */
public class WechatBinding extends ViewDataBinding {

    public WechatBinding(View root) {
        super(root);
    }

    public void setClick(View.OnClickListener click) {
        setOnClick(click, R.id.copy_wechat);
    }
}
