package com.sydato.android.app.activity.guide.details

/**
 * The links of a session, read from its link string (JSON).
 */
class Link(val videoUrl: String?)
