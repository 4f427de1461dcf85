/*
 * Writes each camera error code the platform reports to the debug log.
 */
package com.bridevan.custom.camera

import android.hardware.Camera
import app.analytics.AppLog

internal object CameraErrorLogger : Camera.ErrorCallback {
    override fun onError(error: Int, camera: Camera?) {
        AppLog.logDebug("Camera Error",error.toString())
    }
}
