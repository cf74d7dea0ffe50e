/*
 * A centred text view that shows its date and carries a selected state drawn in bold.
 */
package com.sydato.android.schedule.picker.ui.day

import android.content.Context
import android.graphics.Typeface
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import org.joda.time.LocalDate

/**
 * The tab of one day in the short picker: its weekday and date, bold when selected.
 */
class ScheduleTabView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    var date: LocalDate? = null
        set(value) {
            field = value
            // toDate() gives the date's midnight in the default zone. The flags ask for an
            // abbreviated weekday and month and no year, in the locale's format; a null date
            // clears the text.
            text = value?.let { DateUtils.formatDateTime(context, it.toDate().time, FLAGS) }
        }

    init {
        gravity = Gravity.CENTER
        // Every tab starts out unselected, in the normal typeface.
        setTabSelected(false)
    }

    fun setTabSelected(selected: Boolean) {
        // The view's selected state drives any state-list colours, and the bold typeface follows
        // it.
        isSelected = selected
        setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    companion object {
        private const val FLAGS = DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY or
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_NO_YEAR
    }
}
