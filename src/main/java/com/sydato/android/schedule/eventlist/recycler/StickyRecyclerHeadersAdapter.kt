package com.sydato.android.schedule.eventlist.recycler

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows come in groups under a header; rows of a group share its header id.
 */
interface StickyRecyclerHeadersAdapter<VH : RecyclerView.ViewHolder> {
    /**
     * Consecutive rows with the same id form one group; a change of id starts a new header.
     */
    fun getHeaderId(position: Int): Long

    fun onCreateHeaderViewHolder(parent: ViewGroup): VH

    fun onBindHeaderViewHolder(holder: VH, position: Int)
}
