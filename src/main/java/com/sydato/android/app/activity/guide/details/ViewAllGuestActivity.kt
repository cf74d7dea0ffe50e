/*
 * Lists the guests of a schedule item on a screen built on GuideActivity. startActivity puts the
 * schedule item id and the guide params into the intent. onCreate reads the id back and hands it
 * to AllGuestView along with the inherited guide. When the layout has a toolbar, onCreate also
 * makes it the action bar, with a cancel-style back icon.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.sydato.android.R
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.ui.util.ActionBarUtil

class ViewAllGuestActivity : GuideActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_guests)

        val bundle = intent.extras

        // Bundle.getLong returns 0 when the key is missing, so the id is null only when the intent
        // has no extras at all.
        val scheduleItemId: Long? = if (bundle != null) bundle.getLong(SCHEDULE_ITEM_ID) else null

        if (scheduleItemId != null) {
            findViewById<AllGuestView>(R.id.allGuestView).onCreate(scheduleItemId, guide)
        } else {
            findViewById<AllGuestView>(R.id.allGuestView).onCreate(null, guide)
        }

        // The toolbar is optional in the layout, and the title and action bar are set only when it
        // exists.
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.ADHOC_SESSION_GUESTS)
            setSupportActionBar(findViewById(R.id.toolbar))
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24, R.color.navbar_icon_primary)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (back) icon triggers back navigation. The method returns false either way, so
        // the event is never reported as handled.
        if (item.itemId == android.R.id.home) onBackPressed()

        return false
    }

    companion object {

        private val SCHEDULE_ITEM_ID = "SCHEDULE_ITEM_ID"

        fun startActivity(context: Context, guideId: Long, scheduleItemId: Long) {
            val intent = Intent(context, ViewAllGuestActivity::class.java)

            intent.putExtra(SCHEDULE_ITEM_ID, scheduleItemId)

            // The guide id goes into the same intent through GuideParams, next to the schedule
            // item id.
            GuideParams(guideId).setAsExtras(intent)

            context.startActivity(intent)
        }
    }
}
