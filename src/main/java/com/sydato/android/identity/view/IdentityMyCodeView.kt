/*
 * Shows the signed-in user's scannable code page inside an identity pager, with their avatar,
 * their name and a QR image built from the registration manager's badge string. The host calls
 * setGuide, which fills the views. Until the user dismisses it for that user and guide, setGuide
 * also slides a privacy disclaimer card down over a dimming overlay and a QR mask. Dismissing the
 * card slides it back up and saves a preference flag. While the pager reports the page visible,
 * window brightness is forced to full and later restored. While attached, the view listens on
 * EventBus for attendee data updates and redraws the QR image.
 */
package com.sydato.android.identity.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.FloatRange
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.app.activity.guide.container.menu.AspectRatioImageView
import com.sydato.android.attendance.util.RegisterUserManager
import com.sydato.android.view.Overlay
import com.sydato.attendees.event.AttendeeDataUpdatedEvent
import com.sydato.models.User
import com.sydato.models.util.UserUtil
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.CircularUserImageView
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.LayoutUtil

import h.a.a.a.QrCodeBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The inflating context must be an Activity, because closing the page and reading or writing
 * brightness all cast it, and the cast throws ClassCastException otherwise.
 */
class IdentityMyCodeView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), IdentityStackViewPager.IdentityPage {

    private val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Prefix of the per-user, per-guide flag. For example, user id 42 and guide id 7 give the key
     * shouldShowIdentityPiiDisclaimer-42-7.
     */
    private val sharedPrefsKey = "shouldShowIdentityPiiDisclaimer"

    private var guide: Guide? = null
    /**
     * Set by the first onLayout. Until then child heights are still zero, so
     * showDisclaimerViewIfNeeded defers its offset maths.
     */
    private var layoutRun = false
    /**
     * Holds the brightness saved in onPageVisible and restored in onPageHidden. It stays 1F if the
     * page is hidden before it is ever shown.
     */
    private var lastBrightness = 1F

    // Child views are looked up on each access
    private val backgroundView: View get() = findViewById(R.id.backgroundView)
    private val myCodeToolbar: Toolbar get() = findViewById(R.id.myCodeToolbar)
    private val dismissPiiDisclaimer: ComponentButton get() = findViewById(R.id.dismissPiiDisclaimer)
    private val myCodeClose: ImageView get() = findViewById(R.id.myCodeClose)
    private val scanAvatar: CircularUserImageView get() = findViewById(R.id.scanAvatar)
    private val scanName: TextView get() = findViewById(R.id.scanName)
    private val qrCode: AspectRatioImageView get() = findViewById(R.id.qrCode)
    private val piiDisclaimerView: CardView get() = findViewById(R.id.piiDisclaimerView)
    private val piiOverlay: Overlay get() = findViewById(R.id.piiOverlay)
    private val qrMask: QRMaskView get() = findViewById(R.id.qrMask)

    init {
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd))
    }

    // <editor-fold desc="Lifecycle">

    override fun onFinishInflate() {
        super.onFinishInflate()

        // In the layout editor, setup stops here, leaving the children unstyled and without
        // listeners.
        if (isInEditMode) {
            return
        }

        val bgdColor = AppThemeUtil.getColor(context, R.color.app_bgd)
        val lighterBgd = ColorUtil.lightenOrDarkenColorByAmount(bgdColor, 0.03f, true)
        backgroundView.setBackgroundColor(lighterBgd)

        ActionBarUtil.setBackButtonIcon(myCodeToolbar, R.drawable.ic_cancel_24, R.color.navbar_icon_primary)
        myCodeToolbar.setNavigationContentDescription(R.string.CLOSE)
        // Both this and the close icon finish the whole host Activity, not just this page.
        myCodeToolbar.setNavigationOnClickListener {
            (context as Activity).finish()
        }

        dismissPiiDisclaimer.setOnClickListener {
            hideDisclaimerView()
        }

        myCodeClose.setOnClickListener {
            (context as Activity).finish()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregister in onDetachedFromWindow, so updates only reach the view while it
        // is attached and a detached view is not kept registered.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Latches true after the first pass, once the disclaimer card has a measured height.
        layoutRun = true
    }

    // </editor-fold>

    // <editor-fold desc="IdentityPage">

    override fun onPageVisible() {
        // The current value is read before it is overwritten, so onPageHidden can put it back.
        lastBrightness = getScreenBrightness()
        setScreenBrightness(1F)
        fireMetricsEvent()
    }

    override fun onPageHidden() {
        setScreenBrightness(lastBrightness)
    }

    // </editor-fold>

    // <editor-fold desc="Events">

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AttendeeDataUpdatedEvent) {
        // Delivered on the main thread, so touching the ImageView here is allowed.
        renderQRBadge()
    }

    // </editor-fold>

    // <editor-fold desc="Public API">

    fun setGuide(guide: Guide) {
        this.guide = guide
        // Calling setGuide again re-runs the whole fill, including the disclaimer check.
        refresh()
    }

    // </editor-fold>

    // <editor-fold desc="Private methods">

    private fun refresh() {
        // With no guide there is nothing to key the disclaimer on, so it returns silently.
        val currentGuide: Guide = guide ?: return
        showDisclaimerViewIfNeeded()

        // Requires a signed-in user; the !! throws NullPointerException otherwise.
        val user = GlobalsUtil.CURRENT_USER!!

        scanAvatar.setUser(user)

        scanName.text = UserUtil.getName(context, user.firstName, user.lastName)

        renderQRBadge()

        // With no badge yet, the QR stays blank and a cache refresh is requested; onEvent redraws
        // when an AttendeeDataUpdatedEvent arrives.
        if (RegisterUserManager.get().qrBadge.isNullOrEmpty()) {
            RegisterUserManager.get().refreshAttendeeCache(currentGuide)
        }

    }

    private fun getQRBadge(): String? {
        return RegisterUserManager.get().qrBadge
    }

    private fun renderQRBadge() {
        val widthPx = context.resources.displayMetrics.widthPixels
        if (hasQRBadge()) {
            val qrWriter = QrCodeBuilder.create(RegisterUserManager.get().qrBadge)

            // Uses the lowest error correction level and no quiet-zone margin.
            qrWriter.setErrorCorrectionLevel(ErrorCorrectionLevel.L)
            qrWriter.setHint(EncodeHintType.MARGIN, 0)
            // Sizes the bitmap square at the screen width, so 1080 px wide gives a 1080x1080 code.
            qrWriter.setSize(widthPx, widthPx)
            qrCode.setImageBitmap(qrWriter.build())
        }

    }

    private fun hasQRBadge(): Boolean {
        return getQRBadge().isNullOrEmpty().not()
    }

    private fun fireMetricsEvent() {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder().setEvent("MyCodeViewed").build())
    }

    private fun getScreenBrightness(): Float {
        return (context as Activity).window.attributes.screenBrightness
    }

    private fun hideDisclaimerView() {
        // Stores false under the per-user, per-guide key so the disclaimer is not shown again for
        // this pair; signed out there is no pair, and the disclaimer only hides.
        if (guide != null && GlobalsUtil.CURRENT_USER != null) {
            setDisclaimerShown(guide!!, GlobalsUtil.CURRENT_USER!!)
        }

        // Twice the top margin plus the card height lifts it fully out of view. For example, a 16
        // px margin and a 200 px card give -232.
        val margin = ((piiDisclaimerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin * 2).toFloat()
        val translation = -(piiDisclaimerView.height + margin)
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(piiDisclaimerView, "translationY", piiDisclaimerView.translationY, translation),
            ObjectAnimator.ofFloat(piiOverlay, "alpha", piiOverlay.alpha, 0F),
            ObjectAnimator.ofFloat(qrMask, "alpha", 1F, 0F)
        )
        set.interpolator = AccelerateInterpolator()
        // The card slides up, while the overlay and mask fade out together over 300 ms.
        set.duration = 300
        set.start()
    }

    private fun makeSharedPrefsKey(guide: Guide, user: User): String = "$sharedPrefsKey-${user.id}-${guide.guideId}"

    private fun setDisclaimerShown(guide: Guide, user: User) {
        // False means "don't show"; shouldShowDisclaimerView defaults to true when no value is
        // stored.
        sharedPrefs.edit().putBoolean(makeSharedPrefsKey(guide, user), false).apply()
    }

    private fun setScreenBrightness(@FloatRange(from = 0.0, to = 1.0) brightness: Float) {
        // Reassigning the attributes is what makes the window apply the new brightness; changing
        // the field alone does not.
        val layoutParams = (context as Activity).window.attributes
        layoutParams.screenBrightness = brightness
        (context as Activity).window.attributes = layoutParams
    }

    private fun shouldShowDisclaimerView(guide: Guide?, user: User): Boolean {
        // A null guide never shows the disclaimer.
        guide ?: return false
        return sharedPrefs.getBoolean(makeSharedPrefsKey(guide, user), true)
    }

    private fun showDisclaimerViewIfNeeded() {
        // Before layout, the check is queued to re-enter this method after the next layout pass;
        // it only proceeds once onLayout has set layoutRun.
        if (!layoutRun) {
            LayoutUtil.afterLayout(this, object : LayoutUtil.LayoutListener {
                override fun onLayout() {
                    showDisclaimerViewIfNeeded()
                }
            })
        } else {
            if (shouldShowDisclaimerView(guide, GlobalsUtil.CURRENT_USER!!)) {
                // Places the card just off the top by the same offset hideDisclaimerView uses,
                // then animates it down to its laid-out position.
                piiDisclaimerView.translationY =
                    -(piiDisclaimerView.height + ((piiDisclaimerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin * 2).toFloat())
                piiOverlay.alpha = 0F
                val set = AnimatorSet()
                set.playTogether(
                    ObjectAnimator.ofFloat(
                        piiDisclaimerView,
                        "translationY",
                        piiDisclaimerView.translationY,
                        0F
                    ),
                    ObjectAnimator.ofFloat(piiOverlay, "alpha", 0F, 0.3F)
                )
                set.interpolator = DecelerateInterpolator()
                set.duration = 300
                // The 500 ms delay holds the slide-in after the page appears; the overlay fades to
                // 0.3 alpha at the same time.
                set.startDelay = 500
                set.start()
                // The mask appears at once rather than animating, and hideDisclaimerView fades it
                // back out.
                qrMask.alpha = 1F
                qrMask.visibility = View.VISIBLE
            } else {
                // Already dismissed, so the card and overlay take no space; the mask is left at
                // its layout default.
                piiDisclaimerView.visibility = View.GONE
                piiOverlay.visibility = View.GONE
            }
        }
    }

    // </editor-fold>
}
