/*
 * Loads a session's attendance records from the check-in API and lists each attendee with avatar
 * and name. Above the list, the number of records is shown against the session's maximum capacity
 * from the local guide database. Tapping a row opens a delete pop-up. Confirming it removes that
 * attendee's check-in and then calls load again, so both the count and the list are rebuilt from
 * the server's answer.
 */
package com.sydato.android.session_verification

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.session_verification.view.DeleteAttendanceRecordPopUpMenu
import com.sydato.android.session_verification.view.capacity.AttendanceRecordScanCapacityView
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.models.util.UserUtil
import com.sydato.module_common.activity.GuideActivity
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.CircularUserImageView

/**
 * The attendance record of gb://guide/<id>/attendance-record/?sessionId=: the session's capacity
 * and its checked-in attendees; tapping one offers to remove their record.
 */
class AttendanceRecordActivity : GuideActivity() {

    private val api = RetrofitProvider.newBuilderApi(CheckInApi::class.java)
    /**
     * This is read from the intent on each access and is 0 when the extra is absent; the key is
     * shared with SessionVerificationActivity.
     */
    private val sessionId get() = intent.getLongExtra(SessionVerificationActivity.SESSION_ID, 0)
    /**
     * The getter looks the view up each time, so it works only after setContentView.
     */
    private val records: ListView get() = findViewById(R.id.attendanceRecords)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_record)
        records.setOnItemClickListener { _, row, position, _ ->
            val user = records.adapter.getItem(position) as ScanAttendeeUser
            DeleteAttendanceRecordPopUpMenu(records, row).show(object : DeleteAttendanceRecordPopUpMenu.DeletePressedListener {
                override fun onDeletePressed() {
                    // load runs after any outcome, because onDone also calls back with null when
                    // the request fails.
                    api.unverify(sessionId, user.id).onDone { load() }
                }
            })
        }
        load()
    }

    private fun load() {
        // This is 0 when the session isn't in the local database or has no capacity. It is read
        // before the request starts and captured by the callback.
        val maxCapacity = guide.getDatabase(this).session.guideEventDao.load(sessionId)?.maxCapacity ?: 0
        api.records(sessionId).onDone { response ->
            val users = response?.body() ?: return@onDone
            findViewById<AttendanceRecordScanCapacityView>(R.id.recordCapacity).bindObject(SessionCapacityUpdate(users.size, maxCapacity))
            // A new adapter on each load drops the old rows entirely.
            records.adapter = object : ArrayAdapter<ScanAttendeeUser>(this, R.layout.view_attendance_record, users) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    // Recycled rows are reused; only avatar and name are rebound per position.
                    val row = convertView ?: layoutInflater.inflate(R.layout.view_attendance_record, parent, false)
                    val user = getItem(position)!!
                    row.findViewById<CircularUserImageView>(R.id.recordAvatar).setScanAttendeeUser(user)
                    row.findViewById<TextView>(R.id.recordName).text = UserUtil.getName(user.firstName, user.lastName)
                    return row
                }
            }
        }
    }
}
