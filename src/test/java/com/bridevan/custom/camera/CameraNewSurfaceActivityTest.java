/*
 * Drives the camera2 photo screen under Robolectric. Helpers register a front camera "0" and a
 * back camera "1", each with one 1280x720 output size. The screen is opened with an output file
 * path, and the preview surface's creation callbacks are fired by hand before the main looper is
 * idled. The opened camera is read back from the shadow camera manager, so each step can check
 * which id the screen opened. The camera, size and opened-id helpers are package-visible and are
 * reused by the camera screens test for the TextureView screen.
 */
package com.bridevan.custom.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bridevan.lycaepin.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * The photo screen the registration tabs open: with a front and a back camera it opens the back one
 * once its surface exists, shows the capture controls, and the flip button opens the front one.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraNewSurfaceActivityTest {

    /**
     * Builds characteristics that hold just the lens facing and a stream configuration map listing
     * a single 1280x720 output size.
     */
    private static CameraCharacteristics camera(int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1280, 720)).build());
        return characteristics;
    }

    static String openedCameraId() {
        // ShadowCameraManager keeps the device it last opened in a static field named lastDevice,
        // which is read here by reflection; null means no camera has been opened, which the
        // permission test checks before the grant.
        CameraDevice device = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastDevice");
        return device == null ? null : device.getId();
    }

    // A phone with a front camera "0" and a back camera "1", which the app may use.
    static void frontAndBackCameras() {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The front camera is added first under "0" and the back camera under "1", so a screen
        // that took the first id listed would open "0" rather than the "1" the tests expect.
        shadowOf(cameraManager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_FRONT));
        shadowOf(cameraManager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_BACK));
        // The camera permission is granted here; the permission test denies it again after calling
        // this, to drive the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    // Of the JPEG sizes a phone lists, a camera2 screen takes the largest under 2000 px a side,
    // and the one size of a phone that lists one.
    static void assertPhotoSizes(Object screen) {
        // From 640x480, 1600x1200, 4000x3000 and 1280x720, the 4000x3000 size has a side over 2000
        // and is ruled out; of the rest 1600x1200 is largest, so it must come back even though it
        // is listed neither first nor last.
        assertEquals(new Size(1600, 1200), chooseOptimalSize(screen,
                new Size(640, 480), new Size(1600, 1200), new Size(4000, 3000), new Size(1280, 720)));
        // With a single listed size, that size, here 1280x720, must come back as it is.
        assertEquals(new Size(1280, 720), chooseOptimalSize(screen, new Size(1280, 720)));
    }

    private static Size chooseOptimalSize(Object screen, Size... sizes) {
        // chooseOptimalSize is called by name through reflection; ClassParameter declares the
        // parameter type as Size[], so the sizes go in as one array argument.
        return ReflectionHelpers.callInstanceMethod(screen, "chooseOptimalSize",
                ReflectionHelpers.ClassParameter.from(Size[].class, sizes));
    }

    private static ActivityController<CameraNewSurfaceActivity> openScreen() throws Exception {
        // The screen gets a real temporary file path as its OutputFilePath extra, as the tabs pass
        // one.
        File output = File.createTempFile("front_side", ".jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraNewSurfaceActivity.class)
                .putExtra("OutputFilePath", output.getAbsolutePath());
        ActivityController<CameraNewSurfaceActivity> controller =
                Robolectric.buildActivity(CameraNewSurfaceActivity.class, intent).setup();

        // The device makes the preview surface; the screen opens the camera then.
        SurfaceView surfaceView = controller.get().findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Idling lets work posted to the main thread while the camera opens run before the caller
        // checks the opened id.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void opensBackCameraWithCaptureControlsAndFlipsToFront() throws Exception {
        frontAndBackCameras();
        ActivityController<CameraNewSurfaceActivity> controller = openScreen();
        CameraNewSurfaceActivity activity = controller.get();

        // No permission request was made, since frontAndBackCameras had granted the camera
        // permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("1", openedCameraId());
        assertPhotoSizes(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibSnap).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flipCamera).getVisibility());
        // Before any capture only the preview and capture controls show; retake, continue and the
        // captured image are gone.
        assertEquals(View.GONE, activity.findViewById(R.id.ibRetake).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ibContinue).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivCapturedImage).getVisibility());

        // The flip needs its own looper idle before the last opened device becomes camera "0".
        activity.findViewById(R.id.flipCamera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", openedCameraId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibSnap).getVisibility());

        controller.pause().stop().destroy();
    }

    // On a first launch the screen asks for the camera; once the user grants it, the back camera
    // opens.
    @Test
    public void opensTheCameraWhenThePermissionIsGranted() throws Exception {
        frontAndBackCameras();
        // Denying after frontAndBackCameras leaves both cameras registered but the permission
        // missing, so the screen must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraNewSurfaceActivity> controller = openScreen();
        CameraNewSurfaceActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // No camera is opened while the permission is missing.
        assertNull(openedCameraId());

        // The activity is paused while the permission result is delivered and resumed after it;
        // only after the resume and an idle is camera "1" open.
        controller.pause();
        // The shadow application is granted the permission as well, so that permission checks made
        // after the callback see it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", openedCameraId());
        controller.pause().stop().destroy();
    }
}
