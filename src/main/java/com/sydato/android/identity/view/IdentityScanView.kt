/*
 * Runs the camera QR scanner page, with a camera-permission overlay and a result card that springs
 * up from below over a dimming overlay. The pager drives it through onPageVisible and
 * onPageHidden, which start and stop the camera. Scanner callbacks pause scanning and then either
 * launch the scanned intent or show the result. The card is shown only when loggedIn is true;
 * otherwise a login dialog appears. Closing the card animates it away and resumes scanning. The
 * context must be both an ObservableActivity and an Activity, because both casts are made
 * unchecked.
 */
package com.sydato.android.identity.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.identity.util.LoginRequiredDialogBuilder
import com.sydato.android.qrscanner.QRScannerView
import com.sydato.android.session_verification.view.FlashToggleView
import com.sydato.android.util.PermissionsUtil
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.util.LayoutUtil
import com.sydato.util.DisplayUtil
import com.sydato.android.R

class IdentityScanView(
        context: Context,
        attrs: AttributeSet
) : FrameLayout(context, attrs), QRScannerView.Listener, IdentityStackViewPager.IdentityPage {

    /**
     * Set from outside; showScanResult reads it to choose between filling the card and showing the
     * login dialog.
     */
    var loggedIn = false
    /**
     * Registered with the activity's observable in init, so the permission result reaches this
     * view.
     */
    private val observer = Observer()
    /**
     * The running springs are kept so that a new animateCard call can cancel them before starting
     * its own.
     */
    private var cardAnim: SpringAnimation? = null
    private var overlayAnim: SpringAnimation? = null
    /**
     * True from the start of a hide animation until both of its springs end; hideScanResult
     * ignores calls while it is set.
     */
    private var hiding = false

    /**
     * These getters call findViewById on every access, so they only resolve after inflation has
     * finished.
     */
    private val scanTitle: TextView get() = findViewById(R.id.scanTitle)
    private val scanClose: ImageView get() = findViewById(R.id.scanClose)
    private val toggleFlash: FlashToggleView get() = findViewById(R.id.toggleFlash)
    private val scannerView: QRScannerView get() = findViewById(R.id.scannerView)
    private val permissionOverlay: SpaceAwareEmptyState get() = findViewById(R.id.permissionOverlay)
    private val connectionCard: ConnectionCardView get() = findViewById(R.id.connectionCard)
    private val connectionOverlay: View get() = findViewById(R.id.connectionOverlay)

    init {
        (context as ObservableActivity).activityObservable.register(observer)
    }

    /**
     * Pushes the title, close button and flash toggle below the top system inset, and passes that
     * inset to the scanner.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        addWindowInsets(scanTitle, insets, 0)
        addWindowInsets(scanClose, insets, 0)
        addWindowInsets(toggleFlash, insets, 0)
        scannerView.insetTop = insets.systemWindowInsetTop
        return super.onApplyWindowInsets(insets)
    }

    /**
     * Without the camera permission the overlay is shown and the camera stays off. The analytics
     * event fires on every visit either way.
     */
    override fun onPageVisible() {
        if (!PermissionsUtil.hasCameraPermission(context)) {
            permissionOverlay.visibility = View.VISIBLE
        } else {
            permissionOverlay.visibility = View.GONE
            startCamera()
        }

        fireMetricsEvent()
    }

    override fun onPageHidden() {
        stopCamera()
    }

    override fun onIntentScanned(intent: Intent) {
        scannerView.scanning = false
        context.startActivity(intent)
    }

    override fun onIdentityScanned(result: IdentityScanResult) {
        scannerView.scanning = false
        showScanResult(result)
    }

    fun setInsetBottom(bottom: Int) {
        scannerView.insetBottom = bottom
    }

    fun setGuide(guide: Guide) {
        connectionCard.setGuide(guide)
    }

    /**
     * The wiring happens here because the child views exist only once inflation has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        scannerView.listener = this
        toggleFlash.qrScannerView = scannerView

        observer.onResume()

        scanClose.setOnClickListener {
            (context as Activity).finish()
        }

        permissionOverlay.setTitle(resources.getString(R.string.CAMERA_PERMISSION_SCANNER_MESSAGE, resources.getString(R.string.application_name)))
        permissionOverlay.button.setOnClickListener {
            requestCameraPermission()
        }

        connectionCard.setOnCloseListener {
            hideScanResult()
        }

        connectionOverlay.setOnClickListener {
            hideScanResult()
        }

        // The card's height is 0 before layout, so hiding it earlier would offset it only by its
        // margins.
        LayoutUtil.afterLayout(this, object : LayoutUtil.LayoutListener {
            override fun onLayout() {
                hideResultView()
            }
        })
    }

    private fun fireMetricsEvent() {
        AnalyticsTrackerUtil.trackEvent(
                TrackerEventBuilder().setEvent("ScannerViewed").build()
        )
    }

    private fun addWindowInsets(view: View, insets: WindowInsets, initialTopMargin: Int) {
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = initialTopMargin + insets.systemWindowInsetTop
        view.layoutParams = layoutParams
    }

    private fun startCamera() {
        scannerView.startCamera()
        scannerView.scanning = true
    }

    private fun stopCamera() {
        scannerView.stopCamera()
        scannerView.scanning = false
    }

    /**
     * Parks the card off-screen with no animation and leaves the overlay untouched.
     */
    private fun hideResultView() {
        connectionCard.translationY = getCardMaxTranslationY()
    }

    /**
     * Both the card's close button and a tap on the overlay end up here. Scanning resumes 500 ms
     * after both springs have ended.
     */
    private fun hideScanResult() {
        if (!hiding) {
            animateCard(false, 500) {
                scannerView.scanning = true
            }
        }
    }

    private fun showScanResult(result: IdentityScanResult) {
        scannerView.scanning = false

        // When the user is not logged in, scanning stays paused until the dialog closes.
        if (loggedIn) {
            connectionCard.setScanResult(result)
            animateCard(true)
        } else {
            LoginRequiredDialogBuilder(context, object : LoginRequiredDialogBuilder.Listener {
                override fun onDialogClosed() {
                    scannerView.scanning = true
                }

            }).show()
        }
    }

    /**
     * Request code 10 must match the check in Observer.onRequestPermissionsResult.
     */
    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.CAMERA), 10)
    }

    /**
     * The offset moves the card fully below its laid-out spot. For example, a height of 300 plus
     * margins of 16 and 16 gives 332 px.
     */
    private fun getCardMaxTranslationY(): Float {
        val lp = connectionCard.layoutParams as ViewGroup.MarginLayoutParams
        return connectionCard.height.toFloat() + lp.topMargin.toFloat() + lp.bottomMargin.toFloat()
    }

    /**
     * Cancelling the previous springs notifies their end listeners with the canceled flag set.
     * MultiEndListener ignores that flag, so earlier callbacks, such as the hiding reset, still
     * run.
     */
    private fun animateCard(visible: Boolean, initialDelay: Long = 0, end: () -> Unit = {}) {
        cardAnim?.cancel()
        cardAnim = null
        overlayAnim?.cancel()
        overlayAnim = null

        if (!visible) {
            hiding = true
        }

        val yPx          = if (visible) 0f else getCardMaxTranslationY()
        val overlayAlpha = if (visible) 0.5f else 0f
        // A negative translation sits above the resting spot, which gives the low-bouncy spring
        // about 20 dp of room to overshoot upward.
        val minY         = -DisplayUtil.dpToPx(context, 20).toFloat()
        val maxY         = getCardMaxTranslationY()

        cardAnim = SpringAnimation(connectionCard, DynamicAnimation.TRANSLATION_Y, yPx)
        overlayAnim = SpringAnimation(connectionOverlay, DynamicAnimation.ALPHA, overlayAlpha)

        cardAnim!!.run {
            spring = SpringForce(yPx).apply {
                dampingRatio = SpringForce.DAMPING_RATIO_LOW_BOUNCY
                stiffness = SpringForce.STIFFNESS_LOW
            }
            setMinValue(minY)
            setMaxValue(maxY)
        }

        overlayAnim!!.run {
            spring = SpringForce(overlayAlpha).apply {
                dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                stiffness = SpringForce.STIFFNESS_LOW
            }
            setMinValue(0f)
            setMaxValue(0.5f)

            // After a hide the overlay is set to GONE, so it no longer takes taps meant for the
            // scanner.
            addEndListener { _, _, _, _ ->
                if (!visible) {
                    connectionOverlay.visibility = View.GONE
                }
            }
        }

        // The overlay is made visible before either spring starts, so the fade-in can be seen and
        // the overlay can catch taps.
        connectionOverlay.visibility = View.VISIBLE

        // end runs once both springs have ended, delayed by initialDelay when that is nonzero.
        MultiEndListener(end, initialDelay).attachToAnimators(cardAnim!!, overlayAnim!!)

        if (!visible) {
            MultiEndListener({
                hiding = false
            }).attachToAnimators(cardAnim!!, overlayAnim!!)
        }

        cardAnim!!.start()
        overlayAnim!!.start()
    }

    /**
     * Counts down the end events of a set of animations and fires onEnd once, when the last of
     * them ends.
     */
    inner class MultiEndListener(val onEnd: () -> Unit, val delayMs: Long = 0) : DynamicAnimation.OnAnimationEndListener {
        var count: Int = 0

        fun attachToAnimators(vararg animations: DynamicAnimation<*>) {
            // count is reset to the number of animations passed in, two in animateCard.
            count = animations.size
            animations.forEach { it.addEndListener(this) }
        }

        override fun onAnimationEnd(animation: DynamicAnimation<out DynamicAnimation<*>>, canceled: Boolean, value: Float, velocity: Float) {
            count--

            if (count == 0) {
                if (delayMs == 0L) {
                    onEnd()
                } else {
                    handler.postDelayed({ onEnd() }, delayMs)
                }
            }
        }
    }

    /**
     * Shows the camera only when a grant for request 10 arrives; a denial leaves the overlay in
     * place.
     */
    inner class Observer : ActivityDelegate.Observer() {

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == 10 && PermissionsUtil.requestedPermissionGranted(grantResults)) {
                permissionOverlay.visibility = View.GONE
                startCamera()
            }
        }
    }
}
