/*
 * Shows a form for a user-made schedule item of the current guide. On save, it checks the title,
 * the day (yyyy-MM-dd) and the start and end times. It stores the item locally, sends it to the
 * server when signed in, and finishes with "createdDate" set to the item's day.
 */
package com.sydato.android.schedule.adhoc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.GuidebookDatabase;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * A form for an item of the user's own on their schedule of a guide: a title, a day and its
 * times. Saving keeps it and returns its day as "createdDate" (yyyy-MM-dd).
 */
public class CreateAdHocEventActivity extends GuideActivity {

    /**
     * Puts the guide's params in the intent's extras for the guide activity to pick up.
     */
    public static Intent makeIntent(Context context, int guideId) {
        Intent intent = new Intent(context, CreateAdHocEventActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_adhoc_event);
        setTitle(R.string.NEW_ADHOC_ITEM);
        // Nothing is saved until the save button is tapped.
        findViewById(R.id.adHocSave).setOnClickListener(v -> save());
    }

    private String text(int id) {
        // Every field is trimmed, so a title of only spaces counts as empty.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void save() {
        AdHocScheduleItem item = new AdHocScheduleItem();
        LocalDate date;
        try {
            // An empty title is thrown as the same exception as a bad date or time, so every
            // invalid field ends in the one toast below.
            if (TextUtils.isEmpty(text(R.id.adHocTitle))) {
                throw new IllegalArgumentException();
            }
            // Joda parses ISO text and throws IllegalArgumentException on anything else. A bad
            // date, start or end leaves the form open with nothing stored.
            date = LocalDate.parse(text(R.id.adHocDate));
            // Start and end both fall on the chosen day. toDate turns the local time into an
            // instant in the device's default time zone.
            item.setStartTime(date.toLocalDateTime(LocalTime.parse(text(R.id.adHocStart))).toDate());
            item.setEndTime(date.toLocalDateTime(LocalTime.parse(text(R.id.adHocEnd))).toDate());
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, R.string.ADHOC_INVALID, Toast.LENGTH_LONG).show();
            // The return keeps date definitely assigned after the try, because only a successful
            // try reaches the code below.
            return;
        }
        item.setTitle(text(R.id.adHocTitle));
        item.setGuideId(getGuide().getGuideId());
        item.setProductIdentifier(getGuide().getProductIdentifier());
        item.setAllDay(false);
        item.setReminderMinutesBefore(0);
        // Stored locally before the server sync, so the item exists on the device whatever the
        // sync does.
        new GuidebookDatabase(this).newAppSession().getAdHocScheduleItemDao().insert(item);
        AdHocScheduleUtil.syncUp(this, item);
        // LocalDate.toString gives the day in yyyy-MM-dd form.
        setResult(Activity.RESULT_OK, new Intent().putExtra("createdDate", date.toString()));
        finish();
    }
}
