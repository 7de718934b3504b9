/*
 * Full-screen camera scanner that returns the first decoded barcode to the activity that started
 * it. onCreate opens the camera, sets up a ZBar ImageScanner and places a CameraPreview wired to
 * the frame and autofocus callbacks. Each preview frame is scanned; on a hit the preview stops and
 * the symbol text is returned with the caller's callback string. onPause releases the camera and
 * onResume reopens it and rebuilds the preview when it was released.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obravia.ana.utils.CameraPreview;
import com.obravia.ana.utils.Utils;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QrCodeReaderActivity extends Activity {
    static {
        // Runs once when the class is first loaded, before onCreate builds any ImageScanner.
        System.loadLibrary("iconv");
    }
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    ImageScanner scanner;
    /**
     * Cleared when the camera is released or a code is found, so the autofocus loop stops touching
     * the camera.
     */
    private boolean previewing = true;
    Button scanButton;
    TextView scanText;
    /**
     * Opaque value from the starting intent, sent back unchanged with the result so the caller can
     * route it.
     */
    String callback;

    @Override
    public void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

        Intent i = getIntent();
        callback = i.getStringExtra("callback");

        setContentView(R.layout.qrcodereader);

        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();

        /* Instance barcode scanner */
        scanner = new ImageScanner();
        // The same density is set for both axes, so horizontal and vertical scanning use the same
        // setting.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        // The preview gets both callbacks, so frames reach previewCb and focus results reach
        // autoFocusCB.
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);

        scanText = (TextView) findViewById(R.id.scanText);

    }

    /**
     * Returns null when Camera.open throws, for example when another app holds the camera; the
     * error is only logged, and the preview is still built with the null camera.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            Utils.printStackTrace(e);
        }
        return c;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending autofocus runs are removed before the camera goes away, so doAutoFocus cannot
        // fire on a released camera.
        autoFocusHandler.removeCallbacks(doAutoFocus);
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mCamera is only null after releaseCamera, so the first onResume after onCreate keeps the
        // camera and preview made there; after a pause a new camera and a new preview view replace
        // the old ones.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            previewing = true;
            FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
            preview.removeView(mPreview);
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            previewing = false;
            // The preview callback is detached before release so no frame is delivered to
            // previewCb with a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Checked on each run so the repeating focus cycle stops once scanning has ended or
            // the camera was released.
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Y800 is single-channel grayscale, so ZBar reads only the first width×height bytes of
            // the frame, the luminance plane of the default NV21 preview format.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int result = scanner.scanImage(barcode);

            // scanImage returns the number of symbols found; any non-zero count ends scanning, and
            // detaching the callback before stopPreview means no later frame is scanned.
            if (result != 0) {
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                SymbolSet syms = scanner.getResults();
                // Each symbol sets the result again and finish is only a request, so with several
                // symbols the last one in the set is what the caller receives.
                for (Symbol sym : syms) {
                    Intent data1 = new Intent();
                    data1.putExtra("arg",  sym.getData());
                    data1.putExtra("callback",  callback);
                    setResult(Activity.RESULT_OK, data1);
                    finish();
                }
            }
        }
    };

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        // Schedules the next focus attempt one second later whether or not focusing succeeded,
        // which keeps the doAutoFocus cycle running.
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
}
