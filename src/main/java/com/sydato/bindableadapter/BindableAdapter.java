/*
 * Keeps a list that only grows and inflates one layout for every row. Binding casts the row's root
 * view to its Bindable type and hands it the item at that position.
 */
package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of objects, each shown by a view inflated from one layout whose root is the Bindable
 * view V.
 */
public class BindableAdapter<T, V extends View & Bindable<T>> extends RecyclerView.Adapter<BindableViewHolder<T, V>> {
    private final int layout;
    private final List<T> items = new ArrayList<>();

    public BindableAdapter(@LayoutRes int layout) {
        this.layout = layout;
    }

    public void addItems(List<T> items) {
        int start = this.items.size();
        this.items.addAll(items);
        // Here items is the argument: with 3 rows and 2 added, rows 3 and 4 are announced.
        notifyItemRangeInserted(start, items.size());
    }

    @NonNull
    @Override
    public BindableViewHolder<T, V> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is not attached to parent, which only supplies layout params; viewType is
        // ignored because all rows share one layout.
        return new BindableViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BindableViewHolder<T, V> holder, int position) {
        onBindBindableViewHolder(holder, items.get(position));
    }

    /**
     * The layout's root must implement Bindable<T>, or the cast fails when the row is bound.
     */
    @SuppressWarnings("unchecked")
    public void onBindBindableViewHolder(BindableViewHolder<T, V> bindableViewHolder, T item) {
        ((V) bindableViewHolder.itemView).bindObject(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
