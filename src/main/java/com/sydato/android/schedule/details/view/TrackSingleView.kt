/*
 * Row showing a session's only colored track: its name plus a 16dp circle icon. Tapping the row
 * opens the schedule for that track. On attach it loads the tracks the same way TrackRecyclerView
 * does and shows itself only when there is exactly one, so the two views split the cases between
 * them.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.themeable.GBLinearLayout
import com.sydato.util.DimensionUtil

class TrackSingleView(context: Context, attrs: AttributeSet) : GBLinearLayout(context, attrs), View.OnClickListener {

    /**
     * Set only when exactly one track exists. onClick reads it, and the click listener is attached
     * only in that same branch.
     */
    lateinit var track: GuideTrack

    private fun getColor(guideTrack: GuideTrack): Int {
        // Any exception from parsing, such as a malformed hex string, falls back to white instead
        // of failing the attach.
        return try {
            Color.parseColor(guideTrack.hexValue)
        } catch (ignored: Exception) {
            Color.WHITE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val context = context as SessionDetailsContext
        val session = context.session
        val daoSession = Persistence.GUIDE_SESSION.get(context.guide.id)
        val tracks: List<GuideTrack> = ScheduleUtil.getColoredTracks(session, daoSession.guideTrackDao)

        if (tracks.size == 1) {
            this.track = tracks[0]
            this.findViewById<TextView>(R.id.name).text = track.name
            this.findViewById<ImageView>(R.id.icon).setImageDrawable(TrackCircleBuilder(context, getColor(this.track), DimensionUtil.dpToPx(context, 16f)).build())
            this.setOnClickListener(this)

            this.visibility = View.VISIBLE
        } else {
            this.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        ScheduleActivity.start(context, this.track)
    }
}
