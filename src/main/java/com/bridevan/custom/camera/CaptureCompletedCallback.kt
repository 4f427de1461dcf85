/*
 * Restarts the preview once the single still capture finishes, by calling the activity's
 * startPreview, which creates a fresh preview session on the same device.
 */
package com.bridevan.custom.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult

class CaptureCompletedCallback(private val activity: CameraNewActivity) : CameraCaptureSession.CaptureCallback() {

    override fun onCaptureCompleted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        result: TotalCaptureResult
    ) {
        super.onCaptureCompleted(session, request, result)

        activity.startPreview()
    }

}
