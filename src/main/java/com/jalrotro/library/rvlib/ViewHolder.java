/*
 * getBinding builds the binding on first use and caches it, so rebinding the same holder reuses
 * it. The cast to B is unchecked, so asking for the wrong type fails only where the caller uses
 * the result.
 */
package com.jalrotro.library.rvlib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds an item view and its binding: the class that the layout's root tag names, made from the view.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private Object binding;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <B> B getBinding() {
        if (binding == null) {
            try {
                binding = Class.forName((String) itemView.getTag()).getConstructor(View.class).newInstance(itemView);
            } catch (ReflectiveOperationException e) {
                // A tag that names no loadable class with a View constructor ends here; a null or
                // non-String tag fails before this catch.
                throw new IllegalStateException(e);
            }
        }
        return (B) binding;
    }
}
