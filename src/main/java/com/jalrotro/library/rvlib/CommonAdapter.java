/*
 * Keeps its own item list and hands view types, item layouts and binding to the two callbacks.
 * Both callbacks must be set before the RecyclerView asks for views, since each is called without
 * a null check. clear and addAll change the list and then refresh the whole view. getDatas returns
 * the live list, so edits made through it show only after a notify call. The binder gets only the
 * adapter position and reads the item from getDatas itself.
 */
package com.jalrotro.library.rvlib;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter whose item layouts come from a LayoutProvider and whose items an ItemBinder fills.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private final List<T> datas = new ArrayList<>();
    private LayoutProvider layoutProvider;
    /**
     * Typed on Integer because onBindViewHolder passes the adapter position, not the item.
     */
    private ItemBinder<Integer> itemBinder;

    public interface LayoutProvider {
        int getItemLayout(int viewType);

        int getItemViewType(int position);
    }

    public interface ItemBinder<P> {
        void bindItem(ViewHolder viewHolder, P position);
    }

    public CommonAdapter<T> setLayoutProvider(LayoutProvider layoutProvider) {
        this.layoutProvider = layoutProvider;
        return this;
    }

    public CommonAdapter<T> setItemBinder(ItemBinder<Integer> itemBinder) {
        this.itemBinder = itemBinder;
        return this;
    }

    public CommonAdapter<T> attachTo(RecyclerView recyclerView) {
        // Always installs a vertical LinearLayoutManager, which replaces any layout manager the
        // view already has.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
        return this;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        datas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Two steps pick the layout: position to type here, then type to layout in
        // onCreateViewHolder. For example, type 1 at position 0 inflates getItemLayout(1).
        return layoutProvider.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutProvider.getItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        itemBinder.bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
