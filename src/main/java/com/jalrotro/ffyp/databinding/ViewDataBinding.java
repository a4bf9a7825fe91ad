/*
 * Holds a layout's root and the two lookups that every binding builds on.
 */
package com.jalrotro.ffyp.databinding;

import android.view.View;

/**
 * Base of the layouts' bindings. No data-binding compiler runs here: each binding finds its views by
 * id, and its setters do what the layout's binding expressions would.
 */
public abstract class ViewDataBinding {

    public final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V find(int id) {
        // Unchecked, so the caller's field type decides the cast. A view of another type throws
        // ClassCastException at the assignment, and an absent id yields null.
        return (V) root.findViewById(id);
    }

    protected void setOnClick(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            // Every id must be present in the layout, since the found view is used without a null
            // check.
            root.findViewById(id).setOnClickListener(listener);
        }
    }
}
