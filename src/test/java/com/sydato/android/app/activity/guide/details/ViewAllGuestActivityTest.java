/*
 * Robolectric test that opens the guest list through ViewAllGuestActivity's companion starter from
 * a bare host activity. It then waits for the list to fill and checks each row's name, background
 * icon and hidden spinner.
 */
package com.sydato.android.app.activity.guide.details;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewAllGuestActivityTest {

    @Test
    public void listsTheGuestsOfAnAdHocItemWithTheirAnswers() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's shadow only records this intent, so it is taken back below and used to
        // build the real activity.
        ViewAllGuestActivity.Companion.startActivity(host, 101, 1);
        ViewAllGuestActivity activity = Robolectric.buildActivity(ViewAllGuestActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Guests", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        RecyclerView guests = activity.findViewById(R.id.allGuestView);
        // The rows appear only after main-looper work, so the loop sleeps and drains the looper
        // until a first child shows, giving up after 500 rounds, which is about five seconds of
        // sleep.
        for (int i = 0; guests.getChildCount() == 0 && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, guests.getChildCount());
        String[] names = {"Ana Ruiz", "Ben Okafor", "Chen Wei", "Dara Novak"};
        int[] icons = {R.drawable.ic_check_encircled_filled_24, R.drawable.ic_check_encircled_filled_24,
                R.drawable.ic_cancel_encircled_filled_24, R.drawable.ic_question_encircled_filled_24};
        for (int i = 0; i < 4; i++) {
            View row = guests.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
            View image = row.findViewById(R.id.image);
            assertEquals(View.VISIBLE, image.getVisibility());
            // Compares the resource id the row's background drawable was created from, so the
            // expected icon is checked by id rather than by pixels.
            assertEquals(icons[i], shadowOf(image.getBackground()).getCreatedFromResId());
            assertEquals(View.GONE, row.findViewById(R.id.spinner).getVisibility());
        }
    }
}
