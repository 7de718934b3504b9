/*
 * SurfaceView that registers itself as its own SurfaceHolder callback. surfaceCreated binds the
 * camera to the new surface. Each surfaceChanged stops any running preview, then restarts it in
 * portrait with the preview and auto focus callbacks attached. A null camera makes both of these
 * calls return at once.
 */
package com.obravia.ana.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview surface of the QR code reader: runs the camera preview with
 * the given frame and auto focus callbacks
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;

        mHolder = getHolder();
        // Registering here means the surface callbacks below fire as soon as the view is attached
        // and its surface exists.
        mHolder.addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // Errors are passed to Utils.printStackTrace and not rethrown, so a failed bind does
            // not crash the activity.
            Utils.printStackTrace(e);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // the activity releases the camera
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Returns early when there is no camera or the surface is not ready yet.
        if (mCamera == null || mHolder.getSurface() == null) return;

        try {
            // The preview must stop before the display settings change, so stopPreview runs first;
            // an exception here is ignored because no preview may be running yet.
            mCamera.stopPreview();
        } catch (Exception e) {
            // preview was not running
        }

        try {
            // portrait screen
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            // The preview callback is set before startPreview so that it receives frames from the
            // first one onward.
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Auto focus is started once per surface change; any later focusing is up to
            // autoFocusCallback.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Utils.printStackTrace(e);
        }
    }
}
