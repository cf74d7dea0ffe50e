package com.sydato.android.model

/**
 * One entry of a session's quick info (JSON): a title, its text and the name of its icon in the
 * guide's bundle.
 */
class QuickInfoItem(val title: String, val content: String, val icon: String)
