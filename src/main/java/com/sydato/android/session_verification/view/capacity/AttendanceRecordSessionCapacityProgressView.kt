/*
 * A capacity ring for the attendance record panel. init sets a 4dp stroke, a 2dp disc inset and
 * text capped at 32sp. refreshColors loads the normal palette and the danger palette from the
 * current app colours. It runs at construction and on every applyTheme, so a theme change
 * recolours the ring.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.sydato.android.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.ui.util.withAlpha

class AttendanceRecordSessionCapacityProgressView(context: Context, attrs: AttributeSet?) :
    SessionCapacityProgressView(context, attrs), AppThemeThemeable {

  init {
    strokeWidth = resources.displayMetrics.density * 4
    discInset = resources.displayMetrics.density * 2
    maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32f, resources.displayMetrics)

    refreshColors()
  }

  override fun applyTheme(theme: AppTheme) {
    refreshColors()
  }

  private fun refreshColors() {
    progressColor = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary)
    discColor = AppThemeUtil.getColor(context, R.color.app_bgd).lightenOrDarkenBy(0.06f)
    textColor = AppThemeUtil.getColor(context, R.color.app_bgd_text_main)

    // All three danger colours come from danger_primary. The disc variant also passes through
    // withAlpha.
    dangerProgressColor = AppThemeUtil.getColor(context, R.color.danger_primary)
    dangerDiscColor = AppThemeUtil.getColor(context, R.color.danger_primary).withAlpha(0.06f)
    dangerTextColor = AppThemeUtil.getColor(context, R.color.danger_primary)
  }
}
