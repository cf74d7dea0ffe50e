package com.sydato.android.controller;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.eventbus.Event;

import org.joda.time.LocalDate;

/**
 * Showing "now" on the schedule: the day to show, then, once its page is loaded, the scroll to
 * the current time, pending until a page has shown it.
 */
public class Now {
    /**
     * One pending day at a time; a new showNowTime replaces it.
     */
    private static LocalDate nowTimePending;

    /** The user asked for now: show today or the nearest day with sessions, and say so. */
    public static class ShowNowDateExplicit extends Event {
    }

    /** The schedule opens on now without a word. */
    public static class ShowNowDateImplicit extends Event {
    }

    /** The page of the pending day scrolls to the current time. */
    public static class ShowNowTime extends Event {
    }

    public static class BeforeEventException extends Exception {
    }

    public static class AfterEventException extends Exception {
    }

    /**
     * Marks the day's current time to be shown and tells the pages; fails when the day is before
     * or after the dates of the open guide.
     */
    public static void showNowTime(LocalDate date) throws BeforeEventException, AfterEventException {
        Guide guide = GlobalsUtil.GUIDE;
        // With no open guide, any day is accepted.
        if (guide != null) {
            GuideSummary summary = guide.getSummary();
            // Both bounds are inclusive: the start and end dates themselves pass. A missing date
            // leaves that side open.
            if (summary.hasStartDate() && date.isBefore(LocalDate.fromDateFields(summary.getStartDate()))) {
                throw new BeforeEventException();
            }
            if (summary.hasEndDate() && date.isAfter(LocalDate.fromDateFields(summary.getEndDate()))) {
                throw new AfterEventException();
            }
        }
        // Set before posting, so pages hearing ShowNowTime can ask isNowTimePending.
        nowTimePending = date;
        new ShowNowTime().post();
    }

    public static boolean isNowTimePending(LocalDate date) {
        // A null date is never pending, and nothing is pending after onNowTimeShown.
        return date != null && date.equals(nowTimePending);
    }

    /**
     * Called by the page that scrolled, so no other page scrolls for the same request.
     */
    public static void onNowTimeShown() {
        nowTimePending = null;
    }
}
