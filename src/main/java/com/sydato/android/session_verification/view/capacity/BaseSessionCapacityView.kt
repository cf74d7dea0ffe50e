/*
 * The base for capacity panels, which maps a SessionCapacityUpdate onto a progress view and a
 * message view that subclasses supply through the two abstract getters. bindObject always shows
 * the verified count, then chooses the message and the fill from maxCapacity.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.bindableadapter.Bindable
import com.sydato.models.scanning.SessionCapacityUpdate

abstract class BaseSessionCapacityView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), Bindable<SessionCapacityUpdate> {

  protected abstract fun getProgressView(): SessionCapacityProgressView

  protected abstract fun getMessageView(): TextView

  override fun bindObject(sessionCapacityUpdate: SessionCapacityUpdate) {
    getProgressView().setCount(sessionCapacityUpdate.numVerified)

    // A maxCapacity of 0 selects the no-limit message and an empty ring. Otherwise the fill is the
    // ratio: 30 verified of 120 gives 0.25. More verified than capacity gives a value above 1,
    // which is passed on unchanged.
    if (sessionCapacityUpdate.maxCapacity == 0) {
      getMessageView().text = resources.getString(R.string.SESSION_CAPACITY_INDICATOR_MESSAGE_NO_LIMIT)
      getProgressView().setProgress(0f)
    } else {
      getMessageView().text = resources.getString(
          R.string.SESSION_CAPACITY_INDICATOR_MESSAGE,
          sessionCapacityUpdate.maxCapacity
      )
      getProgressView().setProgress(sessionCapacityUpdate.numVerified.toFloat() / sessionCapacityUpdate.maxCapacity)
    }
  }
}
