/*
 * A RecyclerView with nested scrolling turned off that shows quick-info items in a two-column
 * grid. setAdapter builds the layout manager and the adapter from the same array, so the span rule
 * and the shown items always match.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.model.QuickInfoItem

open class QuickInfoView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    /**
     * columnsToOccupy also serves as the grid's span count: LIST_ITEM's 2 is the total number of
     * columns.
     */
    enum class ViewType(val columnsToOccupy: Int) {
        GRID_ITEM(1), LIST_ITEM(2)
    }

    init {
        setNestedScrollingEnabled(false)
    }

    fun setAdapter(quickInfo: Array<QuickInfoItem>) {
        var layoutManager = GridLayoutManager(context, ViewType.LIST_ITEM.columnsToOccupy)

        // A trailing item left alone in its row takes the full width
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, with 5 items position 4 spans 2 columns and positions 0 to 3 span 1
                // each. With 4 items, every position spans 1.
                return if (quickInfo.size % 2 == 1 && position == quickInfo.size - 1) {
                    ViewType.LIST_ITEM.columnsToOccupy
                } else {
                    ViewType.GRID_ITEM.columnsToOccupy
                }
            }
        }

        setLayoutManager(layoutManager)

        adapter = QuickInfoAdapter(context, quickInfo)
    }
}
