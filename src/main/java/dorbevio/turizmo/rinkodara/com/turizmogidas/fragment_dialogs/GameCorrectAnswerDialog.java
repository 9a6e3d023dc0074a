/*
 * Shows the extra material attached to a correctly answered game question: optional HTML text, a
 * photo and an audio clip, each hidden when its value is null or empty. The question model travels
 * in the fragment arguments under the key "answer", is read back in onCreate and drives the view
 * built in onCreateView. An AudioController is created with each view and torn down in onDismiss,
 * after which the registered listener, if any, is told the dialog closed, so the Next button and
 * any other way of dismissing end in the same callback.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AudioController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameQuestionModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.AudioPlayerView;

/**
 * Must be created through newInstance so the arguments hold the question, since onCreate reads
 * getArguments() without a null check.
 */
public class GameCorrectAnswerDialog extends DialogFragment {
    private static final String TAG = "GameCorrectAnswerDialog";
    /**
     * Null when the argument was stored as null; each section of onCreateView checks it before
     * reading.
     */
    GameQuestionModel gameQuestionModel;
    /**
     * Created in each onCreateView and torn down in onDismiss; it is still null if the dialog is
     * dismissed before a view exists, which onDismiss guards against.
     */
    AudioController audioController;

    public static GameCorrectAnswerDialog newInstance(GameQuestionModel answer) {
        Bundle args = new Bundle();
        // Stored as Serializable so the model is kept with the arguments when the fragment is
        // recreated.
        args.putSerializable("answer", answer);
        GameCorrectAnswerDialog dialog = new GameCorrectAnswerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the no-title style and the custom theme
        // take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CorrectAnswerDialog);
        gameQuestionModel = (GameQuestionModel) getArguments().getSerializable("answer");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_task_answ_ok_layout_new, container, false);

        TextView tvAppendixText = view.findViewById(R.id.tvAppendixText);
        ImageView appendixPhoto = view.findViewById(R.id.appendixPhoto);
        AudioPlayerView audioPlayerView = view.findViewById(R.id.audio_player_frame);
        // Built before the checks below, so it exists even when the audio section ends up hidden.
        audioController = new AudioController(getActivity(), audioPlayerView, "Answer");

        if (gameQuestionModel != null && gameQuestionModel.getAppendixText() != null && !gameQuestionModel.getAppendixText().isEmpty()) {
            // Legacy mode turns the HTML markup of the appendix text into styled spans.
            tvAppendixText.setText(HtmlCompat.fromHtml(gameQuestionModel.getAppendixText(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            tvAppendixText.setVisibility(View.GONE);
        }
        if (gameQuestionModel != null && gameQuestionModel.getAppendixPhotoUrl() != null && !gameQuestionModel.getAppendixPhotoUrl().isEmpty()) {
            // A failure to start the Glide load is only printed; the photo view then stays visible
            // but empty.
            try {
                GlideApp.with(getActivity())
                        .load(gameQuestionModel.getAppendixPhotoUrl())
                        .centerCrop()
                        .into(appendixPhoto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            appendixPhoto.setVisibility(View.GONE);
        }

        if (gameQuestionModel != null && gameQuestionModel.getAppendixAudioUrl() != null && !gameQuestionModel.getAppendixAudioUrl().isEmpty()) {
            // Wraps the single URL in a one-file media model, the form the audio controller takes.
            MediaModel mediaModel = new MediaModel.Builder().addFile(gameQuestionModel.getAppendixAudioUrl()).build();
            try {
                final MediaFileModel audioFile = mediaModel.getFile();
                // Any exception from reading the file or loading it is printed, and the player
                // view stays visible.
                audioController.loadAudio(audioFile, true);
                audioPlayerView.setDisplayDuration(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            audioPlayerView.setVisibility(View.GONE);
        }

		Button btNext = view.findViewById(R.id.nextBtn);
        // Next only dismisses; the listener is called from onDismiss.
        btNext.setOnClickListener((v) -> {
            dismiss();
        });

        return view;
    }

    public void show(Activity activity) {
        if (activity != null) {
            // Uses the platform fragment manager to match the android.app DialogFragment base;
            // with a null activity nothing is shown.
            super.show(activity.getFragmentManager(), "corrcetAnswDialog");
        }
    }

    /**
     * Optional and kept only in a field, so a recreated dialog has none.
     */
    private onOkClickListener callback;

    public interface onOkClickListener {
        void onOkClick();
    }

    public void setOnOkClickListener(onOkClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss()");
        // The controller is torn down before the listener is notified.
        if (audioController != null) {
            audioController.onDestroy();
        }
        if (callback != null) {
            callback.onOkClick();
        }
    }
}
