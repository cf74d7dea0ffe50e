package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

/**
 * An attendee's identity code as a QRScannerView reads it, tagged with that scanner's scan type.
 */
class IdentityScanResult(
        val id: String?,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("last_name") val lastName: String?) {

    /**
     * Set apart from the constructor; null until tagged with the scanner's type.
     */
    @SerializedName("scan_type")
    var scanType: String? = null
}
