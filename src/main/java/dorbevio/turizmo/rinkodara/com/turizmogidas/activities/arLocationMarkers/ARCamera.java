package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Shows the camera preview on the given SurfaceView and gives the projection matrix that maps a
 * point in device coordinates to the overlay: after dividing by w, x and y run from -0.5 to 0.5
 * across the camera's field of view, and z stays negative for points in front of the lens (the
 * test AROverlayView makes before drawing).
 */
public class ARCamera extends View implements SurfaceHolder.Callback {
    private static final String TAG = ARCamera.class.getSimpleName();

    // Used until a camera reports its own view angles, in degrees.
    private static final float DEFAULT_HORIZONTAL_VIEW_ANGLE = 60f;
    private static final float DEFAULT_VERTICAL_VIEW_ANGLE = 45f;

    private final Activity activity;
    private final SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean surfaceReady = false;

    private float horizontalViewAngle = DEFAULT_HORIZONTAL_VIEW_ANGLE;
    private float verticalViewAngle = DEFAULT_VERTICAL_VIEW_ANGLE;
    private int displayOrientation = 0;
    /**
     * This single array is filled in place. getProjectionMatrix hands out the same array, so
     * callers see later updates.
     */
    private final float[] projectionMatrix = new float[16];

    public ARCamera(Activity activity, SurfaceView surfaceView) {
        super(activity);
        this.activity = activity;
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        // Built with the default angles so the matrix is usable before a camera is attached.
        updateProjectionMatrix();
    }

    /**
     * Attaches an opened camera (or detaches with null). The caller opens, starts and releases it.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Some cameras report 0 or less. In that case the defaults stay.
        if (parameters.getHorizontalViewAngle() > 0 && parameters.getVerticalViewAngle() > 0) {
            horizontalViewAngle = parameters.getHorizontalViewAngle();
            verticalViewAngle = parameters.getVerticalViewAngle();
        }
        displayOrientation = cameraDisplayOrientation();
        camera.setDisplayOrientation(displayOrientation);
        // This must run after the orientation is set, because the orientation decides which angle
        // spans the screen's width.
        updateProjectionMatrix();
        if (surfaceReady) {
            startPreview();
        }
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    /**
     * Angle the preview must turn so it stands upright on the screen, from the back camera's
     * mounting and the current display rotation.
     */
    private int cameraDisplayOrientation() {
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
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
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

    /**
     * Column-major matrix: x' = sx * x, y' = sy * y, z' = z, w = -z. The camera looks along -z,
     * so w is the distance in front of the lens and x'/w reaches 0.5 at the edge of the view.
     */
    private void updateProjectionMatrix() {
        // The sensor's long side lies across the screen's height when the preview is turned by
        // 90 or 270 degrees.
        boolean turned = displayOrientation % 180 != 0;
        float widthAngle = turned ? verticalViewAngle : horizontalViewAngle;
        float heightAngle = turned ? horizontalViewAngle : verticalViewAngle;

        for (int i = 0; i < 16; i++) {
            projectionMatrix[i] = 0;
        }
        // At 60 degrees, 0.5 / tan(30°) ≈ 0.866. A point at the field's edge has x/d = tan(30°) ≈
        // 0.577, so x'/w = 0.866 * 0.577 = 0.5.
        projectionMatrix[0] = (float) (0.5 / Math.tan(Math.toRadians(widthAngle) / 2));
        projectionMatrix[5] = (float) (0.5 / Math.tan(Math.toRadians(heightAngle) / 2));
        projectionMatrix[10] = 1;
        // In column-major order, index 11 is row 3 of column 2. This puts -z into w, so points in
        // front of the lens get a positive w.
        projectionMatrix[11] = -1;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Can't show camera preview", e);
        }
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
        surfaceReady = false;
        // Only the preview stops here. The camera stays attached, and its owner releases it.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
