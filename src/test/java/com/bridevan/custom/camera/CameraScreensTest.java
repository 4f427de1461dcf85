package com.bridevan.custom.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.bridevan.lycaepin.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The photo screens as the registration tabs open them: an "OutputFilePath" to an empty file the
 * tab made. Robolectric's camera shadows play a phone with a back and a front camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    private static Intent intentFor(Class<? extends Activity> screen, File output) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("OutputFilePath", output.getAbsolutePath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A phone with a back camera 0 and a front camera 1, which the app may use.
    private static void legacyCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    // The device makes the preview surface; the legacy screen opens the back camera then.
    private static ShadowSurfaceView.FakeSurfaceHolder createSurface(CameraOldActivity screen) {
        SurfaceView surfaceView = screen.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    // The legacy camera screen: the shadow camera previews and takes a picture (the shadow's
    // picture has no bytes), which the screen writes over the file the tab gave it and shows; "use"
    // returns the path with RESULT_OK.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void legacyScreenPreviewsCapturesWritesAndReturnsThePicture() throws Exception {
        legacyCameras();
        File output = File.createTempFile("1_front_side", ".jpg");
        Files.write(output.toPath(), "before".getBytes());

        ActivityController<CameraOldActivity> controller =
                Robolectric.buildActivity(CameraOldActivity.class, intentFor(CameraOldActivity.class, output)).setup();
        CameraOldActivity screen = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = createSurface(screen);
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flipCamera).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_click_picture).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_use_image).getVisibility());

        screen.findViewById(R.id.img_click_picture).performClick();
        for (int i = 0; i < 100 && screen.findViewById(R.id.btn_use_image).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_captured).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_click_picture).getVisibility());
        assertEquals(0, output.length());

        screen.findViewById(R.id.btn_use_image).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(output.getAbsolutePath(), shadowOf(screen).getResultIntent().getStringExtra("CapturedImagePath"));
        controller.pause().stop().destroy();
    }

    // The phone lists its back camera's picture sizes in no order of size, and its front camera
    // has one size and a fixed focus: the back camera takes the largest size under 2000 px a side,
    // the front one previews at its one size and keeps its fixed focus.
    @Test
    public void legacyScreenPicksTheLargestFittingSizeAndOpensAFixedFocusFrontCamera() throws Exception {
        legacyCameras();
        Camera back = Camera.open(0);
        back.getParameters().set("picture-size-values", "640x480,1600x1200,2592x1944,1280x960");
        back.release();
        Camera front = Camera.open(1);
        front.getParameters().set("picture-size-values", "640x480");
        shadowOf(front.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_FIXED);
        front.getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        front.release();

        File output = File.createTempFile("1_back_side", ".jpg");
        ActivityController<CameraOldActivity> controller =
                Robolectric.buildActivity(CameraOldActivity.class, intentFor(CameraOldActivity.class, output)).setup();
        CameraOldActivity screen = controller.get();
        createSurface(screen);
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        assertEquals("1600x1200", camera.getParameters().get("picture-size"));

        screen.findViewById(R.id.flipCamera).performClick();
        camera = ReflectionHelpers.getField(screen, "camera");
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals("640x480", camera.getParameters().get("picture-size"));
        assertEquals(Camera.Parameters.FOCUS_MODE_FIXED, camera.getParameters().getFocusMode());
        controller.pause().stop().destroy();
    }

    // The camera2 screen on a TextureView opens the back camera once the view's texture is there,
    // and the flip button opens the front one.
    @Test
    public void textureScreenOpensTheBackCameraAndFlipsToTheFront() throws Exception {
        CameraNewSurfaceActivityTest.frontAndBackCameras();

        File output = File.createTempFile("2_back_side", ".jpg");
        ActivityController<CameraNewActivity> controller =
                Robolectric.buildActivity(CameraNewActivity.class, intentFor(CameraNewActivity.class, output)).setup();
        CameraNewActivity screen = controller.get();
        TextureView textureView = screen.findViewById(R.id.textureView);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        idle();
        assertEquals("1", CameraNewSurfaceActivityTest.openedCameraId());
        CameraNewSurfaceActivityTest.assertPhotoSizes(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.captureButton).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flipCamera).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.doneButton).getVisibility());

        screen.findViewById(R.id.flipCamera).performClick();
        idle();
        assertEquals("0", CameraNewSurfaceActivityTest.openedCameraId());
        controller.pause().stop().destroy();
    }
}
