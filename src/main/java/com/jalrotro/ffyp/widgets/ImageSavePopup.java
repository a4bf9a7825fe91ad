/*
 * Inflates popup_image_save as the content of a focusable PopupWindow with a caller-given size and
 * elevation. findView searches only that content, which is how callers reach the popup's buttons.
 */
package com.jalrotro.ffyp.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.jalrotro.ffyp.R;

/**
 * The "保存图片" popup over a long-pressed image.
 */
public class ImageSavePopup extends PopupWindow {

    public ImageSavePopup(Context context, int elevation, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_image_save, null), width, height, true);
        setElevation(elevation);
    }

    public View findView(int id) {
        return getContentView().findViewById(id);
    }
}
