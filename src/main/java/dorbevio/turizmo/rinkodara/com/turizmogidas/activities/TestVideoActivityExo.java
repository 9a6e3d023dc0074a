/*
 * Plays a single flat video chosen by the id passed to newInstance. onCreate looks up the media,
 * closes with a toast when it is missing, builds one ExoPlayer, attaches it to the PlayerView and
 * calls loadVideo. loadVideo picks the cached file or the external URL; when neither is reachable,
 * it shows a dialog whose retry calls loadVideo again and whose cancel closes the screen. It then
 * sets the media source and lets playback start once the player is prepared. onPause stops
 * playback, and onDestroy detaches and releases the player.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import dorbevio.turizmo.rinkodara.com.turizmogidas.InternetState;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.NoInternetDialog;

import java.io.File;

/**
 * Plays one flat video (MediaModel by id) with ExoPlayer: the local copy when cached, otherwise
 * the external URL.
 */
public class TestVideoActivityExo extends BaseActivity {
    private static final String TAG = TestVideoActivityExo.class.getSimpleName();
    private static final String BUNDLE_MEDIA_ID = "mediaId";

    private PlayerView playerView;
    /**
     * Owned by this activity from onCreate to onDestroy; it is null before that, after release, or
     * when the media was not found.
     */
    private SimpleExoPlayer player;
    private MediaModel media;

    public static Intent newInstance(Context context, int mediaId) {
        Intent intent = new Intent(context, TestVideoActivityExo.class);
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
        setContentView(R.layout.activity_test_video_exo);

        // A missing extra yields -1.
        int mediaId = getIntent().getIntExtra(BUNDLE_MEDIA_ID, -1);
        media = MediaModel.byId(mediaId);
        // getFile() is checked too, because loadVideo needs it for the external URL when there is
        // no cached copy.
        if (media == null || media.getFile() == null) {
            Log.e(TAG, "video not found, id=" + mediaId);
            Toast.makeText(this, R.string.error_object_not_found, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        playerView = findViewById(R.id.playerView);
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Playback errors only log and show a toast; the screen stays open.
                Log.e(TAG, "onPlayerError(): " + error.getMessage());
                Toast.makeText(TestVideoActivityExo.this, R.string.error_error, Toast.LENGTH_LONG).show();
            }
        });
        playerView.setPlayer(player);
        loadVideo();
    }

    private void loadVideo() {
        if (!media.isCached() && !InternetState.isNetworkAvailable(this)) {
            NoInternetDialog.newInstance(R.string.error_no_internet_connection,
                    this::loadVideo,
                    this::finish
            ).show(getFragmentManager(), "NoInternetDialog");
            return;
        }
        Uri uri = media.isCached() ? Uri.fromFile(new File(media.getLocalPath())) : media.getFile().getUri();
        Log.d(TAG, "loadVideo(): " + uri);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, TAG));
        // ProgressiveMediaSource reads a single media file, not an adaptive stream.
        player.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri)));
        // Setting playWhenReady before prepare makes playback begin as soon as enough data is
        // buffered.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onPause() {
        // Only pauses and keeps the position; no onResume here restarts playback.
        if (player != null) player.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is detached before release so it no longer refers to a released player.
        if (playerView != null) playerView.setPlayer(null);
        if (player != null) {
            player.release();
            // Cleared so the null checks in onPause and onDestroy skip the released player.
            player = null;
        }
        super.onDestroy();
    }
}
