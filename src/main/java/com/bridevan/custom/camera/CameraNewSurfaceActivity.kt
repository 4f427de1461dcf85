/*
 * Runs a full-screen Camera2 screen that previews into a SurfaceView, takes one JPEG still per
 * tap, writes it to the path from the "OutputFilePath" extra and returns that path as
 * "CapturedImagePath". Opening goes surfaceCreated or a button, then openCamera,
 * stateCallback.onOpened, createPreviewSession and updatePreview, which starts a repeating preview
 * request. A snap replaces the session with one that holds an ImageReader and captures once. The
 * bytes are saved on an RxJava io thread and shown on the main thread, while the finished capture
 * rebuilds the preview. closeCamera runs before every open and on pause.
 */
package com.bridevan.custom.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.bridevan.lycaepin.R

import app.analytics.AppLog

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_camera_surface_new.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random
import java.util.concurrent.Callable

/**
 * Registers itself as the SurfaceHolder callback, so the camera opens only once the preview
 * surface exists.
 */
class CameraNewSurfaceActivity : AppCompatActivity(), SurfaceHolder.Callback {

    enum class CameraFacing {
        BACK, FRONT
    }

    /**
     * Set by openCamera to the facing last requested; toggleCamera and Retake read it, while
     * surfaceCreated always opens the back camera.
     */
    private var cameraFacing: CameraFacing = CameraFacing.BACK

    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Holds whatever findCameraId returned for the most recent openCamera call.
     */
    private var cameraId = ""
    private lateinit var cameraManager: CameraManager


    /**
     * Non-null only between onOpened and the next closeCamera or onError; createPreviewSession,
     * captureStillImage and the session callbacks check it before use.
     */
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Shared by preview and still capture: captureStillImage overwrites it with a still-capture
     * builder, and createPreviewSession replaces it again after the capture completes.
     */
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    private var previewRequest: CaptureRequest? = null

    /**
     * Lives from startBackgroundThread in openCamera to stopBackgroundThread in closeCamera; the
     * still capture's ImageReader and session callbacks run on it.
     */
    private var backgroundHandler: Handler? = null
    private var backgroundThread: HandlerThread? = null

    companion object {
        // display rotation -> JPEG orientation
        private val ORIENTATIONS = SparseIntArray()
        init {
            // For a display at ROTATION_90 the requested JPEG orientation is 0 degrees, and for
            // ROTATION_0 it is 90.
            ORIENTATIONS.append(Surface.ROTATION_0, 90)
            ORIENTATIONS.append(Surface.ROTATION_90, 0)
            ORIENTATIONS.append(Surface.ROTATION_180, 270)
            ORIENTATIONS.append(Surface.ROTATION_270, 180)
        }
    }

    /**
     * Replaced in onCreate by the "OutputFilePath" extra, which may be null; writeImageFile skips
     * writing when it is null or empty.
     */
    private var outputFilePath: String? = ""

    /**
     * Exclusive upper bounds used by chooseOptimalSize: a side of 2000 pixels is rejected and 1999
     * is accepted.
     */
    private var maxHeight = 2000
    private var maxWidth = 2000

    /**
     * Passed to CameraManager.openCamera with a null handler, so these callbacks run on the looper
     * of the thread that called openCamera, which is the main thread here.
     */
    private val stateCallback = object: CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            // The device must be stored before createPreviewSession runs, because that method
            // reads cameraDevice to build the request and the session.
            cameraDevice = camera
            createPreviewSession()
        }

        override fun onDisconnected(camera: CameraDevice) {
            cameraDevice?.close()
        }

        override fun onError(camera: CameraDevice, error: Int) {
            // Closes and clears the stored device, so snaps do nothing until openCamera runs
            // again.
            cameraDevice?.close()
            cameraDevice = null
        }
    }

    // utils

    private fun toggleCamera() {
        // Switches to the other facing; openCamera closes the current device first and records the
        // new facing.
        if (cameraFacing == CameraFacing.BACK)
            openCamera(CameraFacing.FRONT)
        else
            openCamera(CameraFacing.BACK)
    }

    private fun createPreviewSession() {
        try {
            // Nothing happens until onCreate has taken the SurfaceView holder; the preview session
            // targets only that surface.
            if (surfaceHolder != null) {
                previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)

                val surface = surfaceHolder?.surface

                previewRequestBuilder?.addTarget(surface!!)

                // With a null handler the session callbacks run on the calling thread's looper:
                // the main thread when reached from onOpened, and the background thread when
                // reached after a still capture.
                cameraDevice?.createCaptureSession(listOf(surface), object: CameraCaptureSession.StateCallback() {
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        Toast.makeText(this@CameraNewSurfaceActivity, "Chnaged", Toast.LENGTH_SHORT).show()
                    }

                    override fun onConfigured(session: CameraCaptureSession) {
                        // The device may have been closed, for example by onPause, while the
                        // session was being configured; in that case the session is neither stored
                        // nor started.
                        if (cameraDevice == null) {
                            return
                        }

                        captureSession = session
                        updatePreview()
                    }
                }, null)
            }
        } catch (e: Exception) {
            AppLog.logDebug("CameraPreviewException", "${e.printStackTrace()}")
        }
    }

    private fun saveImageAsync(bytes: ByteArray) {
        try {
            // writeImageFile runs on the io scheduler so the file write stays off the main thread.
            // The result is delivered on the main thread, where showCapturedImage updates views,
            // and errors go to CameraSaveErrorHandler.
            Single.fromCallable(Callable {
                writeImageFile(bytes)
            })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) showCapturedImage(it)
                }, CameraSaveErrorHandler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Overwrites the file at outputFilePath with the JPEG bytes and returns a file Uri for it. It
     * returns null when the path is null or empty, or when writing throws IOException.
     */
    private fun writeImageFile(bytes: ByteArray): Uri? {
        var file: File? = null

        if (!outputFilePath.isNullOrEmpty()) {
            try {
                // use closes the stream even if write or flush throws.
                FileOutputStream(outputFilePath!!).use { out ->
                    out.write(bytes)
                    out.flush()
                }

                file = File(outputFilePath!!)
            } catch (ioe: IOException) {
                AppLog.logDebug("FileSaveException", "${ioe.printStackTrace()}")
                file = null
                ioe.printStackTrace()
            }
        }

        return if (file != null) Uri.fromFile(file) else null
    }

    private fun chooseOptimalSize(sizes: Array<Size>): Size {
        // Keeps only sizes strictly under both maxWidth and maxHeight, and logs every supported
        // size along the way.
        val sizeListFound = sizes.filterIndexed { index, size ->

            AppLog.logVerbose("SupportedSizeWidth", "${sizes[index].width}")
            AppLog.logVerbose("SupportedSizeHeight", "${sizes[index].height}")

            size.width < maxWidth && size.height < maxHeight
        }.toMutableList()

        if (sizeListFound.size > 1) {
            // With the 2000 limits and the sizes 4000x3000, 1920x1080 and 1280x720, 4000x3000 is
            // dropped. The comparator puts 1920x1080 (2,073,600 pixels) before 1280x720 (921,600),
            // so 1920x1080 is returned.
            sizeListFound.sortWith(CameraSizeComparator)
        }

        // falls back to a random supported size when no size fits
        return if (sizeListFound.size > 0) sizeListFound[0] else sizes[Random().nextInt(sizes.size)]
    }

    /**
     * Returns the first id in cameraIdList whose LENS_FACING matches facing. If none matches it
     * returns "", or "0" when reading some camera's characteristics threw; a later match still
     * returns its own id.
     */
    private fun findCameraId(facing: CameraFacing): String {
        var result = ""

        cameraManager.cameraIdList.forEach {

            AppLog.logVerbose("CameraIdAvailable", "$it")

            try {
                val characteristics = cameraManager.getCameraCharacteristics(it)

                when (facing) {
                    CameraFacing.FRONT -> {
                        val cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING)
                        if (cOrientation != null && cOrientation == CameraCharacteristics.LENS_FACING_FRONT) {
                            AppLog.logVerbose("CameraModeReq", "$facing")
                            AppLog.logVerbose("CameraModeFrontSelected", "$it")
                            return it
                        }
                    }
                    CameraFacing.BACK -> {
                        val cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING)
                        if (cOrientation != null && cOrientation == CameraCharacteristics.LENS_FACING_BACK) {
                            AppLog.logVerbose("CameraModeReq", "$facing")
                            AppLog.logVerbose("CameraModeBackSelected", "$it")
                            return it
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                result = "0"
                AppLog.logDebug("CameraId", "${e.printStackTrace()}")
            }
        }

        return result
    }

    /**
     * Restarts from scratch: it closes any open device and its thread, shows the capture controls,
     * starts a fresh background thread and records the facing before looking up the id.
     */
    private fun openCamera(facing: CameraFacing) {
        closeCamera()
        showCaptureControls(true)
        startBackgroundThread()

        cameraFacing = facing

        try {
            cameraId = findCameraId(facing)
            // getCameraCharacteristics throws for an id that names no camera; that lands in the
            // catch and leaves the camera closed.
            val characteristics = cameraManager.getCameraCharacteristics(cameraId)

            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

            // Without a stream configuration map, the camera is not opened.
            if (map != null) {
                val sizes = map.getOutputSizes(SurfaceTexture::class.java)
                val size = sizes[0]

                // Only CAMERA is checked, although storage write permission is requested along
                // with it.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        200
                    )
                    return
                }

                // Opening is asynchronous; the preview starts only in stateCallback.onOpened.
                cameraManager.openCamera(cameraId, stateCallback, null)
            }
        } catch (e: Exception) {
            Log.e("OpenCameraException", "ERROR${e.printStackTrace()}")
            AppLog.logDebug("OpenCameraException", "ERROR${e.printStackTrace()}")
        }
    }

    /**
     * Called before every open and from onPause. It leaves cameraDevice null, so captureStillImage
     * does nothing until the next onOpened.
     */
    private fun closeCamera() {
        cameraDevice?.close()
        cameraDevice = null
        stopBackgroundThread()
    }

    private fun finishWithResult() {
        // Returns the launching intent itself, with "CapturedImagePath" set to the same path the
        // image was written to.
        val localIntent = intent
        localIntent.putExtra("CapturedImagePath", outputFilePath)
        setResult(Activity.RESULT_OK, localIntent)
        finish()
    }

    /**
     * true shows the capture group and hides the captured-image group; false does the reverse once
     * a photo has been saved.
     */
    private fun showCaptureControls(show: Boolean) {
        if (show) {
            cameraCaptureGroup.visibility = VISIBLE
            cameraPreviewGroup.visibility = GONE
        } else {
            cameraCaptureGroup.visibility = GONE
            cameraPreviewGroup.visibility = VISIBLE
        }
    }

    private fun showCapturedImage(uri: Uri) {
        // Clearing first resets the view's current image, so setting the same file Uri again after
        // a retake reloads it.
        ivCapturedImage.setImageResource(0)
        ivCapturedImage.setImageURI(uri)

        showCaptureControls(false)
    }

    private fun startBackgroundThread() {
        backgroundThread = HandlerThread("Camera Background")
        backgroundThread?.start()
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // usable right after start.
        backgroundHandler = Handler(backgroundThread?.looper!!)
    }

    private fun stopBackgroundThread() {
        // quitSafely lets already-queued messages run, and join blocks the caller until the thread
        // ends; if join throws, the fields keep their old values.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes one still: it builds an ImageReader at a chosen JPEG size and configures a new session
     * with the reader and preview surfaces. It then captures once into the reader and returns to
     * preview.
     */
    private fun captureStillImage() {
        try {
            if (cameraDevice != null) {
                val characteristics = cameraManager.getCameraCharacteristics(cameraDevice!!.id)
                var jpegSizes: Array<Size>? = null
                if (characteristics != null){
                    val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

                    map?.let {
                        jpegSizes = it.getOutputSizes(ImageFormat.JPEG)
                    }
                }
                // 640x480 is used only when the JPEG size array exists but is empty.
                var w = 640
                var h = 480

                jpegSizes?.let {
                    if (it.isNotEmpty()) {
                        val selectedDeviceImgSize = chooseOptimalSize(it)
                        AppLog.logVerbose("SelectedImgWidth", "${selectedDeviceImgSize.width}")
                        AppLog.logVerbose("SelectedImgHeight", "${selectedDeviceImgSize.height}")
                        w = selectedDeviceImgSize.width
                        h = selectedDeviceImgSize.height
                    }
                }

                // nothing is captured without JPEG output sizes
                if (jpegSizes == null) return

                // Room for one image is enough, because the listener closes the reader after the
                // first image.
                val reader = ImageReader.newInstance(w, h, ImageFormat.JPEG, 1)
                val outputSurfaces = ArrayList<Surface>(2)
                outputSurfaces.add(reader.surface)
                // The preview surface is also a session output, although the still request targets
                // only the reader.
                outputSurfaces.add(surfaceHolder?.surface!!)
                // This overwrites the shared builder; createPreviewSession creates a new preview
                // builder after the capture completes.
                previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
                previewRequestBuilder?.addTarget(reader.surface)
                previewRequestBuilder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
                // Orientation
                val rotation = windowManager.defaultDisplay.rotation

                // All four Surface rotations are present in ORIENTATIONS, so any display rotation
                // finds an entry.
                previewRequestBuilder?.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation))

                if (cameraFacing == CameraFacing.FRONT)
                    // The front camera always uses the ROTATION_180 entry, that is 270, whatever
                    // the display rotation.
                    previewRequestBuilder?.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(Surface.ROTATION_180))

                val readerListener = object: ImageReader.OnImageAvailableListener {
                    override fun onImageAvailable(imageReader: ImageReader?) {
                        var image: Image? = null
                        try {
                            // The listener is registered only on this reader, so the captured
                            // reader and the callback argument are the same object.
                            image = reader.acquireLatestImage()
                            val buffer = image.planes[0].buffer
                            // A JPEG image has a single plane whose buffer holds the compressed
                            // bytes, and the buffer is copied whole up to its capacity.
                            val bytes = ByteArray(buffer.capacity())
                            buffer.get(bytes)
                            saveImageAsync(bytes)
                        } catch (e: Exception) {
                            AppLog.logDebug("ImageRenderException", "${e.printStackTrace()}")
                        } finally {
                            image?.close()
                            // Both are closed in finally, even if saving fails to start; saving
                            // works on the copied bytes, so it no longer needs the image.
                            reader.close()
                        }
                    }
                }
                // Image callbacks run on the background thread, and saveImageAsync then moves the
                // write to the io scheduler.
                reader.setOnImageAvailableListener(readerListener, backgroundHandler)

                val captureCallback = object: CameraCaptureSession.CaptureCallback() {
                    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                        super.onCaptureCompleted(session, request, result)
                        // Runs on the background thread and creates a new preview-only session,
                        // which replaces the capture session and restarts the repeating preview
                        // request.
                        createPreviewSession()
                    }
                }

                val outputSurfaceState = object: CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        try {
                            // The capture is sent only once the session with both outputs is
                            // configured; if configuration fails, nothing is taken.
                            session.capture(previewRequestBuilder!!.build(), captureCallback, backgroundHandler)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {}
                }

                // Creating this session replaces the running preview session, which stops its
                // repeating request.
                cameraDevice?.createCaptureSession(outputSurfaces, outputSurfaceState, backgroundHandler)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updatePreview() {
        // Auto control mode and continuous-picture autofocus are set on the builder just before
        // the repeating request is built.
        previewRequestBuilder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
        previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        var executed: Any? = null

        try {
            previewRequest = previewRequestBuilder?.build()

            // setRepeatingRequest returns a sequence id, so executed stays null only when there is
            // no session or the call throws; either case shows the error toast.
            executed = captureSession?.setRepeatingRequest(previewRequest!!, null, backgroundHandler)
        } catch (e: Exception) {
            executed = null
            AppLog.logDebug("UpdatePreviewException", e.toString())
            e.printStackTrace()
        }

        if (executed == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
        }
    }

    // activity lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window format and fullscreen flags are set before super.onCreate, and
        // requestWindowFeature must come before setContentView.
        window.setFormat(PixelFormat.TRANSLUCENT)
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_camera_surface_new)

        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager

        showCaptureControls(true)

        surfaceHolder = surfaceView.holder
        // Removing the callback before adding it avoids registering this activity twice on the
        // holder.
        surfaceHolder?.removeCallback(this)
        surfaceHolder?.addCallback(this)
        surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        try {
            // The flip button is shown only when the device reports more than one camera id.
            if (cameraManager.cameraIdList.size > 1) {
                flipCamera.visibility = VISIBLE
            } else {
                flipCamera.visibility = GONE
            }
        } catch (e: Exception) {
            AppLog.logDebug("CameraSizeException", "${e.printStackTrace()}")
            e.printStackTrace()
        }

        ibSnap.setOnClickListener {
            captureStillImage()
        }

        flipCamera.setOnClickListener {
            toggleCamera()
        }

        ibRetake.setOnClickListener {
            // Retake reopens the same facing; openCamera also shows the capture controls again.
            openCamera(cameraFacing)
        }

        ibContinue.setOnClickListener {
            finishWithResult()
        }

        // writeImageFile depends on this path, so it is read here before any snap can happen.
        outputFilePath = intent?.getStringExtra("OutputFilePath")

        AppLog.logVerbose("OutPutFilePath", outputFilePath)
    }

    override fun onPause() {
        // Releases the camera and background thread; they come back only through surfaceCreated,
        // Retake, flip or a permission result.
        closeCamera()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // openCamera asked for CAMERA first with code 200 and returned; the camera opens once granted.
        if (requestCode == 200 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            openCamera(cameraFacing)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Always opens the back camera, whatever cameraFacing was before.
        openCamera(CameraFacing.BACK)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    /**
     * The camera is not closed here; onPause closes it.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

}
