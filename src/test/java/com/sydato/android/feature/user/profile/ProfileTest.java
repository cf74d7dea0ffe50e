/*
 * Exercises three screens against a backend whose calls finish asynchronously: the signed-in user
 * profile, account linking from edit settings, and the public profile's contact card. Assertions
 * on backend results go through await, which alternates real sleeps with advancing the main looper
 * until a condition holds. The first test reaches the profile from the schedule screen, so every
 * test ends with ScheduleActivityTest's cleanup. That test also registers the instance on the
 * default event bus while switching tabs, to count alert changes.
 */
package com.sydato.android.feature.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.android.R;
import com.sydato.android.feature.alert.AlertChangedEvent;
import com.sydato.android.feature.user.profile.edit_settings.EditSettingsActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.schedule.ScheduleActivityTest;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.attendees.publicprofile.PublicProfileContactInfoView;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.router.UriLauncher;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Counted by onEvent only while the instance is registered, which happens inside the first
     * test.
     */
    private int alertChanges;

    private static <T extends User> T user(String json, Class<T> type) {
        // Uses the app's own Gson, so JSON field names map to model fields as they do in the app.
        return RetrofitProvider.getGson().fromJson(json, type);
    }

    /** Lets the backend calls and the main thread run until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds, and then fails through the final
        // assertion if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // The real sleep lets background work progress; the looper step then runs what it
            // posted back and advances the main clock by the same 10 ms.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void closeTheSchedule() {
        // Delegates cleanup to ScheduleActivityTest, whose launch helper the first test uses.
        new ScheduleActivityTest().closeSignOutAndRestoreClock();
    }

    @Subscribe
    public void onEvent(AlertChangedEvent event) {
        alertChanges++;
    }

    /** Types the email and password into the profile's sign-in form and sends them. */
    public static void signIn(Activity form, String email, String password) {
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.password)).setText(password);
        // An empty field is rejected at once with a toast, while a real attempt is answered later,
        // so callers await its outcome.
        form.findViewById(R.id.signIn).performClick();
    }

    /** Types the account name into the provider's sign-in dialog, or cancels it (null). */
    private static void provide(String account) {
        // Takes the latest alert dialog as the provider's sign-in and its custom view as the text
        // field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (account == null) {
            dialog.cancel();
            return;
        }
        ((TextView) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void avatarOpensSignInThenProfileShowsHeaderTabCountsAndMarksAlertsReadOnceAfterAVisit() throws Exception {
        // Reaches the profile the way a user does, from the schedule's avatar menu, and builds it
        // from the started intent.
        ScheduleActivity schedule = ScheduleActivityTest.launch();
        shadowOf(schedule).clickMenuItem(R.id.avatarMenu);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(schedule).getNextStartedActivity()).setup().get();
        // Three attempts in order: empty email, wrong password, right password; only the last sets
        // the current user and brings up the header's name view.
        signIn(activity, "", "ada-demo");
        assertEquals(app.getString(R.string.SIGN_IN_EMPTY), ShadowToast.getTextOfLatestToast());
        signIn(activity, "ada@example.com", "ben-demo");
        await(() -> app.getString(R.string.SIGN_IN_FAILED).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GlobalsUtil.CURRENT_USER);
        signIn(activity, "ada@example.com", "ada-demo");
        await(() -> activity.findViewById(R.id.name) != null);

        assertEquals("Ada Byrne", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // Without an avatar, the cover background and the avatar drawable both use the placeholder
        // color derived from the first name.
        int placeholder = AvatarPlaceholderDrawer.getBackgroundColor("Ada");
        ImageView cover = activity.findViewById(R.id.coverImage);
        assertEquals(placeholder, ((ColorDrawable) cover.getBackground()).getColor());
        assertEquals(placeholder, ((ColorDrawable) ((ImageView) activity.findViewById(R.id.avatar)).getDrawable()).getColor());

        // A user update with an avatar: the cover is the avatar blurred (shrunk to an eighth, stretched back).
        File file = File.createTempFile("avatar", ".png");
        // 64 by 48 pixels, so an eighth is 8 by 6, the size the cover bitmap's description must
        // report.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        AccountUtil.setCurrentUser(app, user("{id: 1, first_name: 'Ada', avatar: 'file://" + file.getPath() + "'}", User.class));
        await(() -> cover.getDrawable() != null);
        assertTrue(shadowOf(((BitmapDrawable) cover.getDrawable()).getBitmap()).getDescription().contains("scaled to 8 x 6"));

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Both counts come from later backend calls and must read 2 before the icons are checked.
        await(() -> "Alerts (2)".contentEquals(tabs.getTabAt(1).getText()) && "Connections (2)".contentEquals(tabs.getTabAt(2).getText()));
        // The selected first tab shows the filled envelope; the unselected alerts tab shows the
        // outline bell tinted with the secondary icon color.
        assertEquals(R.drawable.ic_envelope_filled_24, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_bell_24, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(AppThemeUtil.getColor(app, R.color.app_bgd_icon_secondary), PorterDuff.Mode.SRC_IN),
                tabs.getTabAt(1).getIcon().getColorFilter());

        // Unregistered in finally, so a failed assertion cannot leave this instance on the shared
        // bus.
        EventBus.getDefault().register(this);
        try {
            ViewPager pager = activity.findViewById(R.id.viewPager);
            // Selecting the alerts tab swaps its icon to the filled bell at once, with no waiting.
            pager.setCurrentItem(1);
            assertEquals(R.drawable.ic_bell_filled_24, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());
            // Leaving the visited alerts tab posts exactly one AlertChangedEvent, and the label
            // drops its count.
            pager.setCurrentItem(2);
            await(() -> alertChanges == 1 && "Alerts".contentEquals(tabs.getTabAt(1).getText()));
            // Later switches without a visit mark nothing again.
            pager.setCurrentItem(0);
            pager.setCurrentItem(2);
            // A fixed wait, because the check is that nothing more happens, which await cannot
            // wait for.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, alertChanges);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void linkingFromTheProfileUpdatesTheUserAConflictShowsItsMessageAndUnlinkingAsksFirst() throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, UriLauncher.getIntent("gb://profile", app)).setup().get();
        // Signs in first, since linking acts on the current user.
        signIn(profile, "chloe@example.com", "chloe-demo");
        await(() -> GlobalsUtil.CURRENT_USER != null);
        shadowOf(profile).clickMenuItem(R.id.editSettings);
        Intent linkedAccounts = shadowOf(profile).getNextStartedActivity();
        // The link buttons are taken by row position, so the first three rows must keep this
        // provider order.
        ViewGroup rows = Robolectric.buildActivity(EditSettingsActivity.class, linkedAccounts).setup().get().findViewById(R.id.linkAccounts);
        TextView facebook = rows.getChildAt(0).findViewById(R.id.linkButton);
        TextView twitter = rows.getChildAt(1).findViewById(R.id.linkButton);
        TextView linkedin = rows.getChildAt(2).findViewById(R.id.linkButton);

        // The button hides while the provider's sign-in runs and shows again once linking ends;
        // the awaits below wait for that.
        twitter.performClick();
        assertEquals(View.GONE, twitter.getVisibility());
        provide("tw-3003");
        await(() -> twitter.getVisibility() == View.VISIBLE);
        assertEquals("Linked", twitter.getText().toString());
        // After restoreCurrentUser, the first linked account carries the provided id.
        AccountUtil.restoreCurrentUser(app);
        assertEquals("tw-3003", GlobalsUtil.CURRENT_USER.getUserAccountList().get(0).getUuid());

        facebook.performClick();
        // The backend answers this id with a conflict: the toast shows its message and the button
        // stays on Link.
        provide("fb-1001");
        await(() -> facebook.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.ACCOUNT_LINK_CONFLICT), ShadowToast.getTextOfLatestToast());
        assertEquals("Link", facebook.getText().toString());

        // The provider's sign-in cancelled.
        linkedin.performClick();
        provide(null);
        await(() -> linkedin.getVisibility() == View.VISIBLE);
        assertEquals("Link", linkedin.getText().toString());

        // Tapping a linked row first asks for confirmation, showing the linked id; the positive
        // button unlinks, and the account list ends up empty.
        twitter.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("tw-3003", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "Link".contentEquals(twitter.getText()) && twitter.getVisibility() == View.VISIBLE);
        AccountUtil.restoreCurrentUser(app);
        assertTrue(GlobalsUtil.CURRENT_USER.getUserAccountList().isEmpty());
    }

    @Test
    public void publicProfileShowsAndOpensContactsOnlyForActiveConnections() throws Exception {
        // The viewer is a different user from the attendee shown.
        AccountUtil.setCurrentUser(app, user("{id: 4, first_name: 'Dev'}", User.class));
        // An active connection with every contact field filled except LinkedIn.
        Attendee ben = user("{id: 2, first_name: 'Ben', phone_number: '555 0102', connection_status: 'ACTIVE',"
                + " app_profile: {website: 'ben.example.com', contact_email: 'ben@example.com'},"
                + " user_accounts: [{provider: 'twitter', uuid: 't2', name: 'Ben', screen_name: 'benokafor'},"
                + " {provider: 'facebook', uuid: 'f2', name: 'Ben O', profile_link: 'https://facebook.com/ben'}]}", Attendee.class);
        ObservableActivity launcher = Robolectric.buildActivity(ObservableActivity.class).setup().get();
        // start fires an intent from the launcher, and the profile is built from that intent.
        PublicProfileActivity.start(launcher, ben);
        PublicProfileActivity activity = Robolectric.buildActivity(PublicProfileActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        PublicProfileContactInfoView view = activity.findViewById(R.id.contactInfo);

        assertEquals("@benokafor", ((TextView) view.findViewById(R.id.twitter)).getText().toString());
        assertEquals("Ben O", ((TextView) view.findViewById(R.id.facebook)).getText().toString());
        TextView linkedin = view.findViewById(R.id.linkedin);
        assertEquals("", linkedin.getText().toString());
        assertEquals("Not provided", linkedin.getHint().toString());
        String[][] opens = {{"websiteContainer", "http://ben.example.com"}, {"emailContainer", "mailto:ben@example.com"},
                {"phoneContainer", "tel:555 0102"}, {"facebookContainer", "https://facebook.com/ben"}, {"twitterContainer", "https://twitter.com/benokafor"}};
        for (String[] open : opens) {
            // performClick returns true only when a click listener ran, so this also checks that
            // each row is clickable.
            assertTrue(view.findViewById(app.getResources().getIdentifier(open[0], "id", app.getPackageName())).performClick());
            assertEquals(open[1], shadowOf(activity).getNextStartedActivity().getData().toString());
        }
        // The empty LinkedIn row has no listener.
        assertFalse(view.findViewById(R.id.linkedinContainer).performClick());

        View remove = view.findViewById(R.id.removeConnection);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // Removing the connection ends with the screen finishing; await covers the delay.
        await(activity::isFinishing);

        // Own profile without a phone: the previous user's phone no longer opens, and no remove.
        view.setContent(user("{id: 4, first_name: 'Dev'}", User.class), true);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertFalse(view.findViewById(R.id.phoneContainer).performClick());
        assertEquals(View.GONE, remove.getVisibility());
        // Someone else's profile with connection status NONE hides the whole card.
        view.setContent(user("{id: 5, first_name: 'Eve', connection_status: 'NONE'}", Attendee.class), false);
        assertEquals(View.GONE, view.getVisibility());

        // A build with LinkedIn linking disabled hides its row and the divider above it.
        Resources base = app.getResources();
        // Reports the LinkedIn flag as false and defers every other boolean to the real resources,
        // so only that flag changes.
        Resources noLinkedin = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.linkedin_social_linking_enabled && super.getBoolean(id);
            }
        };
        // Inflates through a context that returns those resources, so code reading booleans during
        // inflation sees the override.
        View inflated = LayoutInflater.from(activity).cloneInContext(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return noLinkedin;
            }
        }).inflate(R.layout.activity_public_profile, null);
        assertEquals(View.GONE, inflated.findViewById(R.id.linkedinContainer).getVisibility());
        assertEquals(View.GONE, inflated.findViewById(R.id.twitterLinkedinDivider).getVisibility());
        assertEquals(View.VISIBLE, inflated.findViewById(R.id.facebookTwitterDivider).getVisibility());
    }
}
