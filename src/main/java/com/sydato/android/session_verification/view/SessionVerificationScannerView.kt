/*
 * A QR scanner view that reports "attendance_verification" as its identity scan type.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import com.sydato.android.qrscanner.QRScannerView

class SessionVerificationScannerView(context: Context, attrs: AttributeSet) :
    QRScannerView(context, attrs) {
  override val identityScanType: String
    get() = "attendance_verification"
}
