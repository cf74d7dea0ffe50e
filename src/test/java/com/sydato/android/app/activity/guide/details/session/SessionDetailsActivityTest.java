/*
 * Robolectric tests of the session details screen, each building SessionDetailsActivity for a
 * session of guide 101 and reading back its views, dialogs, clipboard, toasts and started intents.
 * Session 2 has a video, a quick-info grid and a collapsible description, session 3 has none of
 * these, and session 5 has two tracks.
 */
package com.sydato.android.app.activity.guide.details.session;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.QuickInfoItemView;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.android.app.activity.video.VideoPlayerView;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.schedule.details.view.TrackCircleBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailsActivityTest {

    /**
     * Builds the activity from the app's own intent factory and runs it through setup, so it is
     * created, resumed and visible before any assertion.
     */
    public static SessionDetailsActivity open(long sessionId) {
        return Robolectric.buildActivity(SessionDetailsActivity.class,
                SessionDetailsActivity.makeIntent(RuntimeEnvironment.getApplication(), 101, sessionId)).setup().get();
    }

    /**
     * Text of the primary clip's first item; this throws when nothing has been copied yet.
     */
    private static String clipboard(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void theHeaderPlaysTheSessionsVideoOrHides() {
        SessionDetailsActivity keynote = open(2);
        assertEquals("Opening Keynote", keynote.getTitle().toString());
        // The shadow exposes the URI given to the video view and its playback state, where START
        // means start was called.
        ShadowVideoView video = shadowOf((VideoPlayerView) keynote.findViewById(R.id.videoView));
        assertEquals("https://media.example.com/keynote.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, keynote.findViewById(R.id.videoHeader).getVisibility());

        assertEquals(View.GONE, open(3).findViewById(R.id.videoHeader).getVisibility());
    }

    @Test
    public void quickInfoShowsTwoToARowOpensTruncatedTextsAndOffersCopy() {
        SessionDetailsActivity activity = open(2);
        RecyclerView grid = activity.findViewById(R.id.quickInfo);
        // There are three items in two columns: the first two share a row and a width, and the
        // third sits alone on a lower row at the grid's full width.
        assertEquals(3, grid.getChildCount());
        View speaker = grid.getChildAt(0), language = grid.getChildAt(1), dress = grid.getChildAt(2);
        assertEquals(speaker.getTop(), language.getTop());
        assertEquals(speaker.getWidth(), language.getWidth());
        assertEquals(grid.getWidth(), dress.getWidth());
        assertTrue(dress.getTop() > speaker.getTop());

        // The speaker item hides its see-more button and the language item shows it; clicking the
        // language item opens a dialog with its three-line text, whose negative button copies that
        // text.
        assertEquals(View.GONE, speaker.findViewById(R.id.seeMoreButton).getVisibility());
        assertEquals(View.VISIBLE, language.findViewById(R.id.seeMoreButton).getVisibility());
        language.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String full = "English\nLive captions on the screens\nSign language interpreter left of the stage";
        assertEquals(full, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Drains the main looper before the clipboard is read, so work posted by the button click
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(full, clipboard(activity));

        // A long click returns true when handled; the dialog it opens copies the speaker name and
        // shows the confirmation toast.
        assertTrue(speaker.performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.copyText).performClick();
        assertEquals("Maya Lindqvist", clipboard(activity));
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        // a row bound anew shows its content and opens nothing of the item before
        QuickInfoItemView row = (QuickInfoItemView) language;
        // The first bind has empty content and the second a short value, so the assertions below
        // see only the state the second bind leaves.
        row.bindObject(new QuickInfoItem("Dress code", "", "dress"));
        row.bindObject(new QuickInfoItem("Room", "Hall A", "room"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.seeMoreButton).getVisibility());
        // Keeps the latest dialog so that assertSame proves the click opened no new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        row.performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLongDescriptionCollapsesBehindViewAllAndOpensAgain() {
        SessionDetailsActivity activity = open(2);
        View description = activity.findViewById(R.id.viewMoreDescription);
        TextView label = activity.findViewById(R.id.viewToggleLabel);
        assertEquals("View all", label.getText().toString());
        // Collapsed, the description is held at exactly 300px; expanding lifts it above that, and
        // a second click restores 300.
        assertEquals(300, description.getLayoutParams().height);

        activity.findViewById(R.id.viewToggle).performClick();
        assertEquals("View less", label.getText().toString());
        assertTrue(description.getLayoutParams().height > 300);

        activity.findViewById(R.id.viewToggle).performClick();
        assertEquals("View all", label.getText().toString());
        assertEquals(300, description.getLayoutParams().height);

        SessionDetailsActivity workshop = open(3);
        // The workshop session hides both the toggle and the quick-info grid.
        assertEquals(View.GONE, workshop.findViewById(R.id.viewToggle).getVisibility());
        assertEquals(View.GONE, workshop.findViewById(R.id.quickInfo).getVisibility());
    }

    /**
     * Takes the next intent the activity started and checks that it targets ScheduleActivity, with
     * the track id and title as string extras.
     */
    private static void assertOpensSchedule(SessionDetailsActivity activity, String trackId, String title) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(trackId, started.getStringExtra("tracks"));
        assertEquals(title, started.getStringExtra("title"));
    }

    @Test
    public void oneTrackShowsItsNameAndCircleSeveralShowAsAListAndATapOpensItsSchedule() {
        SessionDetailsActivity keynote = open(2);
        View single = keynote.findViewById(R.id.trackSingle);
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals(View.GONE, keynote.findViewById(R.id.trackList).getVisibility());
        assertEquals("General", ((TextView) single.findViewById(R.id.name)).getText().toString());
        Drawable circle = ((ImageView) single.findViewById(R.id.icon)).getDrawable();
        assertEquals(16, circle.getIntrinsicWidth());
        // Building another circle of a different colour and size leaves the shown drawable's
        // intrinsic width at 16.
        new TrackCircleBuilder(keynote, Color.RED, 40).build();
        assertEquals(16, circle.getIntrinsicWidth());
        single.performClick();
        assertOpensSchedule(keynote, "1", "General");

        SessionDetailsActivity hackathon = open(5);
        assertEquals(View.GONE, hackathon.findViewById(R.id.trackSingle).getVisibility());
        RecyclerView list = hackathon.findViewById(R.id.trackList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Removing and re-adding the list detaches and reattaches it; a decoration count of 1
        // afterwards shows the decoration is not added twice.
        ViewGroup parent = (ViewGroup) list.getParent();
        int index = parent.indexOfChild(list);
        parent.removeView(list);
        parent.addView(list, index);
        assertEquals(1, list.getItemDecorationCount());
        // Scrolls to the second track and idles, so its view holder is laid out before it is
        // fetched by adapter position.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View expo = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Expo", ((TextView) expo.findViewById(R.id.filterName)).getText().toString());
        expo.performClick();
        assertOpensSchedule(hackathon, "3", "Expo");
    }

    /**
     * Checks that the next started intent targets screen and carries guide_id 101 and sessionId 3;
     * getLongExtra falls back to 0, so a missing extra fails the check.
     */
    public static void assertOpensSessionScreen(SessionDetailsActivity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(101, started.getLongExtra("guide_id", 0));
        assertEquals(3, started.getLongExtra("sessionId", 0));
    }
}
