package com.sydato.bindableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the Bindable view V that shows one object T of a BindableAdapter.
 */
public class BindableViewHolder<T, V> extends RecyclerView.ViewHolder {

    /**
     * V is not checked here. The adapter casts itemView when binding.
     */
    public BindableViewHolder(View itemView) {
        super(itemView);
    }
}
