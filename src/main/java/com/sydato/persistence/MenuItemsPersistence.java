/*
 * Loads a guide's menu items once, ordered by ascending rank, picks out the first Schedule item
 * and the first MySchedule item, and holds the item the user has open. The list and the picks are
 * fixed at construction, so a changed menu needs a new instance.
 */
package com.sydato.persistence;

import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;

import java.util.List;

/**
 * A guide's menu: its items, among them the Schedule and My Schedule items, and the item the
 * user has open now.
 */
public class MenuItemsPersistence {
    private static final String SCHEDULE = "Schedule";
    private static final String MY_SCHEDULE = "MySchedule";

    private final List<GuideMenuItem> items;
    private final GuideMenuItem scheduleMenuItem;
    private final GuideMenuItem myScheduleMenuItem;
    private GuideMenuItem currentItem;

    public MenuItemsPersistence(long guideId) {
        items = Persistence.GUIDE_SESSION.get(guideId).getGuideMenuItemDao().queryBuilder()
                .orderAsc(GuideMenuItemDao.Properties.Rank)
                .list();
        // Purposes match exactly and case-sensitively. With no match the getter returns null, and
        // with several matches the one earliest in rank order wins.
        scheduleMenuItem = firstWithPurpose(items, SCHEDULE);
        myScheduleMenuItem = firstWithPurpose(items, MY_SCHEDULE);
    }

    private static GuideMenuItem firstWithPurpose(List<GuideMenuItem> items, String purpose) {
        for (GuideMenuItem item : items) {
            if (purpose.equals(item.getPurpose())) {
                return item;
            }
        }
        return null;
    }

    public List<GuideMenuItem> getItems() {
        return items;
    }

    public GuideMenuItem getScheduleMenuItem() {
        return scheduleMenuItem;
    }

    public GuideMenuItem getMyScheduleMenuItem() {
        return myScheduleMenuItem;
    }

    public GuideMenuItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Not checked against items, so any item, or null, is accepted.
     */
    public void setCurrentItem(GuideMenuItem currentItem) {
        this.currentItem = currentItem;
    }
}
