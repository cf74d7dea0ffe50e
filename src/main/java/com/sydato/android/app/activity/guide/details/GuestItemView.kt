/*
 * Binds one Guest row: the name goes to its text view, and the MeetingStatus with the same status
 * string sets the image. A status that matches none makes first throw.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.bindableadapter.Bindable

class GuestItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Bindable<Guest> {

    override fun bindObject(guest: Guest) {
        findViewById<TextView>(R.id.name).text = guest.name
        findViewById<MeetingStatusImageView>(R.id.meetingStatus).setState(MeetingStatusImageView.MeetingStatus.values().first { it.status == guest.status })
    }
}
