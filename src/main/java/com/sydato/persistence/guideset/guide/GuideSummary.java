/*
 * Reads a guide's time zone and its optional first and last day from the guide.json object when
 * the guide is loaded.
 */
package com.sydato.persistence.guideset.guide;

import java.util.Date;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When and where a guide's event takes place: its time zone and its first and last day, if known.
 */
public class GuideSummary {
    public final DateTimeZone dateTimeZone;
    private final Date startDate;
    private final Date endDate;

    GuideSummary(JSONObject json) throws JSONException {
        // A missing "timezone" key throws JSONException, and an unknown zone id makes
        // DateTimeZone.forID throw IllegalArgumentException.
        dateTimeZone = DateTimeZone.forID(json.getString("timezone"));
        // LocalDate.toDate gives midnight of that day in the device's default time zone, not in
        // dateTimeZone.
        startDate = json.has("start_date") ? LocalDate.parse(json.getString("start_date")).toDate() : null;
        endDate = json.has("end_date") ? LocalDate.parse(json.getString("end_date")).toDate() : null;
    }

    public boolean hasStartDate() {
        return startDate != null;
    }

    public boolean hasEndDate() {
        return endDate != null;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
