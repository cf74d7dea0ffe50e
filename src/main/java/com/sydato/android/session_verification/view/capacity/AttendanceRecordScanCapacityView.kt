/*
 * A vertical, centred panel that places a large capacity ring above a small all-caps message. It
 * hands both views to BaseSessionCapacityView, whose bindObject fills them. The children are
 * created and added in init, so the abstract getters return them from the first bind on.
 * applyTheme resets only the panel background. The ring child has its own applyTheme.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R
import com.sydato.chameleon.core.StyleUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

class AttendanceRecordScanCapacityView(context: Context, attrs: AttributeSet?) :
    BaseSessionCapacityView(context, attrs), AppThemeThemeable {

  private val capacityProgressView: SessionCapacityProgressView
  private val capacityMessageView: TextView

  init {
    orientation = VERTICAL
    capacityProgressView = makeProgressView()
    capacityMessageView = makeMessageView()

    addView(capacityProgressView)
    addView(capacityMessageView)

    // 32dp on every side is converted to pixels with the display density, for example 64 px at
    // density 2.0.
    val padding = (resources.displayMetrics.density * 32).toInt()
    setPadding(padding, padding, padding, padding)

    gravity = Gravity.CENTER

    setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd))
  }

  override fun getProgressView(): SessionCapacityProgressView {
    return capacityProgressView
  }

  override fun getMessageView(): TextView {
    return capacityMessageView
  }

  private fun makeProgressView(): SessionCapacityProgressView {
    val progressView = AttendanceRecordSessionCapacityProgressView(context, null)

    // The ring is an 84dp square, for example 168 px at density 2.0, with an 8dp gap before the
    // message below it.
    val size = (84 * resources.displayMetrics.density).toInt()

    val params = LayoutParams(size, size)
    params.bottomMargin = (8 * resources.displayMetrics.density).toInt()

    progressView.layoutParams = params
    return progressView
  }

  private fun makeMessageView(): TextView {
    // The style is applied both as a theme wrapper and through StyleUtil. Text size, caps,
    // typeface and letter spacing are set afterwards, so these values override the ones the style
    // sets.
    val messageView = AppCompatTextView(
        ContextThemeWrapper(context, R.style.Text_AppBgd_Sub_Small)
    )
    StyleUtil.setStyle(messageView, R.style.Text_AppBgd_Sub_Small)
    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
    messageView.isAllCaps = true
    messageView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    val letterSpacing = TypedValue()
    // The letter spacing comes from a float dimension resource. With resolveRefs set to true,
    // getValue follows references, and TypedValue.float reads the raw value, measured in ems as
    // letterSpacing expects.
    resources.getValue(R.dimen.letterSpacing_upcase_small, letterSpacing, true)
    messageView.letterSpacing = letterSpacing.float

    messageView.layoutParams = LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    return messageView
  }

  override fun applyTheme(theme: AppTheme?) {
    setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd))
  }
}
