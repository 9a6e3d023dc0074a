/*
 * Shows one 360-degree photo whose media id is passed in through newInstance arguments.
 * onCreateView looks up the MediaModel, and BitmapPreparator loads its bitmap asynchronously into
 * a VrPanoramaView as a mono panorama. A no-internet error opens a retry dialog that restarts the
 * load; other errors only toast. The lifecycle methods pause, resume and shut down the panorama
 * renderer. onSensorChanged combines the latest accelerometer and magnetometer readings into a
 * logged orientation and copies the panorama's head rotation.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.BitmapPreparator;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.NoInternetDialog;

import java.util.Objects;

public class MediaFoto360Fragment extends Fragment implements SensorEventListener{
    private static final String TAG = MediaFoto360Fragment.class.getSimpleName();
    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String BUNDLE_MEDIA_ID = "mediaId";

    /**
     * Stays null when the media id is not found, which is why the lifecycle methods check it.
     */
    private VrPanoramaView mVRPanoramaView;

    private MediaModel mediaModel;
    private int mediaId;

    // 3 dof sensor controlled view
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;
    /**
     * Latest raw readings, each kept until that sensor reports again.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    /**
     * Both must be true before a rotation matrix is computed, so no orientation is logged until
     * each sensor has reported at least once.
     */
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;
    /**
     * 3x3 rotation matrix stored row by row as 9 floats, filled by getRotationMatrix.
     */
    private float[] mR = new float[9];
    /**
     * Azimuth, pitch and roll in radians, filled by getOrientation from mR.
     */
    private float[] mOrientation = new float[3];
    /**
     * Yaw and pitch from the panorama view, read by updateReticule as indexes 0 and 1.
     */
    private float[] mHeadRotation = new float[2];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreateView()");

        // getArguments() is null unless the fragment came from newInstance; a missing id gives -1.
        mediaId = getArguments().getInt(BUNDLE_MEDIA_ID, -1);

        Log.d(TAG, "Loading object id: " + mediaId);

        mediaModel = MediaModel.byId(mediaId);

        if (mediaModel == null) {
            Log.e(TAG, "360 media not found, id=" + mediaId);
            Toast.makeText(getContext(), R.string.error_object_not_found, Toast.LENGTH_LONG).show();
            // Returning null gives the fragment no view, so mVRPanoramaView stays null.
            return null;
        }

        View view = inflater.inflate(R.layout.test_360foto, container, false);
        mVRPanoramaView = view.findViewById(R.id.vrPanoramaView);

        loadPhotoSphere();

        return view;
    }

    private void loadPhotoSphere(){
        Log.d(TAG, "loadPhotoSphere()");

        // The bitmap arrives later through the listener; a null bitmap is ignored without any
        // message.
        new BitmapPreparator(mediaModel, new BitmapPreparator.OnBitmapPreparedListener(){
            @Override
            public void onPrepared(Bitmap bitmap) {
                if (bitmap == null) return;

                Log.d(TAG, "onPrepared()");
                // Initialize an options object if necessary.
                VrPanoramaView.Options options = new VrPanoramaView.Options();
                // TYPE_MONO treats the bitmap as one panorama image rather than a stereo pair.
                options.inputType = VrPanoramaView.Options.TYPE_MONO;

                mVRPanoramaView.loadImageFromBitmap(bitmap, options);
                mVRPanoramaView.setEventListener(new VrPanoramaEventListener(){
                    @Override
                    public void onClick() {
                        super.onClick();
                        Log.d(TAG, "onClick()");
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                Log.e(TAG, "Failed loading media id=" + mediaId + " with errorCode=" + errorCode);
                // Retry calls loadPhotoSphere again, which creates a new BitmapPreparator; the
                // cancel action only shows the same message as a toast. requireNonNull throws if
                // the fragment is no longer attached.
                if (errorCode == MediaModel.ERROR_NO_INTERNET){
                    NoInternetDialog.newInstance(R.string.error_no_internet_connection,
                            () -> {
                                // ON RETRY
                                loadPhotoSphere();
                            },
                            () -> Toast.makeText(getContext(), R.string.error_no_internet_connection, Toast.LENGTH_LONG).show()
                    ).show(Objects.requireNonNull(getActivity()).getFragmentManager(), "NoInternetDialog");
                } else Toast.makeText(getContext(), R.string.error_error, Toast.LENGTH_LONG).show();

            }
        }).prepare();
    }

    public static MediaFoto360Fragment newInstance(int mediaId) {
        Log.d(TAG, "newInstance()");
        Bundle args = new Bundle();
        args.putInt(BUNDLE_MEDIA_ID, mediaId);
        MediaFoto360Fragment f = new MediaFoto360Fragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onPause() {
        // Rendering is paused before super.onPause, and resumed only after super.onResume below.
        if (mVRPanoramaView != null) mVRPanoramaView.pauseRendering();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVRPanoramaView != null) mVRPanoramaView.resumeRendering();
    }

    @Override
    public void onDestroyView() {
        // Releases the renderer and the loaded image of this view.
        if (mVRPanoramaView != null) mVRPanoramaView.shutdown();
        super.onDestroyView();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Compares sensor objects by identity to tell the two sources apart.
        if(event.sensor == mAccelerometer) {
            // Copies the values because the event's array is not kept beyond the callback.
            System.arraycopy(event.values, 0, mLastAccelerometer, 0, event.values.length);
            mLastAccelerometerSet = true;
        } else if(event.sensor == mMagnetometer) {
            System.arraycopy(event.values, 0, mLastMagnetometer, 0, event.values.length);
            mLastMagnetometerSet = true;
        }
        if(mLastAccelerometerSet && mLastMagnetometerSet) {
            SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
            SensorManager.getOrientation(mR, mOrientation);

            Log.i(TAG, String.format("Orientation: %f, %f, %f",
                    mOrientation[0], mOrientation[1], mOrientation[2]));
        }

        // Reads the head rotation on every sensor event, even before both sensors have reported.
        mVRPanoramaView.getHeadRotation(mHeadRotation);

        updateReticule();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void updateReticule() {

        float yaw = mHeadRotation[0];
        float pitch = mHeadRotation[1];

    }

}
