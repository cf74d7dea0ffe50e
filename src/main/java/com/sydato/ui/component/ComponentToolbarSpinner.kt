/*
 * A ComponentSpinner whose selected-item view is inflated from a header layout, with its text and
 * the spinner's own background tinted in the navbar text colour.
 */
package com.sydato.ui.component

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.sydato.ui.R
import com.sydato.ui.util.AppThemeUtil

class ComponentToolbarSpinner(context: Context, attrs: AttributeSet) : ComponentSpinner(context, attrs) {

    override fun setChoices(context: Context, choices: List<String>) {
        adapter = ToolbarSpinnerAdapter(context, R.layout.header_spinner_item_drop_down, choices)
    }

    inner class ToolbarSpinnerAdapter(context: Context, val resourceId: Int, list:
    List<String>) :
            ArrayAdapter<String>(context, resourceId, list) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated on every call; convertView is not reused and no parent is
            // given for layout params.
            val rowView = LayoutInflater.from(context).inflate(resourceId, null, false)
            val color = AppThemeUtil.getColor(context, R.color.navbar_text_main)
            val textView = rowView.findViewById<TextView>(R.id.header)
            textView.text = getItem(position)
            textView.setTextColor(color)
            // Here background belongs to the outer spinner, so each call tints the spinner's own
            // background drawable.
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            return rowView
        }
    }
}
