/*
 * Robolectric tests for session attendance check-in driven through a QR scanner screen, a manual
 * verification card, a flash toggle and the attendance record list, using the CheckInApi client to
 * change records directly. Each activity is opened through a deep-link intent carrying the session
 * id. Scans either go through a simulated camera preview frame holding a generated QR code or
 * straight into onCodeScanned with the decoded text; results arrive asynchronously, so await()
 * polls while advancing the main looper. setUp grants camera permission and reports a flash before
 * every test.
 */
package com.sydato.android.session_verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydato.android.R;
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.android.session_verification.view.AutomaticVerificationCard;
import com.sydato.android.session_verification.view.ManualVerificationCard;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.UriLauncher;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SessionCheckInTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Direct API client used to verify and unverify attendees outside the UI, so the screens can
     * be made to meet records they did not create.
     */
    private final CheckInApi api = RetrofitProvider.newBuilderApi(CheckInApi.class);

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /**
     * Polls up to 300 times, each time sleeping 10 ms of real time and advancing the main looper
     * 10 ms, so background results get posted and handled; that allows roughly three seconds
     * before the final assertion fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds the activity from a deep link so the session id arrives the same way the app receives
     * it.
     */
    private SessionVerificationActivity open(long sessionId) {
        return Robolectric.buildActivity(SessionVerificationActivity.class,
                UriLauncher.getIntent("gb://guide/101/attendance-verification/?sessionId=" + sessionId, app)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A camera preview frame (NV21) showing the QR code of the text. */
    private static byte[] frame(String text) throws Exception {
        // Encodes the text as a 240 × 240 QR code, matching the preview size set on the camera in
        // the test.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds a full-size luma plane (240 × 240 = 57600 bytes) followed by chroma at half
        // that size, 86400 bytes in all.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        // 128 is neutral chroma, so the frame is grey-scale; the loop below then overwrites only
        // the luma plane.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark modules become luma 0 and light ones 255, giving the decoder full contrast.
                frame[y * 240 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scannedCodeChecksInAndUnknownCodeFails() throws Exception {
        SessionVerificationActivity activity = open(3);
        QRScannerView scanner = activity.findViewById(R.id.scannerView);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        // Registering the scanner as the preview callback makes the shadow camera hand it the
        // synthetic frame as if captured.
        camera.setPreviewCallback(scanner);
        shadowOf(camera).invokePreviewCallback(frame("{\"id\": \"1\", \"first_name\": \"Ada\", \"last_name\": \"Byrne\"}"));

        ImageView mark = activity.findViewById(R.id.attendanceIndicator);
        await(() -> "Ada Byrne".equals(text(activity, R.id.scannedUserName)));
        assertEquals(app.getString(R.string.CHECKED_IN), text(activity, R.id.scanCardSubtitle));
        assertEquals(app.getColor(R.color.scan_success_green), mark.getImageTintList().getDefaultColor());
        View badge = activity.findViewById(R.id.scanCapacity);
        // The capacity badge's first child carries the checked-in count as its content description
        // and the second shows the session limit.
        await(() -> badge.getVisibility() == View.VISIBLE && "1".equals(((ViewGroup) badge).getChildAt(0).getContentDescription()));
        assertEquals("Limit 20", ((TextView) ((ViewGroup) badge).getChildAt(1)).getText().toString());
        // an unknown code, read at the decoded-text level, shows the failure mark
        scanner.onCodeScanned("{\"id\": \"999\", \"first_name\": \"Zed\"}");
        await(() -> "Zed".equals(text(activity, R.id.scannedUserName)));
        assertEquals(app.getString(R.string.UNKNOWN_ATTENDEE_CODE), text(activity, R.id.scanCardSubtitle));
        assertEquals(app.getColor(R.color.scan_error_red), mark.getImageTintList().getDefaultColor());
        // A failed scan leaves the checked-in count at 1.
        assertEquals("1", ((ViewGroup) badge).getChildAt(0).getContentDescription());

        // a drag let go without a fling springs the card back, not reported as hidden
        AutomaticVerificationCard card = activity.findViewById(R.id.automaticCard);
        long down = SystemClock.uptimeMillis();
        card.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 100, 0));
        card.onTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 10, 150, 0));
        // Dragging from y 100 to y 150 moves the card down by exactly 50 pixels.
        assertEquals(50f, card.getTranslationY(), 0.1f);
        card.onTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 10, 150, 0));
        await(() -> card.getTranslationY() == 0f);
        // Once the card has sprung back, the scanner is expected not to be scanning.
        assertFalse(scanner.getScanning());

        // a second hide while the first springs completes once
        ShadowChoreographer.setPaused(true);
        int[] hidden = {0};
        for (int i = 0; i < 2; i++) {
            card.hide(() -> {
                hidden[0]++;
                return Unit.INSTANCE;
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The completion callback must run once even though hide was called twice.
        assertEquals(1, hidden[0]);
    }

    /**
     * Returns the label of the first visible button in the card's action area, or null when no
     * button is visible, telling the verify and unverify states apart.
     */
    private static String action(ManualVerificationCard card) {
        for (int i = 0; i < card.getAction().getChildCount(); i++) {
            View child = card.getAction().getChildAt(i);
            if (child instanceof Button && child.getVisibility() == View.VISIBLE) {
                return ((Button) child).getText().toString();
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly; used because
     * the error may appear in any view of the window.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void manualCardUnverifiesAndVerifiesAndShowsErrors() throws Exception {
        SessionVerificationActivity activity = open(6);
        QRScannerView scanner = activity.findViewById(R.id.scannerView);
        ManualVerificationCard card = activity.findViewById(R.id.manualCard);
        ViewGroup badge = activity.findViewById(R.id.scanCapacity);
        String code = "{\"id\": \"2\"}";
        // The first scan of attendee 2 checks them in; session 6 has no limit.
        scanner.onCodeScanned(code);
        await(() -> "1".equals(badge.getChildAt(0).getContentDescription()));
        assertEquals("No limit", ((TextView) badge.getChildAt(1)).getText().toString());
        // Scanning the same code again finds them already checked in, so the manual card offers to
        // unverify.
        scanner.onCodeScanned(code);
        await(() -> app.getString(R.string.UNVERIFY_ATTENDEE).equals(action(card)));
        assertEquals("Ben Okafor", card.getTitle().getText().toString());
        assertEquals(app.getString(R.string.ALREADY_CHECKED_IN), card.getSubtitle().getText().toString());
        assertEquals(View.VISIBLE, card.getAction().getChildAt(0).getVisibility()); // the danger button

        // Each click flips the attendee's state and the count with it: unverify takes it from 1 to
        // 0, verify brings it back to 1.
        card.getAction().performClick();
        await(() -> app.getString(R.string.VERIFY_ATTENDEE).equals(action(card)));
        assertEquals(app.getString(R.string.NOT_CHECKED_IN), card.getSubtitle().getText().toString());
        await(() -> "0".equals(badge.getChildAt(0).getContentDescription()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.getAction().performClick();
        await(() -> app.getString(R.string.UNVERIFY_ATTENDEE).equals(action(card)));
        await(() -> "1".equals(badge.getChildAt(0).getContentDescription()));

        // the record went meanwhile: un-verifying fails and says so
        assertTrue(api.unverify(6, 2).execute().isSuccessful());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.getAction().performClick();
        String error = app.getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN);
        await(() -> shows(activity.getWindow().getDecorView(), error));
        assertEquals(app.getString(R.string.UNVERIFY_ATTENDEE), action(card));
    }

    @Test
    public void flashToggleSwitchesFlashAndHidesWithoutOne() {
        SessionVerificationActivity activity = open(7);
        QRScannerView scanner = activity.findViewById(R.id.scannerView);
        View toggle = activity.findViewById(R.id.flashToggle);
        // The toggle's visibility is applied after posted work runs, hence the idle before reading
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(app.getString(R.string.ENABLE_FLASH), toggle.getContentDescription());
        toggle.performClick();
        assertTrue(scanner.getFlash());
        assertEquals(app.getString(R.string.DISABLE_FLASH), toggle.getContentDescription());

        // With no flash reported, a newly opened screen hides the toggle.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        View hidden = open(7).findViewById(R.id.flashToggle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hidden.getVisibility());
    }

    @Test
    public void attendanceRecordListsAttendeesAndRemovesOne() throws Exception {
        assertTrue(api.verify(8, 3).execute().isSuccessful());
        assertTrue(api.verify(8, 4).execute().isSuccessful());
        // Verifying the same attendee twice is rejected with HTTP 409, so the record still holds
        // two entries.
        assertEquals(409, api.verify(8, 4).execute().code());
        Activity activity = Robolectric.buildActivity(AttendanceRecordActivity.class,
                UriLauncher.getIntent("gb://guide/101/attendance-record/?sessionId=8", app)).setup().get();
        ListView records = activity.findViewById(R.id.attendanceRecords);
        await(() -> records.getChildCount() == 2);
        assertEquals("Chloe Park", ((TextView) records.getChildAt(0).findViewById(R.id.recordName)).getText().toString());
        ViewGroup capacity = activity.findViewById(R.id.recordCapacity);
        assertEquals("2", capacity.getChildAt(0).getContentDescription());

        records.performItemClick(records.getChildAt(0), 0, 0);
        // Clicking a row opens a popup whose remove action deletes that attendee; the list and
        // count then drop to one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.removeRecord).performClick();
        await(() -> records.getChildCount() == 1);
        assertEquals("Dev Rao", ((TextView) records.getChildAt(0).findViewById(R.id.recordName)).getText().toString());
        assertEquals("1", capacity.getChildAt(0).getContentDescription());
    }
}
