/*
 * Runs a camera scan loop that ends at the first readable QR code. onCreate registers for surface
 * events, and onResume checks the camera permission and opens the camera; each preview frame then
 * goes through onPreviewFrame and onFrame to decodeFrame. The camera and the drawing surface can
 * become ready in either order, so openCamera and surfaceCreated each start the preview only when
 * the other side is ready, tracked by the camera field and surfaceReady. The first decoded text
 * sets scanned, is turned into an Intent by TagUrlParser, and the activity finishes; onPause
 * releases the camera each time.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.TagUrlParser;

import java.io.IOException;

/**
 * Reads QR codes from the camera preview and opens the POI or route the code links to, like
 * NFCScannerActivity does for tags.
 */
public class QRscannerActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = QRscannerActivity.class.getSimpleName();
    /**
     * Request code that onRequestPermissionsResult matches to tell this request's answer apart.
     */
    private static final int CAMERA_PERMISSION = 8192;

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Set in openCamera; onPreviewFrame passes its width and height as the dimensions of every
     * NV21 buffer.
     */
    private Camera.Size previewSize;
    /**
     * True only between surfaceCreated and surfaceDestroyed; the preview can start only while the
     * surface exists.
     */
    private boolean surfaceReady = false;
    /**
     * Set by the first decoded code, so frames that keep arriving before finish takes effect are
     * ignored.
     */
    private boolean scanned = false;

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected boolean usesGPS() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.qr_scanner_act);
        surfaceView = findViewById(R.id.qr_preview);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the camera released in onPause is opened again; without
        // permission, the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION) {
            // Without the camera there is nothing to scan.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                finish();
            }
        }
    }

    private void openCamera() {
        // Keeps a second call, from onResume and the permission result, from opening the camera
        // twice.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera; it throws a RuntimeException when
            // the camera is busy or unavailable and returns null when there is no back camera, and
            // both cases end the screen below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera can't be opened", e);
        }
        if (camera == null) {
            finish();
            return;
        }
        camera.setDisplayOrientation(displayOrientation());
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only when the camera lists it, because setParameters rejects
        // unsupported modes; otherwise the default focus mode stays.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Read after setParameters, so the size matches the frames the camera will deliver.
        previewSize = camera.getParameters().getPreviewSize();
        // Registered before the preview starts, so frames reach onPreviewFrame as soon as it runs.
        camera.setPreviewCallback(this);
        // If the surface does not exist yet, surfaceCreated starts the preview later instead.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed first so no frame is delivered while the camera is being
            // released; clearing the field lets openCamera open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Can't show camera preview", e);
        }
    }

    /**
     * Preview rotation is the back camera's mounting angle minus the screen rotation, kept in
     * 0..359. Example: a sensor at 90 with the display at ROTATION_270 gives (90 - 270 + 360) %
     * 360 = 180. When no back camera is listed, 90 is assumed.
     */
    private int displayOrientation() {
        int sensorOrientation = 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                sensorOrientation = info.orientation;
                break;
            }
        }
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames may still arrive after the first hit, until the activity has finished.
        if (scanned || data == null) {
            return;
        }
        onFrame(data, previewSize.width, previewSize.height);
    }

    /**
     * Decodes one NV21 preview frame and, when it holds a QR code, acts on its text.
     *
     * @return true when a code was found.
     */
    public boolean onFrame(byte[] data, int width, int height) {
        String text = decodeFrame(data, width, height);
        if (text == null) {
            return false;
        }
        onCodeScanned(text);
        return true;
    }

    /**
     * Reads a QR code from the luminance (Y) plane of an NV21 frame; the code may lie at any
     * angle, so the frame is not turned first.
     *
     * @return the code's text, or null when the frame holds no readable code.
     */
    public static String decodeFrame(byte[] data, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height), and false leaves
        // it unmirrored; only the first width*height bytes, the Y plane, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        // HybridBinarizer splits luminance into black and white by local thresholds, which copes
        // with uneven lighting.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // ZXing signals a frame without a readable code by throwing a ReaderException
            // subclass, which becomes null here.
            return new QRCodeReader().decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Links to this app's POI or route pages open that screen, other web links open outside (as
     * TagUrlParser gives them); any other text is a bad link.
     */
    private void onCodeScanned(String text) {
        Log.d(TAG, "onCodeScanned(): " + text);
        // Set before anything else, so frames still queued do not scan a second time.
        scanned = true;
        Intent intent = new TagUrlParser(text).getIntent(this);
        if (intent != null) {
            startActivity(intent);
        } else {
            // Uses the application context because this activity finishes right after.
            Toast.makeText(getApplicationContext(), R.string.qr_bad_url, Toast.LENGTH_SHORT).show();
        }
        // Finishes whether or not the link was usable, so each screen handles exactly one scan.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops and the camera stays held; surfaceCreated restarts the preview if
        // the camera is still open.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
