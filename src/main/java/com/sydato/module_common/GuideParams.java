package com.sydato.module_common;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Which guide a screen opens, carried in its intent extras or fragment arguments.
 */
public class GuideParams {
    private static final String GUIDE_ID = "guide_id";

    private final long guideId;

    public GuideParams(long guideId) {
        this.guideId = guideId;
    }

    /**
     * @throws IllegalArgumentException when the bundle names no guide
     */
    public GuideParams(Bundle bundle) {
        // Checked first because getLong returns 0 for a missing key, which would pass as an id.
        if (bundle == null || !bundle.containsKey(GUIDE_ID)) {
            throw new IllegalArgumentException("No guide id in " + bundle);
        }
        this.guideId = bundle.getLong(GUIDE_ID);
    }

    /**
     * @return the guide, or null when no guide with this id is on the device
     */
    public Guide getGuide() {
        // The lookup takes an int, so the id is narrowed; ids beyond int range would wrap.
        return GuideSet.get().getDownloadedWithId((int) guideId);
    }

    public void setAsExtras(Intent intent) {
        intent.putExtra(GUIDE_ID, guideId);
    }
}
