/*
 * Plays a single 360 video chosen by the id passed to newInstance. onCreate looks up the media and
 * closes with a toast when it is missing. It then routes tap, load-error and end-of-video events
 * into the paused flag and calls loadVideo. loadVideo prefers the cached file; when there is no
 * copy and no network, it shows a dialog whose retry calls loadVideo again and whose cancel closes
 * the screen. The lifecycle methods pause, resume and shut down the widget, following the paused
 * flag.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.InternetState;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.NoInternetDialog;

import java.io.File;

/**
 * Plays one 360 video (MediaModel by id) with the VR video widget: the local copy when cached,
 * otherwise the external URL. A tap pauses or resumes.
 */
public class Test360VideoActivity extends BaseActivity {
    private static final String TAG = Test360VideoActivity.class.getSimpleName();
    private static final String BUNDLE_MEDIA_ID = "mediaId";

    private VrVideoView videoView;
    private MediaModel media;
    /**
     * Whether the user or the end of the video paused playback, so onResume resumes only what was
     * actually playing.
     */
    private boolean paused = false;

    public static Intent newInstance(Context context, int mediaId) {
        Intent intent = new Intent(context, Test360VideoActivity.class);
        intent.putExtra(BUNDLE_MEDIA_ID, mediaId);
        return intent;
    }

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
        setContentView(R.layout.activity_test_360video);

        // A missing extra yields -1.
        int mediaId = getIntent().getIntExtra(BUNDLE_MEDIA_ID, -1);
        media = MediaModel.byId(mediaId);
        // getFile() is checked too, because loadVideo needs it for the external URL when there is
        // no cached copy.
        if (media == null || media.getFile() == null) {
            Log.e(TAG, "360 video not found, id=" + mediaId);
            Toast.makeText(this, R.string.error_object_not_found, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        videoView = findViewById(R.id.vrVideoView);
        videoView.setEventListener(new VrVideoEventListener() {
            @Override
            public void onLoadError(String errorMessage) {
                Log.e(TAG, "onLoadError(): " + errorMessage);
                Toast.makeText(Test360VideoActivity.this, R.string.error_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onClick() {
                paused = !paused;
                if (paused) videoView.pauseVideo();
                else videoView.playVideo();
            }

            @Override
            public void onCompletion() {
                // At the end, the video rewinds to the start and stays paused, so the next tap
                // plays it from the beginning.
                videoView.seekTo(0);
                videoView.pauseVideo();
                paused = true;
            }
        });
        loadVideo();
    }

    private void loadVideo() {
        // Network is needed only when no local copy exists.
        if (!media.isCached() && !InternetState.isNetworkAvailable(this)) {
            NoInternetDialog.newInstance(R.string.error_no_internet_connection,
                    this::loadVideo,
                    this::finish
            ).show(getFragmentManager(), "NoInternetDialog");
            return;
        }
        Uri uri = media.isCached() ? Uri.fromFile(new File(media.getLocalPath())) : media.getFile().getUri();
        Log.d(TAG, "loadVideo(): " + uri);
        VrVideoView.Options options = new VrVideoView.Options();
        // TYPE_MONO tells the widget that each frame holds a single panorama, not a stereo pair.
        options.inputType = VrVideoView.Options.TYPE_MONO;
        videoView.loadVideo(uri, options);
        // A fresh load counts as playing, so onResume will resume it.
        paused = false;
    }

    @Override
    protected void onPause() {
        // videoView stays null when onCreate returned early for missing media.
        if (videoView != null) videoView.pauseVideo();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && !paused) videoView.playVideo();
    }

    @Override
    protected void onDestroy() {
        // shutdown frees the widget's resources before the activity is destroyed.
        if (videoView != null) videoView.shutdown();
        super.onDestroy();
    }
}
