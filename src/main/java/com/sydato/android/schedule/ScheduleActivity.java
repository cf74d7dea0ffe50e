package com.sydato.android.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.sydato.android.schedule.fragment.ScheduleContainerFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

/**
 * The schedule of a guide, or of one of its tracks ("tracks" and "title" in the intent). The
 * screen's menu item becomes the guide's current one: the Schedule item, or for a track a
 * "ScheduleTrack" item named after it. The guide's other menu items are in its options menu.
 */
public class ScheduleActivity extends GuideActivity {

    public static void start(Context context, GuideTrack track) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        // Uses the currently open guide's id.
        new GuideParams(GlobalsUtil.GUIDE_ID).setAsExtras(intent);
        // The track id goes in as a string.
        intent.putExtra(ScheduleContainerFragment.tracksKey, String.valueOf(track.getId()));
        intent.putExtra(ScheduleContainerFragment.titleKey, track.getName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuItemsPersistence menu = Persistence.MENU_ITEMS_PERSISTENCE.get(getGuide().getId());
        GuideMenuItem item = menu.getScheduleMenuItem();
        // Any track extra makes the current item a ScheduleTrack item named from the title extra,
        // replacing the Schedule item.
        if (getIntent().hasExtra(ScheduleContainerFragment.tracksKey)) {
            item = new GuideMenuItem();
            item.setName(getIntent().getStringExtra(ScheduleContainerFragment.titleKey));
            item.setPurpose("ScheduleTrack");
        }
        // Set on every creation, including recreation, so the current item always matches this
        // screen.
        menu.setCurrentItem(item);
        // After recreation the fragment manager restores the fragment, so it is added only the
        // first time.
        if (savedInstanceState == null) {
            ScheduleContainerFragment fragment = new ScheduleContainerFragment();
            // The fragment gets a copy of all the intent extras, including the tracks and title.
            fragment.setArguments(new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** The guide's menu items beyond Schedule and My Schedule, each opening its link. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (GuideMenuItem item : Persistence.MENU_ITEMS_PERSISTENCE.get(getGuide().getId()).getItems()) {
            // Items without a URL get no menu entry.
            if (item.getUrl() != null) {
                // Uses the item's id as the menu id and its rank as the order.
                menu.add(Menu.NONE, item.getId().intValue(), item.getRank(), item.getName()).setIntent(UriLauncher.getIntent(item.getUrl(), this));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
}
