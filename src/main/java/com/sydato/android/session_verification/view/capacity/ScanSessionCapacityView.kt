/*
 * A capacity panel that subscribes as an RxJava Observer to SessionCapacityUpdate events and binds
 * each one through BaseSessionCapacityView. The panel starts gone and fades in on the first update
 * only. Each subscription's Disposable is collected so that unsubscribe can dispose them together.
 */
package com.sydato.android.session_verification.view.capacity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R
import com.sydato.models.scanning.SessionCapacityUpdate
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.ArrayList

/**
 * View that shows updates to the scan capacity
 */
class ScanSessionCapacityView(context: Context, attrs: AttributeSet?) :
    BaseSessionCapacityView(context, attrs), Observer<SessionCapacityUpdate> {

  private val capacityProgressView: SessionCapacityProgressView
  private val capacityMessageView: TextView

  private val disposables = ArrayList<Disposable>()
  /**
   * Set to false on the first onNext, so fadeIn runs once for the life of the view, even across
   * resubscriptions.
   */
  private var first = true

  init {
    visibility = View.GONE

    orientation = LinearLayout.VERTICAL
    capacityProgressView = makeProgressView()
    capacityMessageView = makeMessageView()

    addView(capacityProgressView)
    addView(capacityMessageView)

    val padding = resources.displayMetrics.density * 16

    // The base padding is 16dp. The sides get all of it, the top gets 0.625 of it (10dp) and the
    // bottom gets 0.75 of it (12dp).
    setPadding(padding.toInt(), (padding * 0.625f).toInt(), padding.toInt(), (padding * 0.75f).toInt())
    gravity = Gravity.CENTER
    setBackgroundResource(R.drawable.scan_capacity_container_bgd)
  }

  override fun getProgressView(): SessionCapacityProgressView {
    return capacityProgressView
  }

  override fun getMessageView(): TextView {
    return capacityMessageView
  }

  private fun makeProgressView(): SessionCapacityProgressView {
    val progressView = SessionCapacityProgressView(context, null)

    val size = (40 * resources.displayMetrics.density).toInt()

    progressView.layoutParams = LayoutParams(size, size)
    return progressView
  }

  private fun makeMessageView(): TextView {
    val messageView = AppCompatTextView(context)
    messageView.setTextColor(Color.WHITE)
    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

    messageView.layoutParams = LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    return messageView
  }

  /**
   * Every subscription adds its disposable here, so the view can observe more than one stream.
   */
  override fun onSubscribe(d: Disposable) {
    disposables.add(d)
  }

  override fun onNext(sessionCapacityUpdate: SessionCapacityUpdate) {
    bindObject(sessionCapacityUpdate)

    if (first) {
      first = false
      fadeIn()
    }
  }

  override fun onError(t: Throwable) {
    // The error is only printed. The stream stops and the panel keeps the values it last bound.
    t.printStackTrace()
  }

  override fun onComplete() {

  }

  /**
   * Disposing stops further onNext calls from every collected subscription.
   */
  fun unsubscribe() {
    for (d in disposables) {
      d.dispose()
    }
  }

  private fun fadeIn() {
    // The animator sets alpha to 0 when it starts, so switching the view to VISIBLE in
    // onAnimationStart does not flash it at full opacity.
    val animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
    animator.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationStart(animation: Animator) {
        visibility = View.VISIBLE
      }
    })
    animator.duration = 300
    animator.interpolator = DecelerateInterpolator()
    animator.start()
  }
}
