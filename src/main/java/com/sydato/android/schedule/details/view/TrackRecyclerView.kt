/*
 * Horizontal list of a session's colored tracks, shown only when the session has two or more. With
 * fewer, it hides itself, and the single-track case is drawn by TrackSingleView. Everything is
 * worked out in onAttachedToWindow: the session and guide come from the hosting context and the
 * tracks from the guide's database session. Tapping a track opens the schedule for that track.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.details.adapter.TrackMultiViewAdapter
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.ui.recyclerview.MarginItemDecoration

class TrackRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs),
        TrackMultiViewAdapter.Listener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The layout is set on every attach; the margin decoration is added once.
        this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val medium = resources.getDimensionPixelSize(R.dimen.base_h_padding_medium)
        val big = resources.getDimensionPixelSize(R.dimen.base_h_padding)
        if (itemDecorationCount == 0) addItemDecoration(MarginItemDecoration(medium, big, MarginItemDecoration.Orientation.HORIZONTAL))

        // The host context must implement SessionDetailsContext, or this cast throws.
        val context = context as SessionDetailsContext
        val session = context.session
        val daoSession = Persistence.GUIDE_SESSION.get(context.guide.id)
        val tracks: List<GuideTrack> = ScheduleUtil.getColoredTracks(session, daoSession.guideTrackDao)

        // A new adapter is built on every attach, so reattaching reloads the tracks from the
        // database.
        if (tracks.size > 1) {
            this.adapter = TrackMultiViewAdapter(tracks, this)
            this.visibility = View.VISIBLE
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * Called by TrackMultiViewAdapter, through its Listener, when a row is tapped.
     */
    override fun onTrackItemClicked(track: GuideTrack) {
        ScheduleActivity.start(context, track)
    }

}
