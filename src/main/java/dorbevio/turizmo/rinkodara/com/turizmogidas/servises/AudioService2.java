/*
 * Plays one audio record at a time through an ExoPlayer owned by a bound service, and reports
 * playback to registered listeners. Clients bind, get the service from MyBinder and register a
 * PlaybackListener. They then call loadAudio, followed by startPlay, pausePlay, jumpTo or
 * stopPlay. The player's event listener turns ExoPlayer state changes into listener callbacks;
 * once the player reaches the ready state, a handler runnable starts reporting the position every
 * 200 ms. activeAudio holds the loaded record, so a repeat request for the same URL reuses the
 * prepared player, while stopPlay and unbinding clear it.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.servises;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;

import java.util.ArrayList;
import java.util.List;

public class AudioService2 extends Service {

    private static final String TAG = AudioService2.class.getSimpleName();
    public static final String AUDIO_RES_ID = "audio_res_id";

    // Binder given to clients
    private final IBinder mBinder = new MyBinder();

    /**
     * Built in onCreate and released in onDestroy; every public playback method dereferences it,
     * so none of them may be called before onCreate or after onDestroy.
     */
    private SimpleExoPlayer exoPlayer;
    // UI refresh and Delay handling
    private final Handler mHandler = new Handler();
    /**
     * Only read by mUpdateUI: while it is false, each tick reposts the runnable, so polling goes
     * on until onDestroy removes the callback.
     */
    private boolean mHandlerStop = false;

    /**
     * Listeners are called in insertion order; a listener added twice gets every callback twice,
     * and removePlaybackListener drops only the first copy.
     */
    private List<PlaybackListener> playbackListeners = new ArrayList<>();

    // Local INFO
    private MediaFileModel activeAudio;
    private MediaDao mDao;


    // Listener for the Player events
    private Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Duration can be unknown while loading; ExoPlayer then reports C.TIME_UNSET, which
            // is not passed on to listeners.
            Log.d(TAG, "onLoadingChanged: " + getDuration());
            if (exoPlayer.getDuration() == C.TIME_UNSET) return;
            // This runs on every loading change with a known duration, so listeners can get
            // totalDurationDetermined more than once for the same record.
            for (PlaybackListener hook : playbackListeners) {
                hook.totalDurationDetermined(getDuration());
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(TAG, "onPlayerStateChanged() playWhenReady: " + playWhenReady + ", playbackState: " + playbackState + ". duration: " + getDuration());

            switch (playbackState) {
                case Player.STATE_READY:
                    // Starts position polling 1.5 s after the player becomes ready; mUpdateUI then
                    // reposts itself every 200 ms.
                    mHandler.postDelayed(mUpdateUI, 1500);
                    for (PlaybackListener hook : playbackListeners) {
                        // Passes the play-when-ready flag, so false here means prepared but
                        // paused, as after loadAudio with autoplay off.
                        hook.onPrepared(isPlaying());
                    }
                    break;

                case Player.STATE_ENDED:
                    for (PlaybackListener hook : playbackListeners) {
                        hook.onFinished();
                    }
                    // Listeners hear onFinished first; the player is then paused and rewound to 0,
                    // so a later startPlay replays the record from the start instead of staying at
                    // the end.
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.seekTo(0);
                    break;

            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.d(TAG, "onPlayerError()");
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
            Log.d(TAG, "onSeekProcessed() duration: " + getDuration());
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the play-when-ready flag, so it is also true while the player is still buffering.
     */
    public boolean isPlaying() {
        return exoPlayer.getPlayWhenReady();
    }


    /**
     * BIND
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }

    public AudioService2() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mDao = new MediaDao();

        if (exoPlayer == null){
            exoPlayer = new SimpleExoPlayer.Builder(this).build();
            Log.d(TAG, "creating Exoplayer instance");
            // The listener is attached once here, and every PlaybackListener callback except
            // position polling comes through it.
            exoPlayer.addListener(eventListener);
        }
    }


    /**
     * Matching by external URL: if the URL equals the loaded record's, nothing is reloaded and
     * listeners just get onPrepared with the current state; otherwise the new uri is prepared. A
     * null source stops the whole service.
     */
    public void loadAudio(MediaFileModel source, boolean autoplay) {
        Log.d(TAG, "loadAudio()");
        if (source == null) {
            Log.e(TAG, "ERROR: no audioResId provided");
            stopSelf();
            return;
        }

        if (activeAudio != null && activeAudio.getExternalUrl().equals(source.getExternalUrl())) {
            Log.d(TAG, "This record is already loaded");
            for (PlaybackListener hook : playbackListeners) {
                hook.onPrepared(isPlaying());
            }
        } else {
            // Set before prepare, so with autoplay true playback begins by itself once the player
            // is ready, and with false it waits for startPlay.
            exoPlayer.setPlayWhenReady(autoplay);
            try {
                loadFileToPlayer(source.getUri());
                // Updated only after loadFileToPlayer returns, so if it throws, the previous
                // record stays active.
                activeAudio = source;
            } catch (Exception e) {
                Log.e(TAG, "ERROR while loading file", e);
            }

        }
    }

    /**
     * Duration in milliseconds, narrowed from ExoPlayer's long to int; onLoadingChanged checks the
     * raw long before passing this on.
     */
    public int getDuration(){
        return (int) exoPlayer.getDuration();
    }

    /**
     * Position in milliseconds, narrowed to int; polled by mUpdateUI for onPlayedDurationChanged.
     */
    public int getCurrentPosition() {
        return (int) exoPlayer.getCurrentPosition();
    }

    public void addPlaybackListener(PlaybackListener listener) {
        Log.d(TAG, "setPlaybackStatusListener()");
        playbackListeners.add(listener);
    }

    public void removePlaybackListener(PlaybackListener listener) {
        Log.d(TAG, "removeListener()");
        playbackListeners.remove(listener);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind()");
        // Returning true makes Android call onRebind when a client binds again; playback stops and
        // activeAudio is cleared once the last client unbinds.
        stopPlay();
        return true;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // Removing mUpdateUI before release keeps the runnable from reading the position of a
        // released player.
        stopPlay();
        mHandler.removeCallbacks(mUpdateUI);
        exoPlayer.release();
    }


//    Util functions

    private void loadFileToPlayer(Uri uri){
        // A new data source factory and progressive source are built on every load; prepare
        // replaces whatever the player held before.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), null);
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        exoPlayer.prepare(videoSource);
    }

    public void pausePlay(){
        Log.d(TAG, "pausePlay"  );
        exoPlayer.setPlayWhenReady(false);
    }

    public void stopPlay(){
        Log.d(TAG, "stopPlay()");
        // stop keeps the player object for reuse; clearing activeAudio makes the next loadAudio
        // prepare again, even for the same URL.
        exoPlayer.stop();
        activeAudio = null;
    }

    public void startPlay() {
        Log.d(TAG, "startPlay");
        exoPlayer.setPlayWhenReady(true);
    }

    public void jumpTo(int position) {
        Log.d(TAG, "jumpTo(): " + position);
        // Seek within length boundaries
        long progress = Math.min(Math.max(0, position), exoPlayer.getDuration());
        // Worked example: for a 60000 ms record, jumpTo(-500) seeks to 0 and jumpTo(90000) seeks
        // to 60000.
        exoPlayer.seekTo(progress);
    }

    /**
     * Used to update the UI with the AudioService properties such as Progress and Duration.
     * */
    private final Runnable mUpdateUI   = new Runnable() {
        @Override
        public void run() {
            if (!mHandlerStop){
                for ( PlaybackListener hook : playbackListeners){
                    hook.onPlayedDurationChanged(getCurrentPosition());
                }

                // Reposting here gives listeners a position about every 200 ms after the first
                // 1500 ms delay.
                mHandler.postDelayed(this, 200);
            }
            }
    };

    /**
     * BINDER of this SERVICE
     */
    public class MyBinder extends Binder {
        /**
         * Lets clients in the same process call the service's methods directly after binding.
         */
        public AudioService2 getService() {
            return AudioService2.this;
        }
    }

   /**
    * Callbacks the service invokes: durations and positions are milliseconds as ints, and
    * onPrepared receives the play-when-ready flag.
    */
   public interface PlaybackListener {
        public void totalDurationDetermined(int duration);
        public void onPlayedDurationChanged(int progress);
        public void onFinished();
        public void onPrepared(boolean isPlaying);
    }
}
