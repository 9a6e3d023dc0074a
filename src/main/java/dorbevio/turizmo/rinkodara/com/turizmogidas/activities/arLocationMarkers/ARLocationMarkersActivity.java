/*
 * Shows a camera preview with markers for the nearest points of interest drawn on top, plus a card
 * describing whichever marker sits at the screen centre. On the first location fix, the listener
 * builds up to MAX_OBJECTS VirtualData items sorted by distance, creates the overlay and then
 * stops listening. Each rotation-vector sensor event combines the camera's projection matrix with
 * the device rotation and pushes the result to the overlay, which calls back onHover and
 * onHoverLost. Those callbacks post the makeVisible and makeInvisible runnables on the card view,
 * and the camera is opened in onResume and released in onPause.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiListModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity with the Augmented Reality view.
 */
public class ARLocationMarkersActivity extends BaseActivity implements SensorEventListener, AROverlayView.OnMarkerHoverListener {

    protected String tag() {
        return TAG;
    }

    private static final String TAG = ARLocationMarkersActivity.class.getSimpleName();
    /**
     * Caps how many of the distance-sorted points become markers; with 35 points nearby, only the
     * nearest 20 are kept.
     */
    private static final int MAX_OBJECTS = 20;
    private static final int REQUEST_CAMERA_PERMISSIONS_CODE = 11;
    /**
     * Milliseconds to wait before filling the card when a marker replaces one that was already
     * active; onHover uses 0 when no marker was active.
     */
    private static final int CARD_CHANGE_DELAY = 300;
    /**
     * Milliseconds before the card fades out, both on resume and after hover is lost.
     */
    private static final int CARD_HIDE_DELAY = 500;

    private SensorManager sensorManager;
    private AROverlayView arOverlayView;
    private ARCamera arCamera;
    private TextView objName, category, objDistance;
    private TextView unit;
    private ImageView obj_img;
    private FrameLayout cameraContainerLayout;
    private SurfaceView surfaceView;
    private CardView cardView;

    private Camera camera;
    /**
     * Starts as an empty Location and is replaced by the first fix from the location callback.
     */
    private Location userLocation = new Location("CurrentPos");
    /**
     * Null until the location callback builds it; onHover indexes into it with the marker index
     * the overlay reports.
     */
    private List<VirtualData> dataList;

    /**
     * Position in dataList of the hovered marker, read by makeVisible when it finally runs.
     */
    private int index = 0;
    /**
     * Id of the hovered point, or -1 when nothing is hovered; makeVisible checks it so a delayed
     * show is dropped if hover was lost in the meantime, and the card click uses it to open the
     * detail screen.
     */
    private int activeId = -1;
    private int changeDelay = 0;

    /**
     * Fills the card from dataList at index and fades it to full opacity; removing both pending
     * runnables first cancels any queued hide that would otherwise fade it out right afterwards.
     */
    private Runnable makeVisible = new Runnable() {
        @Override
        public void run() {
            if (activeId == -1) {
                return;
            }
            Log.d(TAG, "makeVisible: " + activeId);
            objName.setText(Html.fromHtml(dataList.get(index).getName()));
            objDistance.setText(Utils.formatDistance(dataList.get(index).getDistance()));
            // Points without a thumbnail get the built-in no_photo drawable; the location callback
            // stores an empty string when a point has no thumb media.
            if (Utils.isEmpty(dataList.get(index).getThumbAnyUrl())) {
                Glide.with(getApplicationContext()).load(R.drawable.no_photo).into(obj_img);
            } else {
                Glide.with(getApplicationContext()).load(dataList.get(index).getThumbAnyUrl()).into(obj_img);
            }
            cardView.removeCallbacks(makeVisible);
            cardView.removeCallbacks(makeInvisible);
            cardView.animate().alpha(1.0f);
        }
    };

    /**
     * Cancels pending show and hide posts and fades the card to transparent; the card stays
     * VISIBLE, so only its alpha changes.
     */
    private Runnable makeInvisible = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "View.INVISIBLE");
            cardView.removeCallbacks(makeVisible);
            cardView.removeCallbacks(makeInvisible);
            cardView.animate().alpha(0.0f);
        }
    };


    protected boolean usesGPS() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        setContentView(R.layout.ar_act);

        // Without a camera or magnetic field sensor the screen closes before any view or sensor
        // field is set up.
        if (!Utils.checkCameraSensor(this, true) || !Utils.checkMagneticfieldSensor(this, true)) {
            finish();
            onBackPressed();
        } else {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            cameraContainerLayout = findViewById(R.id.camera_container_layout);
            surfaceView = findViewById(R.id.surface_view);

            // Screen centre in pixels, handed to the overlay as the point a marker must cover to
            // count as hovered; on a 1080 by 2160 screen it is (540, 1080).
            final int centerX = getResources().getDisplayMetrics().widthPixels / 2;
            final int centerY = getResources().getDisplayMetrics().heightPixels / 2;

            cardView = findViewById(R.id.card);
            cardView.setOnClickListener(view -> {
                if (activeId != -1) {
                    startActivity(PoisnewDetailActivity.newInstance(getApplicationContext(), activeId));
                }
            });
            // The card is laid out visible but fully transparent, and afterwards only its alpha is
            // animated.
            cardView.setVisibility(View.VISIBLE);
            cardView.setAlpha(0.0f);

            objName = cardView.findViewById(R.id.poi_name);
            category = cardView.findViewById(R.id.poi_category);
            objDistance = cardView.findViewById(R.id.distance_to_user);
            obj_img = cardView.findViewById(R.id.poi_img);


            // Runs once: after the first fix it builds the markers and unregisters itself, so
            // later movement does not refresh distances or markers.
            addLocationListener(new LocationUpdateCallback() {
                @Override
                public void onLocationChanged(Location location) {

                    Log.d(TAG, "onLocationChanged()");
                    userLocation = location;

                    PoiListModel poiListModel = new PoiListModel();
                    // Distances are computed from this fix before sorting, so the sort and the
                    // MAX_OBJECTS cut pick the nearest points.
                    poiListModel.updateDistances(location);
                    poiListModel.sortByDistanceToUser();

                    dataList = new ArrayList<>();
                    int i = 0;

                    for (PoiModel2 p : poiListModel.getPoiList()) {
                        // i is compared before it is incremented, so items 0 to 19 are added and
                        // the 21st item ends the loop.
                        if(i++ >= MAX_OBJECTS) {
                            break;
                        }
                        String any = p.getThumbMedia()==null? "": p.getThumbMedia().getAnyUrl();
                        VirtualData dataObject = new VirtualData(
                                p.getId(),
                                p.getName(),
                                any,
                                p.getLocation(),
                                p.getDistanceToUser().intValue()
                        );
                        dataList.add(dataObject);
                    }

                    // The overlay receives this same dataList, so the marker indices it reports
                    // match positions in dataList.
                    arOverlayView = new AROverlayView(getApplicationContext(), centerX, centerY, dataList, userLocation);
                    arOverlayView.setOnMarkerHoverListener(ARLocationMarkersActivity.this);
                    initAROverlayView();
                    removeLocationListener(this);
                }

                @Override
                public void onPermissionsRefused() {
                    Log.d(TAG, "onPermissionsRefused()");
                    Toast.makeText(getApplicationContext(), getString(R.string.error_gps_not_accessible), Toast.LENGTH_LONG).show();
                    finish();
                }
            });
            requestLocationUpdates(true);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets up the camera on every resume when permission is already held, pairing with
        // releaseCamera in onPause.
        requestCameraPermission();
        registerSensors();
        // On a later resume the overlay already exists and is re-attached after the camera views,
        // so it is the last child and draws on top of them.
        if (arOverlayView != null) {
            initAROverlayView();
        }

        // Each resume starts with the card fading out.
        cardView.postDelayed(makeInvisible, CARD_HIDE_DELAY);
        cardView.postDelayed(makeInvisible, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume opens the camera again, so it must be given back here.
        releaseCamera();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onHover(int index) {
        // Ignores indices beyond dataList, since the overlay reports positions in its own point
        // list.
        if (dataList.size() > index) {
            this.index = index;
            // Decided before activeId is overwritten: moving from one marker to another waits
            // CARD_CHANGE_DELAY (300 ms), while a first hover shows at once.
            changeDelay = activeId != -1 ? CARD_CHANGE_DELAY : 0;
            activeId = dataList.get(index).getId();
            Log.d(TAG, "showCardEvent() show "+ activeId);
            cardView.postDelayed(makeVisible, changeDelay);
        }
    }

    @Override
    public void onHoverLost() {
        // Clearing activeId makes any makeVisible still queued return without showing the card.
        activeId = -1;
        Log.d(TAG, "showCardEvent() hide");
        cardView.postDelayed(makeInvisible, CARD_HIDE_DELAY);
        cardView.postDelayed(makeInvisible, 3000);
    }

    /**
     * Universal method for all API to request a camera permission.
     */
    public void requestCameraPermission() {
        // Runtime permission checks exist from API 23 (M); older versions grant the camera at
        // install time, so the camera view is set up directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS_CODE);
            } else {
                initARCameraView();
            }
        } else {
            initARCameraView();
        }
    }

    /**
     * Init or reload overlay view.
     */
    public void initAROverlayView() {
        Log.d(TAG, "initiate()");

        // A view can have only one parent, so it is detached before being re-added; this also
        // moves it to the end of the container's children.
        if (arOverlayView.getParent() != null) {
            ((ViewGroup) arOverlayView.getParent()).removeView(arOverlayView);
        }
        cameraContainerLayout.addView(arOverlayView);
    }

    /**
     * Init or reload camera view.
     */
    public void initARCameraView() {
        // The surface view is re-added first, so arCamera, added next, sits above it in the
        // container.
        reloadSurfaceView();

        // ARCamera is created once and kept across pauses; only its place in the container is
        // refreshed.
        if (arCamera == null) {
            arCamera = new ARCamera(this, surfaceView);
        }
        if (arCamera.getParent() != null) {
            ((ViewGroup) arCamera.getParent()).removeView(arCamera);
        }
        cameraContainerLayout.addView(arCamera);
        arCamera.setKeepScreenOn(true);
        initCamera();
    }

    private void initCamera() {
        // Camera.open() without an id opens the first back-facing camera; if opening or starting
        // the preview throws a RuntimeException, a toast is shown instead.
        int numCams = Camera.getNumberOfCameras();
        if (numCams > 0) {
            try {
                camera = Camera.open();
                camera.startPreview();
                arCamera.setCamera(camera);
            } catch (RuntimeException ex) {
                Toast.makeText(this, "Camera not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void reloadSurfaceView() {
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        cameraContainerLayout.addView(surfaceView);
    }

    /**
     * Clears the preview callback and detaches the camera from arCamera before releasing it;
     * camera is set to null so a second call does nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            arCamera.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    private void registerSensors() {
        // SENSOR_DELAY_FASTEST delivers rotation updates as fast as the hardware allows, and each
        // one triggers an overlay redraw.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            if (arOverlayView != null) {
                // All three are 4x4 column-major matrices in the layout used by
                // android.opengl.Matrix.
                float[] rotationMatrixFromVector = new float[16];
                float[] projectionMatrix = new float[16];
                float[] rotatedProjectionMatrix = new float[16];
                SensorManager.getRotationMatrixFromVector(rotationMatrixFromVector, event.values);
                // Falls back to the freshly allocated array when the camera view does not exist
                // yet.
                projectionMatrix = arCamera != null ? arCamera.getProjectionMatrix() : projectionMatrix;
                // Projection times rotation: a point in east-north-up coordinates is first rotated
                // into device orientation, then projected to clip space by the overlay.
                Matrix.multiplyMM(rotatedProjectionMatrix, 0, projectionMatrix, 0, rotationMatrixFromVector, 0);
                arOverlayView.updateRotatedProjectionMatrix(rotatedProjectionMatrix);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
