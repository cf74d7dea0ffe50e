/*
 * Robolectric tests that inflate the ui_components layout into an ObservableActivity and drive its
 * custom views: the loading button, the toolbar spinner, the relative date text and the sliding
 * snackbar. Time moves only when a test idles the main looper through idle, so every visibility,
 * scale or translation check reads the state after a known number of milliseconds. For the button,
 * a refused tap shows up in two ways: the vibrator starts, and the shared clicks counter stays the
 * same.
 */
package com.sydato.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.util.AppThemeUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class UiComponentsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity and a zero
     * click count. The instance initializer below runs after this field because initializers run
     * in source order.
     */
    private final ObservableActivity activity = Robolectric.buildActivity(ObservableActivity.class).setup().get();
    private int clicks;

    {
        activity.setContentView(R.layout.ui_components);
    }

    /** Lets time pass in frame-sized steps, so animations run through their frames. */
    private static void idle(long millis) {
        // Steps are 25 ms and the loop rounds up to the next multiple of 25. For example, idle(30)
        // runs two steps, which is 50 ms, while idle(0) runs none.
        for (long passed = 0; passed < millis; passed += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Whether a tap vibrated; lets the vibration run out. */
    private boolean tapVibrates(View view) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        view.performClick();
        // The vibrator is read before any looper time passes, so this catches the vibration the
        // click itself started. Without the 200 ms idle afterwards, the next call could still see
        // this vibration running.
        boolean vibrating = shadowOf(vibrator).isVibrating();
        idle(200);
        return vibrating;
    }

    private static int colorOf(View view) {
        // This throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void loadingButtonShowsSpinnerAndRefusesTapsWhileLoadingOrDisabled() {
        // Animation frames follow the clock.
        ShadowChoreographer.setPaused(true);
        ComponentLoadingButton button = activity.findViewById(R.id.loadingButton);
        button.setOnClickListener(v -> clicks++);
        // The test depends on child order. Indexes 0 and 1 are the danger and normal labels (see
        // the danger test), 2 is the coloured overlay and 3 is the spinner.
        View overlay = button.getChildAt(2);
        View spinner = button.getChildAt(3);
        // The Chameleon step handed the button the theme.
        assertEquals(AppThemeUtil.getCurrentTheme(activity).get(ThemeColor.APP_BGD_ICON_PRIMARY), colorOf(overlay));

        // An idle button does not vibrate and its tap reaches the listener, so clicks goes from 0
        // to 1.
        assertFalse(tapVibrates(button));
        assertEquals(1, clicks);

        button.setLoading(true);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(tapVibrates(button));
        assertEquals(1, clicks);

        // Done: the spinner fades out after the delayed hide, then taps go through again.
        button.setLoading(false);
        // 1500 ms covers both the delayed hide and the fade.
        idle(1500);
        assertEquals(View.GONE, spinner.getVisibility());
        assertFalse(tapVibrates(button));
        assertEquals(2, clicks);

        // Loading again while the hide animates keeps taps refused.
        button.setLoading(true);
        button.setLoading(false);
        // This polls in 25 ms steps, for at most 100 steps (2500 ms), until the scale drops below
        // 1. That stops the clock just after the hide animation has begun.
        for (int i = 0; i < 100 && spinner.getScaleX() == 1f; i++) {
            idle(25);
        }
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(spinner.getScaleX() < 1f);
        // Loading resumes mid-animation. Even 1500 ms later the spinner is still visible and taps
        // are refused, so the pending hide must not finish.
        button.setLoading(true);
        idle(1500);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(tapVibrates(button));
        assertEquals(2, clicks);

        button.setLoading(false);
        idle(1500);
        // A disabled button that is not loading also vibrates on a tap and drops the click.
        button.setEnabled(false);
        assertTrue(tapVibrates(button));
        assertEquals(2, clicks);
    }

    @Test
    public void loadingButtonDangerShowsTheDangerButtonAndColour() {
        ComponentLoadingButton button = activity.findViewById(R.id.loadingButton);
        button.setText("Remove");
        // Danger mode swaps the labels: child 0 shows the text and child 1 goes, and the overlay
        // turns danger_primary.
        button.setDanger(true);
        TextView danger = (TextView) button.getChildAt(0);
        assertEquals(View.VISIBLE, danger.getVisibility());
        assertEquals(View.GONE, button.getChildAt(1).getVisibility());
        assertEquals("Remove", danger.getText().toString());
        assertEquals(activity.getColor(R.color.danger_primary), colorOf(button.getChildAt(2)));
    }

    @Test
    public void toolbarSpinnerShowsItsChoicesInNavbarText() {
        ComponentToolbarSpinner spinner = activity.findViewById(R.id.toolbarSpinner);
        spinner.setChoices(activity, Arrays.asList("All sessions", "My Schedule"));
        spinner.setSelection(1);
        // The idle lets posted layout work run before the selected view is read.
        idle(100);
        TextView selected = spinner.getSelectedView().findViewById(R.id.header);
        assertEquals("My Schedule", selected.getText().toString());
        assertEquals(activity.getColor(R.color.navbar_text_main), selected.getCurrentTextColor());
        // Passing no view to recycle and a throwaway parent builds a new dropdown row for choice
        // 0.
        TextView row = (TextView) spinner.getAdapter().getDropDownView(0, null, new FrameLayout(activity));
        assertEquals("All sessions", row.getText().toString());
    }

    private static String textFor(DateTimeTextView view, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        // The date is shifted from the current time by amount units of field. For example, MINUTE
        // and -5 gives a time five minutes ago, which should read "5 minutes ago".
        calendar.add(field, amount);
        view.setDate(calendar.getTime());
        return view.getText().toString();
    }

    @Test
    public void dateTimeTextViewShowsRelativeTimesThenADate() {
        DateTimeTextView view = activity.findViewById(R.id.dateTime);
        view.setDate(new Date());
        assertEquals("Just now", view.getText().toString());
        // A time three seconds in the future still reads "Just now".
        assertEquals("Just now", textFor(view, Calendar.SECOND, 3));
        assertEquals("5 minutes ago", textFor(view, Calendar.MINUTE, -5));
        assertEquals("3 hours ago", textFor(view, Calendar.HOUR_OF_DAY, -3));
        assertEquals("3 days ago", textFor(view, Calendar.DAY_OF_YEAR, -3));
        assertEquals("2 weeks ago", textFor(view, Calendar.DAY_OF_YEAR, -14));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Two months back gives no four-digit run in the text, while two years back must contain
        // year - 2.
        assertFalse(textFor(view, Calendar.MONTH, -2).matches(".*\\d{4}.*"));
        assertTrue(textFor(view, Calendar.YEAR, -2).contains(String.valueOf(year - 2)));
        // A null date empties the text.
        view.setDate(null);
        assertEquals("", view.getText().toString());
    }

    @Test
    public void slidingSnackbarSlidesTextInAndOut() {
        SlidingSnackbar snackbar = activity.findViewById(R.id.snackbar);
        idle(100);
        float height = snackbar.getHeight();
        assertTrue(height > 0);
        // At rest the snackbar sits pushed down by exactly its own height.
        assertEquals(height, snackbar.getTranslationY(), 0f);

        snackbar.showText("Saved to My Schedule");
        idle(500);
        assertEquals("Saved to My Schedule", snackbar.getText().toString());
        assertEquals(0f, snackbar.getTranslationY(), 0f);

        // The first message is in place within 500 ms and gone by 3000 ms.
        idle(2500);
        assertEquals(height, snackbar.getTranslationY(), 0f);

        // a second message while the first waits is shown for its own time
        snackbar.showText("First");
        // The second message arrives 2000 ms into the first. At 3000 ms it is still fully shown,
        // although the first alone would have left by then.
        idle(2000);
        snackbar.showText("Second");
        idle(1000);
        assertEquals(0f, snackbar.getTranslationY(), 0f);
    }
}
