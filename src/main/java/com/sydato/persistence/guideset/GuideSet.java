/*
 * Keeps the downloaded guides in one shared set keyed by guide id, in the order they were first
 * added; forSpace builds separate filtered sets from it. Access to a set's map is synchronized,
 * and iteration walks a copy, so a loop can run while other threads add or remove guides.
 */
package com.sydato.persistence.guideset;

import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpacesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The guides downloaded to the device, by guide id.
 */
public class GuideSet implements Iterable<Guide> {
    private static final GuideSet DOWNLOADED = new GuideSet();

    /**
     * A LinkedHashMap keeps first-insertion order, and replacing a guide under an existing id
     * keeps that guide's place.
     */
    private final Map<Integer, Guide> guides = new LinkedHashMap<>();

    public static GuideSet get() {
        return DOWNLOADED;
    }

    /**
     * The downloaded guides that belong to the space.
     */
    public static GuideSet forSpace(String spaceUid) {
        GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(SpacesManager.get().getContext());
        GuideSet set = new GuideSet();
        for (Guide guide : DOWNLOADED) {
            GuideToSpaceRelation relation = relations.getRelation(guide.getProductIdentifier());
            // A guide with no stored relation belongs to no space and is left out.
            if (relation != null && relation.getSpaces().contains(spaceUid)) {
                set.guides.put(guide.getGuideId(), guide);
            }
        }
        return set;
    }

    /**
     * Adds a guide, or replaces and closes the one with the same id.
     */
    public synchronized void add(Guide guide) {
        Guide replaced = guides.put(guide.getGuideId(), guide);
        // The identity check stops a re-added object from closing the guide that was just stored.
        if (replaced != null && replaced != guide) {
            replaced.close();
        }
    }

    public synchronized void remove(int guideId) {
        guides.remove(guideId);
    }

    public synchronized Guide getDownloadedWithId(int guideId) {
        return guides.get(guideId);
    }

    @Override
    public synchronized Iterator<Guide> iterator() {
        // The values are copied under the lock, so changes made after this call do not show in the
        // iterator.
        return new ArrayList<>(guides.values()).iterator();
    }
}
