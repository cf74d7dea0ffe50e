/*
 * Shows a meeting status as either a tinted circular icon or an indeterminate spinner within one
 * frame. setState runs four helpers in a fixed order: two set the visibility of the image and the
 * spinner, one picks the image's background drawable, and the last tints that background. Tinting
 * has to come after the drawable step because it tints whatever background is set at that moment.
 * For LOADING the image is hidden, and its last drawable and tint are kept.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sydato.android.R
import com.sydato.ui.component.ComponentProgressIndeterminate
import com.sydato.ui.util.AppThemeUtil

class MeetingStatusImageView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    fun setState(state: MeetingStatus) {
        setImageVisibility(state)
        setLoadingVisibility(state)
        setDrawable(state)
        // Runs after setDrawable so that the tint applies to the drawable just loaded.
        setTint(state)
    }

    private fun setImageVisibility(status: MeetingStatus) {
        when (status) {
            // Every status except LOADING shows the image, so the image and the spinner are never
            // visible together.
            MeetingStatus.ACCEPTED_STATUS,
            MeetingStatus.REJECTED_STATUS,
            MeetingStatus.PENDING_STATUS,
            MeetingStatus.OWNER_STATUS
            -> findViewById<ImageView>(R.id.image).visibility = View.VISIBLE

            else -> findViewById<ImageView>(R.id.image).visibility = View.GONE
        }
    }

    private fun setLoadingVisibility(status: MeetingStatus) {
        when (status) {
            MeetingStatus.LOADING_STATUS -> findViewById<ComponentProgressIndeterminate>(R.id.spinner).visibility = View.VISIBLE
            else -> findViewById<ComponentProgressIndeterminate>(R.id.spinner).visibility = View.GONE
        }
    }

    /**
     * OWNER reuses the check icon from ACCEPTED. LOADING falls to the else branch and keeps the
     * earlier background.
     */
    private fun setDrawable(status: MeetingStatus) {
        when (status) {
            MeetingStatus.ACCEPTED_STATUS,
            MeetingStatus.OWNER_STATUS
            -> findViewById<ImageView>(R.id.image).background = context.getDrawable(R.drawable.ic_check_encircled_filled_24)

            MeetingStatus.REJECTED_STATUS -> findViewById<ImageView>(R.id.image).background = context.getDrawable(R.drawable.ic_cancel_encircled_filled_24)
            MeetingStatus.PENDING_STATUS -> findViewById<ImageView>(R.id.image).background = context.getDrawable(R.drawable.ic_question_encircled_filled_24)
            else -> Unit
        }
    }

    /**
     * The colours follow the drawable choice: success for ACCEPTED and OWNER, danger for REJECTED,
     * and the secondary icon colour for PENDING.
     */
    private fun setTint(status: MeetingStatus) {
        when (status) {
            MeetingStatus.ACCEPTED_STATUS,
            MeetingStatus.OWNER_STATUS
            -> findViewById<ImageView>(R.id.image).background.setTint(AppThemeUtil.getColor(context, R.color.success_primary))

            MeetingStatus.REJECTED_STATUS -> findViewById<ImageView>(R.id.image).background.setTint(AppThemeUtil.getColor(context, R.color.danger_primary))
            MeetingStatus.PENDING_STATUS -> findViewById<ImageView>(R.id.image).background.setTint(AppThemeUtil.getColor(context, R.color.app_bgd_icon_secondary))
            else -> Unit
        }
    }

    /**
     * Each constant carries a display string, but nothing in this class reads it.
     */
    enum class MeetingStatus(val status: String) {
        ACCEPTED_STATUS("Accepted"),
        REJECTED_STATUS("Rejected"),
        PENDING_STATUS("Pending"),
        OWNER_STATUS("Owner"),
        LOADING_STATUS("Loading")
    }
}
