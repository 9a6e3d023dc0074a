// Stand-in for Google VR SDK's video widget (com.google.vr:sdk-videowidget), which is not served
// and needs a native renderer. This plain view plays the (equirectangular) video flat on a
// SurfaceView with ExoPlayer, which is on the classpath, and reports load, error, tap and end.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays the video flat through ExoPlayer on a full-size SurfaceView instead of as a 360-degree
 * scene, and reports readiness once per load, each end, errors and taps to a listener that is
 * never null.
 */
public class VrVideoView extends FrameLayout {

    public static class Options {
        /** A single equirectangular video. */
        public static final int TYPE_MONO = 1;

        public int inputType = TYPE_MONO;
    }

    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;
    private VrVideoEventListener eventListener = new VrVideoEventListener();
    private boolean loadReported;

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY && !loadReported) {
                loadReported = true;
                eventListener.onLoadSuccess();
            } else if (state == Player.STATE_ENDED) {
                eventListener.onCompletion();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            eventListener.onLoadError(String.valueOf(error.getMessage()));
        }
    };

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> eventListener.onClick());
    }

    public void setEventListener(VrVideoEventListener listener) {
        eventListener = listener != null ? listener : new VrVideoEventListener();
    }

    /** Loads the video and starts playing it when ready. */
    public void loadVideo(Uri uri, Options options) {
        // Unlike the SDK's loadVideo, this one declares no IOException; a source that fails to
        // load is reported through onLoadError.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.addListener(playerListener);
            player.setVideoSurfaceView(surfaceView);
        }
        loadReported = false;
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "VrVideoView"));
        player.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri)));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    public void playVideo() {
        if (player != null) player.setPlayWhenReady(true);
    }

    public void pauseVideo() {
        if (player != null) player.setPlayWhenReady(false);
    }

    public void seekTo(long positionMs) {
        if (player != null) player.seekTo(positionMs);
    }

    /** Releases the player; the view cannot play after this. */
    public void shutdown() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
