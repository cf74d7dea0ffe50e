/*
 * Checks the camera permission and the results of a permission request.
 */
package com.sydato.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsUtil {

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether every permission of a request's results was granted (an empty result is not). */
    public static boolean requestedPermissionGranted(int[] grantResults) {
        // Any one denied result decides: {GRANTED, DENIED} gives false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // This is reached only when nothing was denied; an empty array, as from an interrupted
        // request, gives false.
        return grantResults.length > 0;
    }
}
