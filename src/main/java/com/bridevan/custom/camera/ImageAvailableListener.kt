/*
 * Receives the still JPEG on the background handler, copies its first plane into a byte array and
 * passes it to the activity's saveImage. The image is closed in finally so the one-image reader is
 * freed; a null image or a read failure is only logged.
 */
package com.bridevan.custom.camera

import android.media.Image
import android.media.ImageReader
import app.analytics.AppLog
import java.nio.ByteBuffer

class ImageAvailableListener(private val imageReader: ImageReader,
                             private val activity: CameraNewActivity) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader?) {
        var img:Image?=null
        try {
            // Reads from the reader given at construction, not from the callback's reader
            // parameter.
            img = imageReader.acquireLatestImage()
            val capturedBuffer: ByteBuffer = img.planes[0].buffer
            val capturedImage = ByteArray(capturedBuffer.capacity())
            capturedBuffer.get(capturedImage)
            activity.saveImage(capturedImage)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.logDebug("ImageRenderException", "$e")
        }finally {
            img?.close()
        }
    }

}
