/*
 * Runs the QR scanner for one session. A scanned identity code is posted to the check-in API, and
 * the returned status picks the card: the manual card for an attendee already verified, the
 * automatic card otherwise. Scanning is switched off while a scan is pending. It comes back on
 * when the scan yields no status or when a card reports it is hidden. After each scan and each
 * manual verify or unverify, the attendance list is fetched again. Its size, with the session's
 * maximum capacity, is pushed through capacityUpdates to the capacity view.
 */
package com.sydato.android.session_verification

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.sydato.android.R
import com.sydato.android.qrscanner.QRScannerView
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenter
import com.sydato.android.session_verification.view.AutomaticVerificationCard
import com.sydato.android.session_verification.view.FlashToggleView
import com.sydato.android.session_verification.view.ManualVerificationCard
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.android.session_verification.view.capacity.ScanSessionCapacityView
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.module_common.activity.GuideActivity
import com.sydato.rest.rest.RetrofitProvider
import io.reactivex.subjects.PublishSubject

/**
 * The scanner of gb://guide/<id>/attendance-verification/?sessionId=: a scanned attendee code is
 * checked in to the session; an attendee already checked in can be un-verified on the manual card.
 */
class SessionVerificationActivity : GuideActivity(), QRScannerView.Listener, ScanCardVisibilityListener,
        ManualVerificationCardPresenter.ActionListener {

    private val api = RetrofitProvider.newBuilderApi(CheckInApi::class.java)
    /**
     * A PublishSubject hands subscribers only the values emitted after they subscribed.
     */
    private val capacityUpdates = PublishSubject.create<SessionCapacityUpdate>()
    private val sessionId get() = intent.getLongExtra(SESSION_ID, 0)
    private val scanner: QRScannerView get() = findViewById(R.id.scannerView)
    private val capacityView: ScanSessionCapacityView get() = findViewById(R.id.scanCapacity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_verification)
        scanner.listener = this
        findViewById<FlashToggleView>(R.id.flashToggle).qrScannerView = scanner
        findViewById<AutomaticVerificationCard>(R.id.automaticCard).visibilityListener = this
        findViewById<ManualVerificationCard>(R.id.manualCard).visibilityListener = this
        findViewById<ManualVerificationCard>(R.id.manualCard).actionListener = this
        // The subscription must come before the first refreshCapacity, or that first count would
        // never reach the view.
        capacityUpdates.subscribe(capacityView)
        refreshCapacity()
        // Only the permission request happens here; onResume starts the camera once the same check
        // passes.
        if (!cameraAllowed()) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
        }
    }

    override fun onResume() {
        super.onResume()
        if (cameraAllowed()) {
            scanner.startCamera()
            scanner.scanning = true
        }
    }

    override fun onPause() {
        scanner.stopCamera()
        super.onPause()
    }

    override fun onDestroy() {
        // The capacity view's subscription ends with the activity.
        capacityView.unsubscribe()
        super.onDestroy()
    }

    /**
     * A scanned code that resolves to an intent is simply launched, with no check-in.
     */
    override fun onIntentScanned(intent: Intent) {
        startActivity(intent)
    }

    override fun onIdentityScanned(result: IdentityScanResult) {
        // Scanning stops so a second code can't be posted while this one is pending.
        scanner.scanning = false
        api.scan(sessionId, result).onDone { response ->
            val scan = response?.body()
            when (scan?.status) {
                // A failed call, an empty body or a missing status resumes scanning at once, with
                // no card shown.
                null -> scanner.scanning = true
                // Any status other than ALREADY_VERIFIED goes to the automatic card; in both cases
                // scanning stays off until onHidden.
                ScanAttendeeResponse.Status.ALREADY_VERIFIED -> findViewById<ManualVerificationCard>(R.id.manualCard).show(scan)
                else -> findViewById<AutomaticVerificationCard>(R.id.automaticCard).show(scan)
            }
            // The count is refreshed after every answer, including a failed one.
            refreshCapacity()
        }
    }

    override fun onSetVerified(user: ScanAttendeeUser, verified: Boolean, done: (Boolean) -> Unit) {
        (if (verified) api.verify(sessionId, user.id) else api.unverify(sessionId, user.id)).onDone { response ->
            done(response?.isSuccessful == true)
            refreshCapacity()
        }
    }

    override fun onVisibilityChanged(fractionVisible: Float) {
        // The instructions fade as a card slides in: a card 25% visible leaves them at alpha 0.75.
        findViewById<View>(R.id.scanInstructions).alpha = 1 - fractionVisible
    }

    override fun onHidden() {
        scanner.scanning = true
    }

    private fun cameraAllowed() =
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * The maximum comes from the local database (0 when unknown) and the count from the server's
     * list size; a failed fetch emits no update.
     */
    private fun refreshCapacity() {
        val maxCapacity = guide.getDatabase(this).session.guideEventDao.load(sessionId)?.maxCapacity ?: 0
        api.records(sessionId).onDone { response ->
            response?.body()?.let { capacityUpdates.onNext(SessionCapacityUpdate(it.size, maxCapacity)) }
        }
    }

    companion object {
        const val SESSION_ID = "sessionId"
    }
}
