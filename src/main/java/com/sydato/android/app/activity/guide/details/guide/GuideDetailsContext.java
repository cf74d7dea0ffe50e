package com.sydato.android.app.activity.guide.details.guide;

/**
 * Marks the activity showing a guide's own details, where descriptions show in full.
 */
public interface GuideDetailsContext {
}
