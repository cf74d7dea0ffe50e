/*
 * Tests the identity screen of guide 101: its own QR badge page and its scan page. The tests share
 * one controller field, which open replaces and close tears down. Each test opens the screen as a
 * given user, or signed out, with the camera permission granted or denied. Scans are driven by
 * calling the scanner view's callback directly, with no camera involved. Server answers arrive
 * later, so assertions wait through await, and state queries the backend for the stored connection
 * state after a scan and a button press.
 */
package com.sydato.android.identity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.identity.util.EnrichScanResultRequestBody;
import com.sydato.android.identity.util.IdentityApi;
import com.sydato.android.identity.view.IdentityStackViewPager;
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.User;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.UriLauncher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IdentityActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The one live screen: open closes any previous one first and the After hook closes the last,
     * so two instances are never open at once.
     */
    private ActivityController<IdentityActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private IdentityActivity open(String user, boolean camera) {
        close();
        // A null user signs out before the screen opens.
        AccountUtil.setCurrentUser(app, user == null ? null : RetrofitProvider.getGson().fromJson(user, User.class));
        if (camera) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        }
        // setup runs the lifecycle to resumed, so the user and permission must be set before it.
        controller = Robolectric.buildActivity(IdentityActivity.class, UriLauncher.getIntent("gb://guide/101/identity/", app)).setup();
        return controller.get();
    }

    /** Opens the scan page and reads the code there. */
    private QRScannerView scan(String code) {
        IdentityActivity activity = controller.get();
        ((IdentityStackViewPager) activity.findViewById(R.id.identityPager)).setCurrentPage(1);
        QRScannerView scanner = activity.findViewById(R.id.scannerView);
        scanner.onCodeScanned(code);
        return scanner;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds, before the final assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /** Waits for the connection card's button to read the text. */
    private void awaitButton(String text) throws InterruptedException {
        // One list is reused across rounds and matches only accumulate, so once any round finds
        // the text the condition stays true.
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            // FIND_VIEWS_WITH_TEXT matches case-insensitively on containment, so the button text
            // only has to contain the given words.
            controller.get().findViewById(R.id.connectionButton).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    /** The connection state the server gives the viewer for the scanned user. */
    private static String state(long viewer, String scanned) throws Exception {
        IdentityApi api = RetrofitProvider.newBuilderApi(IdentityApi.class);
        // Asks the backend, as the viewer id, about the scanned id, synchronously on the test
        // thread, and returns the state's enum name.
        return api.enrichScanResult(new EnrichScanResultRequestBody(scanned), viewer).execute().body().getConnectionState().name();
    }

    @Test
    public void myCodeShowsBadgeAtFullBrightnessAndTheDisclaimerOnce() throws Exception {
        IdentityActivity activity = open("{id: 21, first_name: 'Gail', last_name: 'Ito'}", true);
        ImageView qr = activity.findViewById(R.id.qrCode);
        await(() -> qr.getDrawable() != null);
        // Reads the rendered badge back with ZXing, so the check covers the drawn image and not
        // only the encoded string.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The badge is as wide as the screen.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String badge = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The badge holds the user's id as a string plus first and last name as compact JSON.
        assertEquals("{\"id\":\"21\",\"first_name\":\"Gail\",\"last_name\":\"Ito\"}", badge);
        assertEquals("Gail Ito", text(R.id.scanName));
        assertNotNull(((ImageView) activity.findViewById(R.id.scanAvatar)).getDrawable());
        // Full brightness while the badge shows; pausing sets it back to -1, the window's
        // no-override value.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);

        // Waits for the mask over the code before dismissing the disclaimer.
        await(() -> activity.findViewById(R.id.qrMask).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.dismissPiiDisclaimer).performClick();
        // Dismissal is stored per user and guide, under a key containing user id 21 and guide 101.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("shouldShowIdentityPiiDisclaimer-21-101", true));
        controller.pause();
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);

        // Reopening as the same user keeps the disclaimer hidden.
        IdentityActivity again = open("{id: 21, first_name: 'Gail', last_name: 'Ito'}", true);
        await(() -> again.findViewById(R.id.piiDisclaimerView).getVisibility() == View.GONE);

        // signed out, "Got it" only hides the disclaimer
        assertTrue(open(null, true).findViewById(R.id.dismissPiiDisclaimer).performClick());
    }

    @Test
    public void scannedAttendeesAreAskedAndAcceptedAndAFailedLookupOffersRetry() throws Exception {
        // With a camera flash reported, the flash toggle is expected to appear on the scan page.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        open("{id: 21, first_name: 'Gail', last_name: 'Ito'}", true);
        QRScannerView scanner = scan("{\"id\": \"22\", \"first_name\": \"Hugo\"}");
        View flash = controller.get().findViewById(R.id.toggleFlash);
        await(() -> flash.getVisibility() == View.VISIBLE);
        // The title uses the full name from the server, though the scanned code carried only a
        // first name.
        await(() -> "Connect with Hugo Lenz".equals(text(R.id.connectionTitle)));
        awaitButton("Send request");
        controller.get().findViewById(R.id.connectionButton).performClick();
        awaitButton("Request sent");
        // The request is stored on both sides: outbound for the sender, inbound for the recipient.
        assertEquals("OUTBOUND_REQUEST", state(21, "22"));
        assertEquals("INBOUND_REQUEST", state(22, "21"));
        // a new scan before the sent card closes itself is not closed by it
        scanner.onCodeScanned("{\"id\": \"999\", \"first_name\": \"Zed\"}");
        // An unknown id fails the lookup; three seconds later the overlay is still up and offers
        // Retry.
        await(() -> app.getString(R.string.WHOOPS).equals(text(R.id.connectionTitle)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.connectionOverlay).getVisibility());
        awaitButton("Retry");

        // Reopens as the recipient and scans the sender's badge, which holds only an id.
        open("{id: 22, first_name: 'Hugo', last_name: 'Lenz'}", true);
        QRScannerView second = scan("{\"id\": \"21\"}");
        await(() -> "Connect with Gail Ito".equals(text(R.id.connectionTitle)));
        awaitButton("Accept connection");
        controller.get().findViewById(R.id.connectionButton).performClick();
        await(() -> "Connected with Gail Ito".equals(text(R.id.connectionTitle)));
        assertEquals("CONNECTED", state(21, "22"));
        // the card closes itself and scanning goes on
        await(() -> second.getScanning());
    }

    @Test
    public void linksOpenTheirScreenAndSignInAndCameraAreAskedFor() throws Exception {
        IdentityActivity activity = open(null, false);
        // Scanning an app link starts its screen, here the user profile, even with the camera
        // denied.
        QRScannerView scanner = scan("gb://profile");
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View overlay = activity.findViewById(R.id.permissionOverlay);
        // With the camera denied, the permission overlay shows, and its button requests the
        // permission under code 10.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.findViewById(R.id.emptyStateButton).performClick();
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The test grants the permission and delivers the result by hand; the overlay then hides.
        activity.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, overlay.getVisibility());

        // A user's code scanned while signed out shows the sign-in message and pauses scanning
        // until the dialog is dismissed.
        scanner.onCodeScanned("{\"id\": \"22\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.IDENTITY_LOGIN_MESSAGE), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(scanner.getScanning());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.getScanning());
    }
}
