/*
 * Built by an activity around one player view, it binds the service straight from the constructor,
 * and the activity then calls loadAudio, onResume when it returns to the foreground, and onDestroy
 * to detach. Until the connection callback fires, service is null, so every call checks for it. A
 * load made before binding is parked in pendingFile and pendingAutoplay. Play or pause presses
 * made before binding only change pendingAutoplay.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.AudioPlayerView;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.AudioService2;

/**
 * Glue between one AudioPlayerView and the bound AudioService2: the view's play, pause and seek go
 * to the service, and the service's duration, position, prepared and finished events go back to
 * the view. A file loaded before the service is bound is kept and loaded once it is.
 */
public class AudioController implements AudioPlayerView.AudioControlsListener, AudioService2.PlaybackListener {
    /**
     * Holds the caller's tag, so the logs of several controllers can be told apart.
     */
    private final String TAG;

    /**
     * The application context, not the activity, does the binding, and unbindService in onDestroy
     * must use this same context.
     */
    private final Context context;
    private final AudioPlayerView view;
    /**
     * Null until onServiceConnected, and null again after a disconnect or onDestroy; every use
     * checks it first.
     */
    private AudioService2 service;
    /**
     * The result of bindService; unbindService runs only when this is true, and onDestroy then
     * sets it false so a second onDestroy does not unbind twice.
     */
    private boolean bound;

    /**
     * The newest file asked for while unbound; a later loadAudio before binding replaces it, so
     * only the last load plays.
     */
    private MediaFileModel pendingFile;
    private boolean pendingAutoplay;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "onServiceConnected()");
            service = ((AudioService2.MyBinder) binder).getService();
            // The listener is added before the parked load starts, so the prepared and duration
            // events of that load reach this controller.
            service.addPlaybackListener(AudioController.this);
            if (pendingFile != null) {
                // pendingFile is cleared before the load, so a later reconnect does not load the
                // same file again.
                MediaFileModel file = pendingFile;
                pendingFile = null;
                service.loadAudio(file, pendingAutoplay);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected()");
            service = null;
        }
    };

    public AudioController(Activity activity, AudioPlayerView view, String tag) {
        TAG = "AudioController " + tag;
        this.context = activity.getApplicationContext();
        this.view = view;
        view.setListeners(this);
        view.setVisibility(View.VISIBLE);
        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback comes
        // later on the main thread, so the constructor returns with service still null.
        bound = context.bindService(new Intent(context, AudioService2.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void loadAudio(MediaFileModel file, boolean autoplay) {
        Log.d(TAG, "loadAudio() autoplay=" + autoplay);
        // The view is reset and shows the expected icon at once, before the service reports
        // anything; onPrepared later sets the icon from the real play state.
        view.resetPlayedDuration();
        view.setPPIcon(autoplay ? AudioPlayerView.PP_PAUSE : AudioPlayerView.PP_PLAY);
        if (service != null) {
            service.loadAudio(file, autoplay);
        } else {
            pendingFile = file;
            pendingAutoplay = autoplay;
        }
    }

    /** Brings the view up to the service's state (duration, position, play/pause). */
    public void onResume() {
        if (service == null) {
            return;
        }
        view.setTotalDuration(service.getDuration());
        // Any negative position is clamped to 0 before it reaches the view.
        view.setPlayedDuration(Math.max(0, service.getCurrentPosition()));
        view.setPPIcon(service.isPlaying() ? AudioPlayerView.PP_PAUSE : AudioPlayerView.PP_PLAY);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // The listener is removed first, so no late playback event reaches a view whose listeners
        // are cleared.
        if (service != null) {
            service.removePlaybackListener(this);
            service = null;
        }
        pendingFile = null;
        view.setListeners(null);
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }

    // AudioPlayerView.AudioControlsListener

    @Override
    public void playPressed() {
        if (service != null) {
            service.startPlay();
        } else {
            // Before binding, a press only decides whether a parked file will autoplay; with no
            // parked file, nothing plays.
            pendingAutoplay = true;
        }
    }

    @Override
    public void pausePressed() {
        if (service != null) {
            service.pausePlay();
        } else {
            pendingAutoplay = false;
        }
    }

    @Override
    public void seeked(int progress) {
        if (service != null) {
            // Seeks made before binding are dropped.
            service.jumpTo(progress);
        }
    }

    // AudioService2.PlaybackListener

    @Override
    public void totalDurationDetermined(int duration) {
        view.setTotalDuration(duration);
    }

    @Override
    public void onPlayedDurationChanged(int progress) {
        view.setPlayedDuration(progress);
    }

    @Override
    public void onFinished() {
        view.setPPIcon(AudioPlayerView.PP_PLAY);
        view.resetPlayedDuration();
    }

    @Override
    public void onPrepared(boolean isPlaying) {
        view.setPPIcon(isPlaying ? AudioPlayerView.PP_PAUSE : AudioPlayerView.PP_PLAY);
        // The duration is read from the service here because the prepared event carries only the
        // play state.
        if (service != null) {
            view.setTotalDuration(service.getDuration());
        }
    }
}
