package com.sydato.android.spaces;

import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.Space;

/**
 * An analytics event about a space, carrying the space's uid and name when there is one.
 */
public class SpaceTrackerEventBuilder extends TrackerEventBuilder {

    public SpaceTrackerEventBuilder(Space space, String event) {
        setEvent(event);
        // A null space still yields the event, only without the space properties.
        if (space != null) {
            addProperty("space_uid", space.getUid());
            addProperty("space_name", space.getName());
        }
    }
}
