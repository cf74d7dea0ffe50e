/*
 * Reads strings from Android resources; the vararg form formats them with the given arguments.
 */
package com.sydato.common.presenter_utils

import android.content.res.Resources

class ResourceStrings(private val resources: Resources) : Strings {

    override fun getString(id: Int): String = resources.getString(id)

    override fun getString(id: Int, vararg args: Any): String = resources.getString(id, *args)
}
