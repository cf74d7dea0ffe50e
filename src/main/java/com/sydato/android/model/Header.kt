package com.sydato.android.model

/**
 * The sticky header of a row: its text, and the id that rows under the same header share.
 */
class Header(@JvmField val text: String, @JvmField val id: Int)
