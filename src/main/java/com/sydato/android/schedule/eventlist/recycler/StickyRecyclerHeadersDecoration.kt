/*
 * Header views are built on first use, one per header id, and kept in headers. getItemOffsets
 * leaves a gap above the first row of each group, and onDrawOver paints the headers into those
 * gaps after the rows are drawn. The top visible row always gets its group's header, even in the
 * middle of a group, held at the top and pushed up by the next group's header.
 */
package com.sydato.android.schedule.eventlist.recycler

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Draws each group's header above its first row; the header of the group at the top stays there
 * until the next header pushes it out.
 */
class StickyRecyclerHeadersDecoration(adapter: StickyRecyclerHeadersAdapter<*>) : RecyclerView.ItemDecoration() {
    /**
     * The cast lets header() hand a plain ViewHolder back to onBindHeaderViewHolder; that holder
     * always comes from the same adapter's onCreateHeaderViewHolder.
     */
    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>
    /**
     * One built view per header id, kept for the decoration's life, so a later row with the same
     * id reuses the first binding.
     */
    private val headers = HashMap<Long, View>()

    /**
     * With header ids 1, 1, 2, positions 0 and 2 start groups and position 1 does not.
     */
    private fun startsGroup(position: Int) = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    private fun header(parent: RecyclerView, position: Int): View = headers.getOrPut(adapter.getHeaderId(position)) {
        val holder = adapter.onCreateHeaderViewHolder(parent)
        adapter.onBindHeaderViewHolder(holder, position)
        val header = holder.itemView
        // The width is exact to the list and the height is unspecified, so the header takes its
        // natural height; laying it out at the origin lets onDrawOver place it by translating the
        // canvas.
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        header
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Rows being removed report NO_POSITION and get no gap.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = header(parent, position).height
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Every child except the first is skipped unless it starts a group; the first child is
            // drawn whatever its position in the group.
            if (position == RecyclerView.NO_POSITION || i > 0 && !startsGroup(position)) continue
            val header = header(parent, position)
            var top = child.top - header.height
            if (i == 0) {
                // Holding the top at 0 keeps the header stuck while its group scrolls under it.
                top = maxOf(0, top)
                for (j in 1 until parent.childCount) {
                    val next = parent.getChildAt(j)
                    val nextPosition = parent.getChildAdapterPosition(next)
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)) {
                        // The header must end where the next group's header begins: with both
                        // headers 40 tall and the next row's top at 70, the next header starts at
                        // 30, so top = min(0, 30 − 40) = −10 and the header slides 10 px out.
                        top = minOf(top, next.top - header(parent, nextPosition).height - header.height)
                        break
                    }
                }
            }
            // Save and restore keep the translation from reaching later draws.
            canvas.save()
            canvas.translate(0f, top.toFloat())
            header.draw(canvas)
            canvas.restore()
        }
    }
}
