/*
 * Shows a list of tracks as filter item rows, each drawn checked, and hands the track of a tapped
 * row to the listener.
 */
package com.sydato.android.schedule.details.adapter

import com.sydato.android.R
import com.sydato.android.schedule.filter.FilterItemView
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.persistence.guide.GuideTrack

class TrackMultiViewAdapter(tracks: List<GuideTrack>, val listener: Listener): BindableAdapter<GuideTrack, FilterItemView>(R.layout.schedule_detail_filter_item) {
    init {
        addItems(tracks)
    }

    override fun onBindBindableViewHolder(bindableViewHolder: BindableViewHolder<GuideTrack, FilterItemView>, track: GuideTrack) {
        super.onBindBindableViewHolder(bindableViewHolder, track)

        (bindableViewHolder.itemView as FilterItemView).setChecked(true)

        // Each bind replaces the click listener, so a recycled row reports the track it now shows
        // and not an earlier one.
        bindableViewHolder.itemView.setOnClickListener { listener.onTrackItemClicked(track) }
    }

    interface Listener {
        fun onTrackItemClicked(track: GuideTrack)
    }
}
