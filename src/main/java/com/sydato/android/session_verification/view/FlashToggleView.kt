/*
 * An image button toggles the flash of an attached QRScannerView. It hides itself when no scanner
 * is set or the scanner reports that the device has no flash. Setting the scanner, each click and
 * construction all call refresh, which keeps the description and visibility in line with the
 * scanner.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sydato.android.R
import com.sydato.android.qrscanner.QRScannerView

class FlashToggleView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    var qrScannerView: QRScannerView? = null
        set(value) {
            field = value

            refresh()
        }

    init {
        setImageResource(R.drawable.ic_flash_24)
        setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                qrScannerView?.toggleFlash()

                refresh()
            }

        })

        refresh()
    }

    private fun refresh() {
        if (qrScannerView != null) {
            val flashOn = qrScannerView!!.flash
            // The description names what a tap would do: disable when the flash is on, enable when
            // it is off.
            contentDescription = resources.getString(if (flashOn) R.string.DISABLE_FLASH else R.string.ENABLE_FLASH)

            qrScannerView!!.deviceHasFlash { deviceHasFlash -> visibility = if (deviceHasFlash) View.VISIBLE else View.GONE }
        } else {
            visibility = View.GONE
        }
    }

}
