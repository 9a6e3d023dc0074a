/*
 * Draws a marker bitmap for each point in front of the camera and reports which marker covers the
 * screen centre. Each rotation update from the activity replaces the combined projection-rotation
 * matrix and triggers onDraw. onDraw converts the user and each point from WGS84 to ECEF to local
 * east-north-up coordinates, multiplies by that matrix and maps the result to canvas pixels. The
 * last marker found at the centre is redrawn with the highlighted bitmap, and the listener gets
 * onHover when the hovered index changes and onHoverLost when no marker covers the centre any
 * more.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.opengl.Matrix;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers.helper.LocationHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.SizeUtils;

import java.util.List;

/**
 * Overlay view that draws location markers in Augmented Reality.
 */
public class AROverlayView extends View {

    /**
     * Called from onDraw; onHover gets the position in the list passed to the constructor.
     */
    public interface OnMarkerHoverListener {
        void onHover(int index);
        void onHoverLost();
    }

    private static final String TAG = "AugmentedReality";

    private float[] rotatedProjectionMatrix = new float[16];
    private int bitmapHeight;
    private Bitmap bitmap;
    private Bitmap activeBitmap;
    private Location currentLocation;
    private List<VirtualData> arPoints;
    private int bitmapWidth = 0;
    private int centerX;
    private int centerY;

    private final double ADDITIONAL_SCALING_FOR_LOCATION_PIN_IMAGE = -1d;
    /**
     * Half of the pin's height and width, less the stroke, in pixels: how far a pin's centre may
     * be from the screen centre and still count as hovered.
     */
    private final int VERTICAL_DIFF_VAL;
    private final int HORIZONTAL_DIFF_VAL;

    /**
     * Reused across points and frames; each multiplyMV overwrites it.
     */
    private float[] cameraCoordinateVector = new float[4];
    private Location tmpLocation = new Location("tmp");

    private ShowCardEvent poiCard = null;
    /**
     * Index of the hovered point in arPoints, or -1; compared on each frame so the listener is
     * called only on a change.
     */
    private int activeId = -1;
    private long lastHoverChangeTime = 0;

    public AROverlayView(Context context, int centerX, int centerY, List<VirtualData> arPoints, Location currentLocation) {
        super(context);

        Log.d(TAG, "AROverlayView()");

        this.centerX = centerX;
        this.centerY = centerY;
        this.arPoints = arPoints;

        Bitmap bitmap = ((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.marker, null)).getBitmap();
        final int strokeWidth = 8;
        // Taken from the unscaled drawable size minus an 8-unit stroke, then halved; a
        // 64-unit-tall pin gives (64 - 8) / 2 = 28 before dpToPx.
        VERTICAL_DIFF_VAL = SizeUtils.dpToPx((bitmap.getHeight() - strokeWidth) / 2, ADDITIONAL_SCALING_FOR_LOCATION_PIN_IMAGE, context);
        HORIZONTAL_DIFF_VAL = SizeUtils.dpToPx((bitmap.getWidth() - strokeWidth) / 2, ADDITIONAL_SCALING_FOR_LOCATION_PIN_IMAGE, context);

        this.bitmap = SizeUtils.bitmapAdaptedToScreenDensity(bitmap, ADDITIONAL_SCALING_FOR_LOCATION_PIN_IMAGE, context);
        // The local is reused for the highlighted pin; bitmapWidth and bitmapHeight come from the
        // normal pin, not this one.
        bitmap = ((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.mapblue, null)).getBitmap();
        this.activeBitmap = SizeUtils.bitmapAdaptedToScreenDensity(bitmap, ADDITIONAL_SCALING_FOR_LOCATION_PIN_IMAGE, context);

        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();

        Log.d(TAG, "bitmapWidth: " + bitmapWidth);

        this.currentLocation = currentLocation;
    }

    /**
     * Stores the caller's array itself rather than a copy; onSensorChanged allocates a new one for
     * each event.
     */
    public void updateRotatedProjectionMatrix(float[] rotatedProjectionMatrix) {
        this.rotatedProjectionMatrix = rotatedProjectionMatrix;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float activeX = 0;
        float activeY = 0;
        int poiCardId = -1;

        for (int i = 0; i < arPoints.size(); i++) {
            float[] currentLocationInECEF = LocationHelper.WSG84toECEF(currentLocation);
            float[] pointInECEF = LocationHelper.WSG84toECEF(arPoints.get(i).getLocation());
            // The result is relative to currentLocation, and multiplyMV reads four floats from it.
            float[] pointInENU = LocationHelper.ECEFtoENU(currentLocation, currentLocationInECEF, pointInECEF);

            Matrix.multiplyMV(cameraCoordinateVector, 0, rotatedProjectionMatrix, 0, pointInENU, 0);
            // only points in front of the camera are drawn
            if (cameraCoordinateVector[2] < 0) {
                // Dividing by w gives normalized coordinates, mapped here as value plus 0.5 times
                // the canvas size; y is flipped because canvas y grows downwards. With x/w = 0.1
                // on a 1080-wide canvas, x = 0.6 * 1080 = 648.
                float x = (0.5f + (cameraCoordinateVector[0] / cameraCoordinateVector[3])) * (float) canvas.getWidth();
                float y = (0.5f - (cameraCoordinateVector[1] / cameraCoordinateVector[3])) * (float) canvas.getHeight();

                // When several pins cover the centre, the last one in list order wins.
                if (isCollides(x, y)) {
                    poiCardId = i;
                    activeX = x;
                    activeY = y;
                }
                // The pin's top-left corner is placed at the projected point, which is why
                // isCollides adds half the bitmap size.
                canvas.drawBitmap(bitmap, x, y, null);
            }
        }

        // Drawn after all pins, so the highlighted pin covers the normal one at the same spot.
        if (poiCardId != -1) {
            canvas.drawBitmap(activeBitmap, activeX, activeY, null);
        }
        // Notifies only when the hovered index changes, so repeated redraws do not call onHover
        // again for the same marker.
        if (poiCardId != -1 && poiCardId != activeId) {
            activeId = poiCardId;
            if (onMarkerHoverListener != null) {
                Log.d(TAG, "onHover returning: " +activeId);
                onMarkerHoverListener.onHover(poiCardId);
            }
            lastHoverChangeTime = System.currentTimeMillis();
        } else if (activeId != -1 && poiCardId == -1) {
            if (onMarkerHoverListener != null) {
                onMarkerHoverListener.onHoverLost();
            }
            activeId = -1;
        }
    }

    private OnMarkerHoverListener onMarkerHoverListener = null;
    public void setOnMarkerHoverListener(OnMarkerHoverListener onMarkerHoverListener) {
        this.onMarkerHoverListener = onMarkerHoverListener;
    }

    /**
     * Example: a 60 by 80 pin drawn at (510, 1040) has its centre at (540, 1080); with the screen
     * centre at (540, 1080), dx = dy = 0, so it collides.
     */
    private boolean isCollides(float x, float y) {
        float pinImgCenterX = x + bitmapWidth / 2;
        float pinImgCenterY = y + bitmapHeight / 2;
        float dx = Math.abs(pinImgCenterX - centerX);
        float dy = Math.abs(pinImgCenterY - centerY);
        return dx <= HORIZONTAL_DIFF_VAL && dy <= VERTICAL_DIFF_VAL;
    }
}
