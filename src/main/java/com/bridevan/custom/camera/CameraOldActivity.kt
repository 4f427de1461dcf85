/*
 * Runs a full-screen photo capture screen on the legacy android.hardware.Camera API: a SurfaceView
 * shows the live preview, a tap takes a JPEG, and the bytes are written to the path passed in the
 * "OutputFilePath" extra. openCamera releases any open camera, opens the chosen one and calls
 * configureCamera, which picks a picture size, sets the rotation and starts the preview. The
 * camera field and the previewing flag are shared by every path, and takePicture acts only when
 * both are set. After a save the screen swaps to a view of the shot, where the user either
 * retakes, which reopens the back camera, or returns the path as the activity result.
 */
package com.bridevan.custom.camera

import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.Camera.Size
import android.net.Uri
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.analytics.AppLog
import com.bridevan.lycaepin.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

class CameraOldActivity : AppCompatActivity(),SurfaceHolder.Callback {


    /**
     * Set in onCreate before the first openCamera call, which passes it to setPreviewDisplay.
     */
    private var surfaceHolder: SurfaceHolder?=null
    /**
     * Null when no camera is open; releaseCamera clears it, and a failed Camera.open leaves it
     * null.
     */
    private var camera : Camera?=null
    /**
     * Tracks the camera in use so the flip button can toggle between back and front.
     */
    private var cameraId=  Camera.CameraInfo.CAMERA_FACING_BACK
    /**
     * Replaced in onCreate by the intent extra, which may be null; saveImage writes nothing when
     * it is null or empty.
     */
    private var outputFilePath: String? = ""
    // A picture stops the preview, and the camera throws on another takePicture until it restarts.
    private var previewing = false
    /**
     * Exclusive bounds for pickBestSize: a size with either side at 2000 or more is skipped.
     */
    private val maxWidth = 2000
    private val maxHeight = 2000


    /**
     * Runs on the io scheduler and returns a file Uri only when the bytes were written; a null or
     * empty path, or an IOException, yields null, and use closes the stream on either outcome.
     */
    private fun saveImage(image: ByteArray): Uri? {
        var outFile: File? = null
        if (!outputFilePath.isNullOrEmpty()) {
            try {
                FileOutputStream(outputFilePath).use { fos ->
                    fos.write(image)
                    fos.flush()
                }
                outFile = File(outputFilePath)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        outFile?.let {
            return Uri.fromFile(it)
        }
        return null
    }

    /**
     * Keeps sizes under 2000 on both sides: 1920x1080 stays, 2048x1536 is dropped. When no size
     * passes, it picks at random from the full supported list.
     */
    private fun pickBestSize(supportedPictureSizes: MutableList<Size>): Size {
        val sizeList = ArrayList<Size>()
        for (x in supportedPictureSizes.indices) {
            AppLog.logVerbose("SupportedSizeWidth",supportedPictureSizes[x].width.toString())
            AppLog.logVerbose("SupportedSizeHeight",supportedPictureSizes[x].height.toString())
            if(supportedPictureSizes[x].width >= maxWidth || supportedPictureSizes[x].height >= maxHeight){

            }else {
                sizeList.add(supportedPictureSizes[x])
            }
        }
        if(sizeList.size>1){
            // Sorting is needed only with two or more candidates; the comparator's order decides
            // which one ends up first and is returned.
            sizeList.sortWith(SizeComparator)
        }
        return if(sizeList.size>0) sizeList[0] else supportedPictureSizes[Random().nextInt(supportedPictureSizes.size)]
    }

    private fun hasCameraPermission():Boolean{
        return ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows the capture controls before the permission check, so a retake always leaves the
     * captured-image view. cameraId is updated before opening, so after a failed open the flip
     * toggle still works from the requested camera.
     */
    private fun openCamera(cameraIdToPick : Int){
        val cameraCaptureGroup = findViewById<Group>(R.id.cameraCaptureGroup)
        cameraCaptureGroup.visibility = View.VISIBLE
        val cameraPreviewGroup = findViewById<Group>(R.id.cameraPreviewGroup)
        cameraPreviewGroup.visibility = View.GONE
        if(hasCameraPermission()){
            cameraId = cameraIdToPick
            // Frees any camera this activity holds first, because Camera.open throws while the
            // device is still held.
            releaseCamera()
            try {
                camera = Camera.open(cameraIdToPick)
                AppLog.logVerbose("Camera Open","Camera opened")
            } catch (e: Exception) {
                e.printStackTrace()
                AppLog.logDebug("Camera Open Err", Unit.toString())
            }
            // If the open failed, the field is null here because releaseCamera already cleared it,
            // so setup is skipped.
            camera?.let {
                try {
                    configureCamera(camera = it,cameraIdToPick)
                    it.setErrorCallback(CameraErrorLogger)
                    it.setPreviewDisplay(surfaceHolder)
                    // Rotates only the on-screen preview; the saved JPEG's rotation is set
                    // separately in configureCamera.
                    it.setDisplayOrientation(90)
                    AppLog.logVerbose("Camera","Camera Opened")
                }catch (e : Exception) {
                    e.printStackTrace()
                    AppLog.logDebug("Camera Err", Unit.toString())
                    // A camera that failed setup is released so the device is not left held.
                    releaseCamera()
                }
            }
        }else {
            AppLog.logDebug("Camera Permission", "Camera Permission Denied")
        }
    }

    /**
     * Callbacks are detached before the camera is stopped and released. Exceptions are swallowed,
     * so any path can call this, even when no camera is open.
     */
    private fun releaseCamera() {
        try {
            camera?.let {
                it.setErrorCallback(null)
                it.setPreviewCallback(null)
                it.stopPreview()
                it.release()
                camera = null
            }
        } catch (ex: Exception) {
            //we don't wanna handle the exception
        }
    }

    /**
     * Reuses the intent that started the activity as the result, so the caller gets the path under
     * "CapturedImagePath"; the value is whatever outputFilePath holds, null included.
     */
    private fun returnCapturedPath() {
        intent.putExtra("CapturedImagePath", outputFilePath)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /**
     * Called only from openCamera with the camera it just opened. It ends by starting the preview
     * and setting previewing, and takePicture needs both before it acts.
     */
    private fun configureCamera(camera: Camera, cameraIdToPick: Int){
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val parameters = camera.parameters
        // Parameters are edited on a copy and take effect only when assigned back below. A
        // fixed-focus camera refuses auto focus, so it is asked only of a camera that lists it.
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_AUTO) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
        val supportedPictureSizes: MutableList<Size> = parameters.supportedPictureSizes
        val size: Size = pickBestSize(supportedPictureSizes)
        AppLog.logVerbose("BestSizeWidth",size.width.toString())
        AppLog.logVerbose("BestSizeHeight",size.height.toString())
        parameters.setPictureSize(size.width, size.height)
        // The front camera gets 270 and any other id gets 90; this setting affects the pictures
        // the JPEG callback receives, not the preview.
        if(cameraIdToPick == Camera.CameraInfo.CAMERA_FACING_FRONT){
            parameters.setRotation(270)
        }else {
            parameters.setRotation(90)
        }
        camera.parameters = parameters
        camera.startPreview()
        previewing = true
    }

    /**
     * Reverses the group visibility set by openCamera, so only one of the capture group and the
     * captured-image group is visible at a time.
     */
    private fun showCapturedPreview(uri: Uri) {
        val capturedImageView = findViewById<ImageView>(R.id.img_captured)
        capturedImageView.setImageURI(uri)

        val cameraCaptureGroup = findViewById<Group>(R.id.cameraCaptureGroup)
        cameraCaptureGroup.visibility = View.GONE
        val cameraPreviewGroup = findViewById<Group>(R.id.cameraPreviewGroup)
        cameraPreviewGroup.visibility = View.VISIBLE

    }

    /**
     * Does nothing without permission, an open camera or a running preview.
     */
    private fun takePicture(){
        if(hasCameraPermission() && previewing){
            camera?.let {
                // Cleared before the call, so taps made while the shot is in progress return
                // early.
                previewing = false
                // Only the JPEG callback is given; the shutter and raw callbacks are null.
                it.takePicture(null,null,
                    Camera.PictureCallback { image, _ ->
                        try {
                            // The file write runs on the io scheduler, and the result is handled
                            // on the main thread. A null Uri keeps the capture UI and restarts the
                            // preview for another shot.
                            Single.fromCallable {
                                saveImage(image)
                            }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    {
                                        // On success the preview stays stopped; it restarts only
                                        // when retake reopens the camera.
                                        if (it != null) {
                                            showCapturedPreview(it)
                                        } else {
                                            camera?.startPreview()
                                            previewing = true
                                        }
                                    },
                                    PictureErrorLogger
                                )
                        } catch (ex: Exception) {
                            // Catches errors raised while building or subscribing to the chain;
                            // errors thrown inside saveImage reach PictureErrorLogger instead.
                            ex.printStackTrace()
                        }
                    }
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_camera_old)


        val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        surfaceView.visibility = View.VISIBLE
        surfaceHolder = surfaceView.holder
        surfaceHolder?.addCallback(this)
        // The push-buffers type is deprecated and ignored on newer platform versions, which set it
        // automatically.
        surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        openCamera(Camera.CameraInfo.CAMERA_FACING_BACK)

        //Show the flip camera button when more than one camera is available
        if (Camera.getNumberOfCameras() > 1) {
            val imgFlipCamera = findViewById<ImageView>(R.id.flipCamera)
            imgFlipCamera.visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.img_click_picture).setOnClickListener {
            takePicture()
        }

        findViewById<ImageView>(R.id.flipCamera).setOnClickListener {
            // Toggles on cameraId: back goes to front, and any other id goes to back.
            openCamera(if(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK)
        }

        findViewById<ImageView>(R.id.btn_retake).setOnClickListener {
            // Retake always reopens the back camera, whichever camera took the shot.
            openCamera(Camera.CameraInfo.CAMERA_FACING_BACK)
        }
        findViewById<ImageView>(R.id.btn_use_image).setOnClickListener {
            returnCapturedPath()
        }

        // openCamera releases any camera it already holds, so this call and the one from
        // surfaceCreated replace the camera instead of opening a second one.
        openCamera(Camera.CameraInfo.CAMERA_FACING_BACK)

        // Read after the camera opens; the path is used only when a picture is saved or returned,
        // and both happen after user taps.
        outputFilePath = intent?.getStringExtra("OutputFilePath")
        AppLog.logVerbose("OutPutFilePath",outputFilePath)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The surface is created again each time the screen comes back into view, and the back
        // camera is reopened then, even if the front one was in use.
        openCamera(Camera.CameraInfo.CAMERA_FACING_BACK)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Frees the camera whenever the surface goes away, so the device is not held while the
        // screen is hidden.
        releaseCamera()
    }
}
