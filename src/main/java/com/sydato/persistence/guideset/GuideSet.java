package com.sydato.persistence.guideset;

import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The guides downloaded to the device, by guide id.
 */
public class GuideSet implements Iterable<Guide> {
    private static final GuideSet DOWNLOADED = new GuideSet();

    private final Map<Integer, Guide> guides = new LinkedHashMap<>();

    public static GuideSet get() {
        return DOWNLOADED;
    }

    /**
     * Adds a guide, or replaces and closes the one with the same id.
     */
    public synchronized void add(Guide guide) {
        Guide replaced = guides.put(guide.getGuideId(), guide);
        if (replaced != null && replaced != guide) {
            replaced.close();
        }
    }

    public synchronized Guide getDownloadedWithId(int guideId) {
        return guides.get(guideId);
    }

    @Override
    public synchronized Iterator<Guide> iterator() {
        return new ArrayList<>(guides.values()).iterator();
    }
}
