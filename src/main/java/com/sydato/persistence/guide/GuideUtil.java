package com.sydato.persistence.guide;

import android.content.Context;

import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

/**
 * Look-ups in a guide's own data.
 */
public class GuideUtil {

    /**
     * The name of the guide's first menu item (by rank) with the purpose, null when it has none.
     */
    public static String getFirstMenuItemNameWithPurpose(Context context, Guide guide, String purpose) {
        // This opens the guide's database on first use. In SQLite an ascending order puts NULL
        // ranks first, so an item without rank comes before ranked ones. Among equal ranks, which
        // item comes first is not fixed.
        List<GuideMenuItem> items = guide.getDatabase(context).getSession().getGuideMenuItemDao().queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq(purpose))
                .orderAsc(GuideMenuItemDao.Properties.Rank)
                .limit(1)
                .list();
        return items.isEmpty() ? null : items.get(0).getName();
    }
}
