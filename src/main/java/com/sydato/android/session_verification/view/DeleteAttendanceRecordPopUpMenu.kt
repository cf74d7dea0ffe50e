package com.sydato.android.session_verification.view

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.sydato.android.R
import com.sydato.ui.util.ShapeBuilder

class DeleteAttendanceRecordPopUpMenu(
        private val container: View,
        private val anchor: View
) {

    fun show(listener: DeletePressedListener) {
        val context = container.context
        val density = context.resources.displayMetrics.density
        val view = LayoutInflater.from(context).inflate(R.layout.view_delete_attendance_record, null)
        val pop = PopupWindow(context)
        val deleteButton: View = view.findViewById(R.id.removeRecord)
        deleteButton.setOnClickListener {
            // Disabled at once so a second tap before dismissal cannot report delete twice.
            deleteButton.isEnabled = false
            listener.onDeletePressed()
            pop.dismiss()
        }

        pop.contentView = view
        pop.width = ViewGroup.LayoutParams.WRAP_CONTENT
        pop.height = ViewGroup.LayoutParams.WRAP_CONTENT
        pop.isFocusable = true

        val background = ShapeDrawable(ShapeBuilder.rect().build())

        background.paint.color = Color.TRANSPARENT
        pop.setBackgroundDrawable(background)

        pop.animationStyle = R.style.Animations_PopUpMenu

        val actionButtonSize = (88 * density).toInt()
        // Assumes the container's parent is a View; the popup is placed relative to that parent's
        // height.
        val containerHeight = (container.parent as View).height
        // Where the pop-up's top would fall if shown straight below the anchor, in the parent's
        // coordinates.
        val popDownY = container.y + anchor.y + anchor.height

        // Shift the pop-up up when it would reach into the space kept free at the bottom
        val xOffset = 0
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // When its bottom would fall inside the bottom 88 dp, the offset is negative and lifts the
        // pop-up to end at the band's top edge; for example, with parent height 1000, a 264 px
        // band, popDownY 600 and a 200 px pop-up, the offset is -64. Otherwise it overlaps the
        // anchor by 8 dp.
        val yOffset =
                if (popDownY + view.measuredHeight > (containerHeight - actionButtonSize)) {
                    (containerHeight - actionButtonSize - (popDownY + view.measuredHeight)).toInt()
                } else {
                    -(8 * density).toInt()
                }
        pop.showAsDropDown(anchor, xOffset, yOffset, Gravity.BOTTOM)
    }

    interface DeletePressedListener {
        fun onDeletePressed()
    }
}
