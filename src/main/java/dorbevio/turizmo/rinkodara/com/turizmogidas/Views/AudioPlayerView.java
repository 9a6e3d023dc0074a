/*
 * Custom audio player bar that inflates one of two layouts, holding a play/pause image, a seek bar
 * and duration labels, and reports user actions to a single AudioControlsListener. The host sets
 * the total duration in milliseconds, which becomes the seek bar maximum, and pushes the playback
 * position through setPlayedDuration. The view itself only tracks which icon is shown. A tap flips
 * the icon before the listener hears about it, and a finished seek drag reports the new position
 * and updates the played label.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

import java.util.concurrent.TimeUnit;

public class AudioPlayerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Icon states for setPPIcon: PP_PLAY shows the play icon, so a tap in that state means start
     * playing.
     */
    public static final int PP_PLAY = 1;
    public static final int PP_PAUSE = 2;
    protected ImageView xmlAudioPlayPauseImg;
    protected TextView xmlAudioTotalDurationText;
    protected TextView xmlAudioPlayedDurationText;
    protected TextView xmlDurationDivider;
    protected SeekBar xmlAudioSeekBar;
    protected View view;
    /**
     * Values for the type attribute. Any other value inflates no layout, and the view lookups in
     * initializeViews need one.
     */
    private static final int TEMPLATE_INPAGE = 1;
    private static final int TEMPLATE_BOTTOM = 2;
    private static final int DEFAULT_TEMPLATE = TEMPLATE_BOTTOM;
    protected String totalDurationString = "00:00";
    private AudioControlsListener mListeners;
    private int currentPPstate;
    private Drawable pauseIcon;
    private Drawable playIcon;
    private String TAG = AudioPlayerView.class.getSimpleName();

    public AudioPlayerView(Context context) {
        super(context);
        Log.d(TAG, "ImageSliderView(Context context)");
        initializeViews(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "ImageSliderView(Context context, AttributeSet attrs)");
        initializeViews(context, attrs);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }

    private void initializeViews(Context context, AttributeSet attrs) {
        Log.d(TAG, "initializeViews()");

        // With no type attribute, as from the one-argument constructor, the bottom template is
        // used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerView);
        final String name = a.getString(R.styleable.AudioPlayerView_name);
        int templateType = a.getInt(R.styleable.AudioPlayerView_type, DEFAULT_TEMPLATE);
        playIcon = a.getDrawable(R.styleable.AudioPlayerView_playIcon);
        pauseIcon = a.getDrawable(R.styleable.AudioPlayerView_pauseIcon);
        a.recycle();
        // The name attribute is appended so log lines from several players can be told apart. A
        // missing name appends the text null.
        TAG += " " + name;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (templateType) {
            case TEMPLATE_INPAGE:
                this.view = inflater.inflate(R.layout.view_audio_player_inpage, this);
                break;
            case TEMPLATE_BOTTOM:
                this.view = inflater.inflate(R.layout.view_audio_player_bottom, this);
                break;
        }

        xmlAudioSeekBar = view.findViewById(R.id.seek_bar);
        xmlAudioSeekBar.setOnSeekBarChangeListener(seekBarListener);
        xmlAudioSeekBar.setPadding(0,0,0,0);

        xmlAudioPlayPauseImg = view.findViewById(R.id.play_pause_img);
        xmlAudioPlayPauseImg.setOnClickListener(this);
        // The player starts in the play state, so the first tap calls playPressed.
        setPPIcon(PP_PLAY);

        xmlAudioTotalDurationText = view.findViewById(R.id.total_duration);
        xmlAudioPlayedDurationText = view.findViewById(R.id.played_duration);
        xmlDurationDivider = view.findViewById(R.id.duration_divider);
        // The duration labels start hidden until a caller passes true to setDisplayDuration.
        setDisplayDuration(false);
    }

    public void setPPIcon(int playPause) {
        // The state is stored before the icon is set. An unknown value is therefore still kept,
        // and onClick then takes the pause branch.
        currentPPstate = playPause;
        switch (playPause) {
            case PP_PLAY:
                xmlAudioPlayPauseImg.setImageDrawable(playIcon);
                break;
            case PP_PAUSE:
                xmlAudioPlayPauseImg.setImageDrawable(pauseIcon);
                break;
            default:
                Log.e(TAG, "ERROR: unknown state: " + playPause);
        }
    }

    public void setListeners(AudioControlsListener listener) {
        mListeners = listener;
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "OnSeekBarChangeListener -> onStopTrackingTouch()");
            // Progress is reported only when the drag ends, and onProgressChanged does nothing, so
            // the played label does not change mid-drag. The value is in milliseconds because
            // setTotalDuration uses the duration as the bar maximum.
            if (mListeners != null) mListeners.seeked(seekBar.getProgress());
            setPlayedDuration(seekBar.getProgress());
        }
    };

    @Override
    public void onClick(View v) {
        // The icon flips before the listener runs, so it shows the action the next tap will take
        // rather than the current playback.
        if (currentPPstate == PP_PLAY) {
            setPPIcon(PP_PAUSE);
            if (mListeners != null) mListeners.playPressed();
        } else {
            setPPIcon(PP_PLAY);
            if (mListeners != null) mListeners.pausePressed();
        }
    }

    public void setDisplayDuration(boolean visible) {
        Log.d(TAG, "setDisplayDuration() display=" + visible);

        if (visible) {
            xmlDurationDivider.setVisibility(VISIBLE);
            xmlAudioPlayedDurationText.setVisibility(VISIBLE);
            xmlAudioTotalDurationText.setVisibility(VISIBLE);
        } else {
            xmlDurationDivider.setVisibility(GONE);
            xmlAudioPlayedDurationText.setVisibility(GONE);
            xmlAudioTotalDurationText.setVisibility(GONE);
        }
    }

    public void setTotalDuration(int durationMillis) {
        Log.d(TAG, "setTotalDuration(): " + durationMillis);

        // Zero or negative durations are ignored, which leaves the previous label and seek bar
        // maximum in place.
        if (durationMillis <= 0) return;
        // Minutes come first, then the seconds left over: 125000 ms gives 2 minutes and 125 - 120
        // = 5 seconds, shown as 02:05. Past 99 minutes the minute field widens.
        String text = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(durationMillis),
                TimeUnit.MILLISECONDS.toSeconds(durationMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis)));
        xmlAudioTotalDurationText.setText(text);
        xmlAudioSeekBar.setMax(durationMillis);
    }

    public void setPlayedDuration(int progress) {
        String text = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(progress),
                TimeUnit.MILLISECONDS.toSeconds(progress) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progress)));
        xmlAudioPlayedDurationText.setText(text);
        // Moving the bar from code does not trigger onStopTrackingTouch, so these updates are not
        // reported back to the listener.
        xmlAudioSeekBar.setProgress(progress);
    }

    public void resetPlayedDuration() {
        setPlayedDuration(0);
    }

    /**
     * Callbacks for user actions. seeked receives the seek bar position in milliseconds.
     */
    public interface AudioControlsListener {
        public void playPressed();
        public void pausePressed();
        public void seeked(int progress);
    }
}
