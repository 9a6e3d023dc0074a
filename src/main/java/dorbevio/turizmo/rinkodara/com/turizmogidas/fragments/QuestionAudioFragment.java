/*
 * Supplies the layout resource and the play and pause icon resources for an in-page audio player;
 * newInstance returns a plain instance.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragments;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class QuestionAudioFragment {

    private static final String TAG = "QuestionAudioFragment";

    public static QuestionAudioFragment newInstance(int qID, boolean displayAnswer) {
        QuestionAudioFragment fragment = new QuestionAudioFragment();

        return fragment;
    }

    protected int getLayoutID() { return R.layout.view_audio_player_inpage; }

    protected int getPlayIcon() {
        return R.drawable.ic_play_arrow_black_24dp;
    }
    protected int getPauseIcon() {
        return R.drawable.ic_pause_black_24dp;
    }
}
