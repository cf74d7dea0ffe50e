/*
 * The id R.id.app_bgd_dim links the two calls: applyAppBgdDim adds a full-size view with that id
 * as the last child of the content frame, so it draws over everything else, and clearDim finds the
 * view by that same id to remove it.
 */
package com.sydato.ui.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.sydato.ui.R

/**
 * Dims an activity's content under a popup with a view laid over it; applying it twice lays one.
 */
object DimBackgroundUtil {

    fun applyAppBgdDim(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (content.findViewById<View>(R.id.app_bgd_dim) == null) {
            val dim = View(activity)
            dim.id = R.id.app_bgd_dim
            dim.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_bgd_dim))
            content.addView(dim, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun clearDim(activity: Activity?) {
        // A null activity returns here at once, so clearDim does nothing.
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.findViewById<View>(R.id.app_bgd_dim)?.let { content.removeView(it) }
    }
}
