/*
 * Round download/play button with a progress ring, built from XML attributes through its
 * two-argument constructor. setState switches among the download, in-progress and play looks.
 * While in progress, an indeterminate spinner shows until the first setDownloadProgress call swaps
 * it for the determinate ring. Taps go to one onClickListener, which gets download or play
 * according to the stored state, and taps during a download are ignored. Attribute colors tint the
 * oval and recolor the ring's background and progress layers.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class FloatingDownloadProgressButton extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "FloatingDownloadProgressButton";
    private static final int DEFAULT_OVAL_BG_COLOR = Color.BLACK;
    private static final int DEFAULT_PROGRESS_BG_COLOR = Color.alpha(0);
    private static final int DEFAULT_PROGRESS_COLOR = Color.WHITE;
    public static final int STATE_DOWNLOAD = 1;
    public static final int STATE_DOWNLOAD_IN_PROGRESS = 2;
    public static final int STATE_PLAY = 3;
    private ImageView mPlayDownloadImageView;
    private ProgressBar mProgressBar;
    private ProgressBar waitingForDownloadStartIndicator;
    /**
     * onClick reads this to choose the callback, and only setState changes it.
     */
    private int currentState = STATE_DOWNLOAD;
    private onClickListener listener = null;

    public FloatingDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "(Context context, @Nullable AttributeSet attrs)");

        // With attachToRoot true, inflate returns this layout itself, so the focus and click
        // settings below apply to the whole button.
        View view = LayoutInflater.from(context).inflate(R.layout.floating_download_progress_view, this, true);

        view.setFocusable(true);
        view.setOnClickListener(this);

        setupDownloadButtonViews(view);

        // When the attributes are absent, colors fall back to a black oval, a transparent ring
        // background and a white progress ring.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FloatingDownloadProgressButton,
                0, 0);

        int mOvalColor;
        int mOvalBgColor;
        int mProgressColor;
        try {
            mOvalColor = a.getColor(R.styleable.FloatingDownloadProgressButton_ovalColor, DEFAULT_OVAL_BG_COLOR);
            mOvalBgColor = a.getColor(R.styleable.FloatingDownloadProgressButton_progressBgColor, DEFAULT_PROGRESS_BG_COLOR);
            mProgressColor = a.getColor(R.styleable.FloatingDownloadProgressButton_progressColor, DEFAULT_PROGRESS_COLOR);
            Log.d(TAG, "colors received mOvalColor: " + mOvalColor);
        } finally {
            a.recycle();
        }

            View ov = view.findViewById(R.id.oval);
            ov.setBackgroundTintList(ColorStateList.valueOf(mOvalColor));
            Log.d(TAG, "po oval");

            // The progress drawable must be a layer list whose background layer is a
            // GradientDrawable and whose progress layer is a RotateDrawable wrapping one. Any
            // other shape makes these casts throw ClassCastException.
            LayerDrawable layerDrawable = (LayerDrawable) mProgressBar.getProgressDrawable();

            GradientDrawable backgroundGradient = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background);
            backgroundGradient.setColor(mOvalBgColor);

            RotateDrawable progressRotateDrawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.progress);
            ((GradientDrawable) progressRotateDrawable.getDrawable()).setColor(mProgressColor);

        // Starting in the download state also hides both progress indicators.
        setState(STATE_DOWNLOAD);
    }

    private void setupDownloadButtonViews(View view) {
        mPlayDownloadImageView = view.findViewById(R.id.floatingButtonPlayDownload);
        mProgressBar = view.findViewById(R.id.floatingButtonProgressBar);
        // Progress values are percentages: 45 fills 45% of the ring.
        mProgressBar.setMax(100);
        waitingForDownloadStartIndicator = view.findViewById(R.id.waitingForDownloadStartIndicator);
    }

    /**
     * An unknown state is stored but changes no view, and onClick then ignores taps.
     */
    public void setState(int state) {
        currentState = state;
        switch (state) {
            case STATE_DOWNLOAD:
                mPlayDownloadImageView.setVisibility(VISIBLE);
                mPlayDownloadImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                setProgressIndicatorsVisible(false);
                break;
            case STATE_DOWNLOAD_IN_PROGRESS:
                mPlayDownloadImageView.setVisibility(GONE);
                // Resetting to 0 keeps a previous download's ring from showing when
                // setDownloadProgress first makes it visible.
                mProgressBar.setProgress(0);
                setProgressIndicatorsVisible(true);
                break;
            case STATE_PLAY:
                mPlayDownloadImageView.setVisibility(VISIBLE);
                mPlayDownloadImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                setProgressIndicatorsVisible(false);
                break;
        }

    }

    private void setProgressIndicatorsVisible(boolean visible) {
        // The determinate ring is always hidden here, and only setDownloadProgress shows it, so
        // this method controls just the waiting spinner.
        mProgressBar.setVisibility(GONE);
        waitingForDownloadStartIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDownloadProgress(int progress) {
        Log.d(TAG, "setDownloadProgress(): " + progress);
        waitingForDownloadStartIndicator.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
        // The animating two-argument setProgress exists from API 24. Older devices jump straight
        // to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(TAG, "setProgress(progress, true);");
            mProgressBar.setProgress(progress, true);
        } else{
            Log.d(TAG, "setProgress(progress);");
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener registered through addOnClickListener, taps do nothing.
        if(listener == null) return;
        switch (currentState) {
            case STATE_DOWNLOAD:
                listener.download();
                break;
            case STATE_PLAY:
                listener.play();
                break;
        }
    }

    public interface onClickListener{
        void download();
        void play();
    }

    public void addOnClickListener(onClickListener listener) {
        this.listener = listener;
    }
}
