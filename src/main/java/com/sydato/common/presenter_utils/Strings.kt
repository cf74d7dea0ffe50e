package com.sydato.common.presenter_utils

/**
 * String lookup for presenters, so they need no Android context.
 */
interface Strings {
    fun getString(id: Int): String

    /**
     * The overload with args is for strings that take format arguments.
     */
    fun getString(id: Int, vararg args: Any): String
}
