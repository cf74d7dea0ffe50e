/*
 * Carries one event reminder through an Android Intent: toExtras writes each field under a fixed
 * extra key and fromExtras rebuilds an alert from those same keys, so the key constants must stay
 * matched on both sides.
 */
package com.sydato.persistence.events;

import android.content.Intent;

/**
 * The reminder of one event, carried to the reminder receiver in the alarm's intent extras.
 */
public class EventAlert {
    /**
     * Extra keys shared by toExtras and fromExtras; renaming one makes fromExtras fall back to its
     * default for that field.
     */
    private static final String TITLE = "eventTitle";
    private static final String PRODUCT_IDENTIFIER = "productIdentifier";
    private static final String ID = "id";
    private static final String EVENT_ID = "eventId";
    private static final String GUIDE_ID = "guideId";
    private static final String AD_HOC = "adHoc";

    private final String title;
    private final String productIdentifier;
    private final int id;
    private final int eventId;
    private final Integer guideId;
    private final boolean adHoc;

    public EventAlert(String title, String productIdentifier, int id, int eventId, Integer guideId, boolean adHoc) {
        this.title = title;
        this.productIdentifier = productIdentifier;
        this.id = id;
        this.eventId = eventId;
        this.guideId = guideId;
        this.adHoc = adHoc;
    }

    /**
     * Missing extras fall back to defaults: the two strings to null, the three ints to 0 and adHoc
     * to false, so an intent without GUIDE_ID yields guideId 0 rather than null.
     */
    public static EventAlert fromExtras(Intent intent) {
        return new EventAlert(intent.getStringExtra(TITLE), intent.getStringExtra(PRODUCT_IDENTIFIER),
                intent.getIntExtra(ID, 0), intent.getIntExtra(EVENT_ID, 0), intent.getIntExtra(GUIDE_ID, 0),
                intent.getBooleanExtra(AD_HOC, false));
    }

    public void toExtras(Intent intent) {
        intent.putExtra(TITLE, title);
        intent.putExtra(PRODUCT_IDENTIFIER, productIdentifier);
        intent.putExtra(ID, id);
        intent.putExtra(EVENT_ID, eventId);
        intent.putExtra(GUIDE_ID, guideId.intValue());
        intent.putExtra(AD_HOC, adHoc);
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
