/*
 * Runs a full-screen camera2 screen that previews one lens in a TextureView, takes a single JPEG,
 * writes it to the path passed in the launching intent and returns that path as the activity
 * result. openCamera picks a camera id by facing and opens it through stateCallback, whose
 * onOpened starts a preview session. A capture click replaces that session with a still session
 * whose callbacks live in SessionStateCallback, CaptureCompletedCallback and
 * ImageAvailableListener, and those helpers reach back into backgroundHandler,
 * previewRequestBuilder, startPreview and saveImage. previewRequestBuilder is therefore shared
 * state: whichever of startPreview or startStillCapture last assigned it decides the request that
 * gets built. closeCamera runs at the start of every openCamera because it also stops the
 * background thread that openCamera then recreates.
 */
package com.bridevan.custom.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata.CONTROL_MODE_AUTO
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.net.toUri
import app.analytics.AppLog
import com.bridevan.lycaepin.R
import io.reactivex.Single
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_camera_new.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random
import java.util.concurrent.Callable

class CameraNewActivity : AppCompatActivity(), TextureView.SurfaceTextureListener {
    /**
     * Remembered facing: openCamera overwrites it, refreshButton reopens with it, and toggleFacing
     * switches away from it.
     */
    private var lensFacing = CameraFacing.BACK
    private lateinit var manager: CameraManager
    /**
     * Stays empty when chooseCameraId finds no lens with the requested facing.
     */
    private var cameraId = ""
    /**
     * Set only by onOpened through setCameraDevice, and cleared by closeCamera and onError; while
     * it is null, neither a preview nor a still capture starts.
     */
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null

    /**
     * First SurfaceTexture output size reported for the chosen camera; startPreview dereferences
     * it, so openCamera must have set it first.
     */
    private var previewSize: Size? = null
    /**
     * Destination for the JPEG; onCreate replaces it with the intent extra, which may be null, and
     * then writeImageToFile writes nothing.
     */
    private var outputFilePath: String? = ""
    /**
     * Recreated by every openCamera and onResume; the still session, the image reader and the
     * capture callbacks all post to this handler.
     */
    private var backgroundThread: HandlerThread? = null
    internal var backgroundHandler: Handler? = null
    /**
     * Holds either the preview request or the still request; SessionStateCallback builds its
     * single capture from whatever this holds when the session configures.
     */
    internal var previewRequestBuilder: CaptureRequest.Builder? = null

    /**
     * Exclusive upper bounds used by chooseOptimalSize to filter JPEG sizes.
     */
    private var maxHeight = 2000
    private var maxWidth = 2000

    enum class CameraFacing {
        BACK, FRONT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_camera_new)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Starts with the capture controls shown and the captured-image group hidden.
        setGroupVisibility(true)

        textureView.surfaceTextureListener = this

        try {
            // The flip button is shown only when more than one camera id is listed; if listing the
            // cameras throws, the button keeps its layout visibility.
            if (manager.cameraIdList.size > 1)
                flipCamera.visibility = View.VISIBLE
            else
                flipCamera.visibility = View.GONE

        } catch (me: Exception) {
            me.printStackTrace()
            AppLog.logDebug("CameraSizeException", me.toString())
            me.printStackTrace()
        }

        captureButton.setOnClickListener {
            startStillCapture()
        }
        flipCamera.setOnClickListener {
            toggleFacing()
        }

        refreshButton.setOnClickListener {
            openCamera(lensFacing)
        }
        doneButton.setOnClickListener {
            returnCapturedImage()
        }

        // Read after the listeners are attached but before any click can reach writeImageToFile; a
        // missing extra leaves this null.
        outputFilePath = intent?.getStringExtra("OutputFilePath")
        AppLog.logVerbose("OutPutFilePath", outputFilePath)
    }

    /**
     * closeCamera also stops the background thread, which onResume starts again.
     */
    override fun onPause() {
        closeCamera()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        startBackgroundThread()
        // If the texture already exists, onSurfaceTextureAvailable will not fire again, so the
        // camera is opened here; otherwise the listener opens it later.
        if (textureView.isAvailable) {
            openCamera(lensFacing)
        } else {
            textureView.surfaceTextureListener = this
        }
    }

    /**
     * Always opens the back lens, and openCamera resets lensFacing to match, whatever facing was
     * chosen before.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        openCamera(CameraFacing.BACK)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    /**
     * Returning false leaves releasing the SurfaceTexture to the app instead of the TextureView.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }


    private fun setCameraDevice(device: CameraDevice?) {
        cameraDevice = device
    }

    /**
     * Opens the opposite facing; openCamera stores the new value, so repeated clicks alternate
     * between the lenses.
     */
    private fun toggleFacing() {
        if (lensFacing == CameraFacing.BACK) openCamera(CameraFacing.FRONT)
        else openCamera(CameraFacing.BACK)
    }

    /**
     * Called from onOpened and again after each still capture completes; it rebuilds the preview
     * request and creates a session that targets only the texture.
     */
    internal fun startPreview() {
        try {
            val texture = textureView.surfaceTexture
            if (texture != null) {
                // Sizes the texture buffer to the preview size openCamera chose; if previewSize is
                // null, this throws and the catch below only logs it.
                texture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
                val surface = Surface(texture)
                previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                previewRequestBuilder?.addTarget(surface)

                // With a null handler, the session callbacks run on the calling thread's looper,
                // which is the background thread when CaptureCompletedCallback triggers this.
                cameraDevice?.createCaptureSession(listOf(surface),
                    object : CameraCaptureSession.StateCallback() {
                        override fun onConfigureFailed(session: CameraCaptureSession) {
                            Toast.makeText(
                                this@CameraNewActivity,
                                "Chnaged",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        override fun onConfigured(session: CameraCaptureSession) {
                            // The device may have been closed while the session was configuring;
                            // in that case the session is neither stored nor started.
                            if (cameraDevice != null) {
                                captureSession = session
                                updatePreview()
                            }
                        }
                    }, null
                )
            }

        } catch (cpe: Exception) {
            cpe.printStackTrace()
            AppLog.logDebug("CameraPreviewException", "$cpe")
        }

    }


    /**
     * Called from ImageAvailableListener on the background thread; the file write runs on the io
     * scheduler, and the result is shown on the main thread.
     */
    internal fun saveImage(bytes: ByteArray) {
        try {
            // In RxJava 2, a null returned by the callable is delivered as an error, so a skipped
            // or failed write reaches SaveErrorConsumer.
            Single.fromCallable(Callable {
                writeImageToFile(bytes)
            })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<Uri?> { uri ->
                    if (uri != null) showCapturedImage(uri)
                }, SaveErrorConsumer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Overwrites the file at outputFilePath with the JPEG bytes; returns null when the path is
     * null or empty, or when the write throws.
     */
    private fun writeImageToFile(bytes: ByteArray): Uri? {
        var file: File? = null
        if (!outputFilePath.isNullOrEmpty()) {

            try {
                FileOutputStream(outputFilePath).use { os ->
                    os.write(bytes)
                    os.flush()
                }
                file = File(outputFilePath)
            } catch (e: IOException) {
                e.printStackTrace()
                AppLog.logDebug("FileSaveException", "$e")
                e.printStackTrace()
            }
        }
        return file?.toUri()
    }

    /**
     * Keeps only sizes strictly under both limits: for example, 1920x1080 qualifies, while
     * 2000x1500 does not because its width is not below 2000. If no size qualifies, a random
     * supported size is used, so sizes must not be empty, which startStillCapture checks before
     * calling.
     */
    private fun chooseOptimalSize(sizes: Array<Size>): Size {
        val suitable = ArrayList<Size>()
        for (i in sizes.indices) {
            AppLog.logVerbose("SupportedSizeWidth", sizes[i].width.toString())
            AppLog.logVerbose("SupportedSizeHeight", sizes[i].height.toString())

            if (sizes[i].width < maxWidth && sizes[i].height < maxHeight)
                suitable.add(sizes[i])
        }
        // The first entry after sorting is taken when any size qualifies.
        if (suitable.size > 1) suitable.sortWith(CameraSizeComparator)
        return if (suitable.size > 0)
            suitable[0]
        else
            sizes[Random().nextInt(sizes.size)]
    }

    /**
     * Returns the first id whose LENS_FACING equals the requested facing, or an empty string if
     * none does. If reading one camera throws, the result becomes "0" and the loop goes on, so a
     * later match still replaces it: with ids [0 throwing, 1 back] and BACK requested, the result
     * is "1".
     */
    private fun chooseCameraId(facing: CameraFacing): String {
        var camResult: String = ""
        val cameraList: Array<out String> = manager.cameraIdList
        for (camId in cameraList) {
            AppLog.logVerbose("CameraIdAvailable", camId)
            try {
                val camCharacteristics: CameraCharacteristics =
                    manager.getCameraCharacteristics(camId)

                when (facing) {
                    CameraFacing.FRONT -> {
                        if (camCharacteristics.get(CameraCharacteristics.LENS_FACING)
                                ?.equals(CameraCharacteristics.LENS_FACING_FRONT) == true
                        ) {

                            AppLog.logVerbose("CameraModeReq", facing.toString())
                            AppLog.logVerbose("CameraModeFrontSelected", camId)
                            camResult = camId
                            break
                        }
                    }
                    CameraFacing.BACK -> {
                        if (camCharacteristics.get(CameraCharacteristics.LENS_FACING)
                                ?.equals(CameraCharacteristics.LENS_FACING_BACK) == true
                        ) {

                            AppLog.logVerbose("CameraModeReq", facing.toString())
                            AppLog.logVerbose("CameraModeBackSelected", camId)
                            camResult = camId
                            break
                        }
                    }
                }

            } catch (ce: Exception) {
                ce.printStackTrace()
                ce.printStackTrace()
                AppLog.logDebug("CameraId", "$ce")
                camResult = "0"
            }
        }
        return camResult
    }

    private fun openCamera(facing: CameraFacing) {
        // Tears down any open device and its thread before choosing a new id.
        closeCamera()
        setGroupVisibility(true)
        startBackgroundThread()
        lensFacing = facing
        val camCharacteristics: CameraCharacteristics
        var map: StreamConfigurationMap?
        try {
            cameraId = chooseCameraId(facing)
            camCharacteristics = manager.getCameraCharacteristics(cameraId)
            map = camCharacteristics.get(SCALER_STREAM_CONFIGURATION_MAP)
            if (map != null) {
                // The first listed SurfaceTexture size is used for the preview as it is.
                previewSize = map.getOutputSizes(SurfaceTexture::class.java)[0]
                // Without the CAMERA permission, this call only requests it with code 200 and
                // returns, so the device is not opened here.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        200
                    )

                    return
                }

                // The null handler makes stateCallback run on the calling thread's looper.
                manager.openCamera(cameraId, stateCallback, null)
            }
        } catch (oce: Exception) {
            oce.printStackTrace()
            AppLog.logDebug("OpenCameraException", "$oce")

        }


    }

    /**
     * Also stops and joins the background thread and clears its handler.
     */
    private fun closeCamera() {
        cameraDevice?.close()
        setCameraDevice(null)
        stopBackgroundThread()
    }


    /**
     * Returns the launching intent with the output path added under CapturedImagePath and
     * RESULT_OK, whether or not a file was written, then finishes.
     */
    private fun returnCapturedImage() {
        val resultIntent = intent
        resultIntent.putExtra("CapturedImagePath", outputFilePath)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * true shows the capture controls and hides the captured-image group; false does the reverse.
     */
    private fun setGroupVisibility(isCaptureGroup: Boolean) {
        if (isCaptureGroup) {
            cameraCaptureGroup.visibility = View.VISIBLE
            cameraPreviewGroup.visibility = View.GONE
        } else {
            cameraCaptureGroup.visibility = View.GONE
            cameraPreviewGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on the main thread, from saveImage's subscriber.
     */
    private fun showCapturedImage(uri: Uri) {
        this.capturedImageView.setImageURI(uri)
        setGroupVisibility(false)
    }

    /**
     * getLooper waits until the started thread has its looper, so the handler is usable right
     * away; openCamera stops the previous thread through closeCamera before making another.
     */
    private fun startBackgroundThread() {
        backgroundThread = HandlerThread("Camera Background")
        backgroundThread?.start()
        backgroundHandler = Handler(backgroundThread?.looper!!)
    }

    /**
     * quitSafely lets messages that are already due run before the looper exits, and join waits
     * for the thread to end; if join throws, both fields keep their old values.
     */
    private fun stopBackgroundThread() {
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
     * Sizes the JPEG reader through chooseOptimalSize, or uses 640x480 when no JPEG sizes are
     * listed, then opens a session with the reader and a texture surface. SessionStateCallback
     * issues one capture to the reader, ImageAvailableListener saves the bytes, and
     * CaptureCompletedCallback restarts the preview.
     */
    private fun startStillCapture() {
        var imageSize = intArrayOf(640, 480)
        if (cameraDevice != null) {
            try {
                val camChar: CameraCharacteristics = manager.getCameraCharacteristics(cameraDevice!!.id)
                // Without JPEG output sizes no capture is started
                val jpegSize = camChar.get(SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(ImageFormat.JPEG) ?: return

                if (jpegSize.isNotEmpty()) {
                    val optimalSize = chooseOptimalSize(jpegSize)
                    AppLog.logVerbose("SelectedImgWidth", optimalSize.width.toString())
                    AppLog.logVerbose("SelectedImgHeight", optimalSize.height.toString())
                    imageSize = intArrayOf(optimalSize.width, optimalSize.height)
                }
                // Room for one image only, so each image must be closed before the reader can
                // deliver another.
                val imageReader: ImageReader =
                    ImageReader.newInstance(imageSize[0], imageSize[1], ImageFormat.JPEG, 1)
                val surfaceList: MutableList<Surface> = ArrayList(2)
                surfaceList.add(imageReader.surface)
                val surface = textureView.surfaceTexture
                surfaceList.add(Surface(surface))
                // The still request targets only the reader; the texture surface belongs to the
                // session but gets no frames from this request.
                previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
                previewRequestBuilder?.addTarget(imageReader.surface)
                previewRequestBuilder?.set(CaptureRequest.CONTROL_MODE, CONTROL_MODE_AUTO)
                // Maps the display rotation through ORIENTATIONS; for example, ROTATION_90 gives a
                // JPEG orientation of 0.
                val rotation: Int = windowManager.defaultDisplay.rotation

                previewRequestBuilder?.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation))

                // The front lens ignores the display rotation and always gets the table value for
                // ROTATION_180, which is 270.
                if (lensFacing == CameraFacing.FRONT) {
                    previewRequestBuilder?.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(Surface.ROTATION_180))
                }

                val imgListener = ImageAvailableListener(imageReader, this)
                imageReader.setOnImageAvailableListener(imgListener, backgroundHandler)

                val captureCallback = CaptureCompletedCallback(this)

                // A new session on the device replaces the preview session that startPreview
                // created.
                cameraDevice?.createCaptureSession(
                    surfaceList,
                    SessionStateCallback(captureCallback, this), backgroundHandler
                )
            } catch (cie: Exception) {
                cie.printStackTrace()
            }

        }
    }


    /**
     * setRepeatingRequest returns an Int, so the try expression is null only when there is no
     * session or the call throws, and only then is the toast shown.
     */
    private fun updatePreview() {
        previewRequestBuilder?.set(CaptureRequest.CONTROL_MODE, CONTROL_MODE_AUTO)
        try {
            captureSession?.setRepeatingRequest(
                previewRequestBuilder!!.build(), null,
                backgroundHandler
            )
        } catch (upe: Exception) {
            upe.printStackTrace()
            AppLog.logDebug("UpdatePreviewException", "$upe")
            upe.printStackTrace()
            null
        } ?: Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()

    }

    /**
     * Runs for every activity instance and writes the same four rotation-to-degree pairs into the
     * shared companion table.
     */
    init {
        ORIENTATIONS.append(Surface.ROTATION_0, 90)
        ORIENTATIONS.append(Surface.ROTATION_90, 0)
        ORIENTATIONS.append(Surface.ROTATION_180, 270)
        ORIENTATIONS.append(Surface.ROTATION_270, 180)
    }

    /**
     * Given to manager.openCamera; onOpened stores the device and starts the preview.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            setCameraDevice(camera)
            startPreview()
        }

        // The reference is kept after closing here; onError and closeCamera clear it.
        override fun onDisconnected(camera: CameraDevice) {
            cameraDevice?.close()
        }

        override fun onError(camera: CameraDevice, error: Int) {
            cameraDevice?.close()
            setCameraDevice(null)
        }
    }

    companion object {
        /**
         * Shared by all instances and filled by the instance init block, so it stays empty until
         * an activity has been constructed.
         */
        private val ORIENTATIONS: SparseIntArray = SparseIntArray()
    }

}
