package com.sydato.persistence.migration;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * Hands a guide to the code that works on one guide's data.
 */
public class GuideGuideProvider {
    private final Guide guide;

    /**
     * The guide is kept as given, with no null check.
     */
    public GuideGuideProvider(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }
}
