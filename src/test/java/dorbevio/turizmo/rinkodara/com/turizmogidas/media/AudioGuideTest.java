package dorbevio.turizmo.rinkodara.com.turizmogidas.media;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.akexorcist.localizationactivity.core.LanguageSetting;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Locale;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.AudioPlayerView;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.AudioService2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The POI detail's audio guide: AudioController binds AudioService2, whose ExoPlayer streams the
 * POI's MP3 from the backend stand-in. Robolectric has no audio decoder, so ExoPlayer extracts the
 * file (duration, seeking) and runs its clock with no renderer enabled; nothing is heard.
 * poi1_en.mp3 lasts 2455 ms, poi1_lt.mp3 3604 ms.
 */
public class AudioGuideTest extends AppTestBase {

    private AudioService2 service;
    private ActivityController<PoisnewDetailActivity> detail;
    private AudioPlayerView player;
    private SeekBar seekBar;

    /** Binds a service of its own in place of AppTestBase's, kept to inspect its player. */
    private void openPoiDetail(String language, int poiId) throws Exception {
        // Data is always loaded in English; only the app language set next picks the guide's file,
        // as the "lt" case's 3604 ms file shows.
        loadBackendData("en");
        LanguageSetting.setLanguage(context(), Locale.forLanguageTag(language));
        Application app = (Application) context();
        service = Robolectric.setupService(AudioService2.class);
        // This must come before the activity is built, so AudioController's bindService gets this
        // instance's binder rather than AppTestBase's service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService2.class), service.onBind(new Intent()));
        detail = Robolectric.buildActivity(PoisnewDetailActivity.class,
                PoisnewDetailActivity.newInstance(context(), poiId)).setup();
        player = detail.get().findViewById(R.id.audio_player_frame);
        seekBar = player.findViewById(R.id.seek_bar);
    }

    private String shown(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Lets the player's clock run; the service's 200 ms ticker never ends, so the looper is not drained. */
    private static void idleFor(long millis) {
        // Advances in 50 ms slices, so a request is rounded up: idleFor(120) runs the clock 150
        // ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Waits, with the clock held, until ExoPlayer's playback thread has taken in what the view
     * asked; otherwise that thread may still be playing when the clock moves on.
     */
    private static void settlePlaybackThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            Thread thread = looper.getThread();
            // Only the playback thread's looper is idled; the main looper and its clock stay where
            // they are.
            if (thread.isAlive() && thread.getName().equals("ExoPlayer:Playback")) {
                shadowOf(looper).idle();
            }
        }
    }

    /** A user's drag of the seek bar, ending at the given position. */
    private void dragSeekBarTo(int millis) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The full gesture is sent because setProgress alone reports a change with fromUser false,
        // which the listener can tell from a drag.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(millis);
        listener.onStopTrackingTouch(seekBar);
    }

    @After
    public void closeDetailAndService() {
        // The activity goes first, so it unbinds while the service is still alive.
        if (detail != null) detail.pause().stop().destroy();
        if (service != null) service.onDestroy();
    }

    @Test
    public void poiAudioIsStreamedFromBackendAndViewShowsDurationAndPosition() throws Exception {
        openPoiDetail("en", 1);

        await(() -> seekBar.getMax() == 2455);
        // The label shows whole seconds, truncated: 2455 ms reads "00:02", not "00:03".
        assertEquals("00:02", shown(R.id.total_duration));
        assertEquals(2455, service.getDuration());
        assertTrue("the detail starts the guide by itself", service.isPlaying());

        // The service's position ticker reaches the view while it plays.
        await(() -> seekBar.getProgress() >= 1000);
        assertEquals("00:01", shown(R.id.played_duration));

        detail.pause().stop().destroy();
        // Destroying the detail releases its single binding to the service.
        assertEquals(1, shadowOf((Application) context()).getUnboundServiceConnections().size());
        detail = null;

        // a destroyed service leaves no position ticker behind
        service.onDestroy();
        service = null;
        idleFor(500);
        // A zero next-task time means nothing is left on the main looper, so the 200 ms ticker
        // stopped with the service.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void playPauseAndSeekFromTheViewReachThePlayer() throws Exception {
        openPoiDetail("en", 1);
        await(() -> seekBar.getMax() == 2455 && service.isPlaying());

        player.findViewById(R.id.play_pause_img).performClick();
        assertFalse(service.isPlaying());
        settlePlaybackThread();
        // The position is read only after the playback thread has taken in the pause, so the 100
        // ms slack below covers clock drift only.
        int pausedAt = service.getCurrentPosition();
        idleFor(1000);
        assertTrue("stays where it was paused", service.getCurrentPosition() < pausedAt + 100);

        dragSeekBarTo(1800);
        await(() -> service.getCurrentPosition() == 1800);
        // 1800 ms truncates to "00:01".
        assertEquals("00:01", shown(R.id.played_duration));

        player.findViewById(R.id.play_pause_img).performClick();
        assertTrue(service.isPlaying());
        // Above 2000 but short of the 2455 ms end, so this shows playback moved on from 1800.
        await(() -> service.getCurrentPosition() > 2000);
    }

    @Test
    public void guideFollowsAppLanguageAndEndsBackAtStart() throws Exception {
        openPoiDetail("lt", 1);
        await(() -> seekBar.getMax() == 3604);
        assertEquals("00:03", shown(R.id.total_duration));

        // Played to the end: the player parks at 0, paused, and the view shows play at 00:00.
        dragSeekBarTo(3300);
        await(() -> !service.isPlaying());
        assertEquals(0, service.getCurrentPosition());
        assertEquals("00:00", shown(R.id.played_duration));
        player.findViewById(R.id.play_pause_img).performClick();
        assertTrue("the next tap plays again", service.isPlaying());
    }

    @Test
    public void comingBackToTheDetailKeepsTheGuideWhereItWas() throws Exception {
        openPoiDetail("en", 1);
        await(() -> seekBar.getMax() == 2455);
        player.findViewById(R.id.play_pause_img).performClick();
        dragSeekBarTo(1500);
        await(() -> service.getCurrentPosition() == 1500);

        // e.g. back from the photo slider: onResume loads the same file again
        detail.pause().stop().restart().start().resume();
        idleFor(500);

        assertEquals(1500, service.getCurrentPosition());
        assertFalse(service.isPlaying());
        assertEquals(1500, seekBar.getProgress());
        // The total label refilled after resume shows the view was rebound to the reloaded file.
        assertEquals("00:02", shown(R.id.total_duration));
    }
}
