/*
 * Issues the single still capture once the session is configured, building the activity's current
 * previewRequestBuilder and reporting completion to the given CaptureCompletedCallback on the
 * background handler; a failed configuration does nothing.
 */
package com.bridevan.custom.camera

import android.hardware.camera2.CameraCaptureSession

class SessionStateCallback(private val captureCallback: CaptureCompletedCallback,
                           private val activity: CameraNewActivity) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
        try{
            session.capture(activity.previewRequestBuilder!!.build(), captureCallback, activity.backgroundHandler)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onConfigureFailed(session: CameraCaptureSession) {

    }
}
