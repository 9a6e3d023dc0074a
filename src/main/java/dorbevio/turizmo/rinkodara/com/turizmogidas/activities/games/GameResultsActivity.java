/*
 * Shows the outcome of a finished game. The game is loaded by the id in the launching intent, and
 * the extras supply the count of incorrect answers, elapsed time in milliseconds and distance.
 * Correct answers are the question total minus the incorrect ones, and the time and distance rows
 * stay hidden when their value is zero. share builds a text message from a string resource by
 * substituting placeholders and opens a chooser; otherGame closes the screen.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.GameDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.PrettyTime;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.text.DecimalFormat;

public class GameResultsActivity extends BaseActivity {

    private static final String TAG = "GameResultsActivity";
    public static final String INCORRECT_ANSWERS = "incorrectAnswers";
    public static final String TIME = "time";
    private static final String DISTANCE = "distance";

    private GameModel gameData;

    private String time = null;
    private int incorrectAnswers = 0;
    private String distanceVal = null;
    private double distance = 0.0;

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_results_act);

        // A missing extras bundle throws NullPointerException here; finish() does not stop this
        // method, so the null check below returns before any view is touched.
        try {
            int gameId = getIntent().getExtras().getInt(GameModel.GAME_ID);
            gameData = new GameDao().get(gameId);
        } catch (NullPointerException ignore) {
            finish();
        }

        if (gameData == null) {
            finish();
            return;
        }

        // Every extra defaults to 0, so a missing value counts no wrong answers or hides its row.
        incorrectAnswers = getIntent().getIntExtra(INCORRECT_ANSWERS, 0);

        long timeInMillis = getIntent().getLongExtra(TIME, 0);

        distance = getIntent().getDoubleExtra(DISTANCE, 0.0);

        TextView gameName = findViewById(R.id.gameName);
        gameName.setText(gameData.getNameForUI());
        RelativeLayout timeLayout = findViewById(R.id.timeLayout);
        RelativeLayout distanceLayout = findViewById(R.id.distanceLayout);
        TextView allQuestions = findViewById(R.id.allQuestion);
        TextView correctQuestions = findViewById(R.id.correctQuestions);
        TextView distanceTv = distanceLayout.findViewById(R.id.distance_to_user);
        TextView timeTv = timeLayout.findViewById(R.id.time);

        allQuestions.setText(String.valueOf(gameData.getQuestions().size()));
        correctQuestions.setText(String.valueOf(correctAnswersCount()));

        if (distance == 0d) {
            distanceLayout.setVisibility(View.INVISIBLE);
        } else {
            DecimalFormat df = new DecimalFormat("0.#");
            // Values of 1 or more get the km unit, so 2.46 shows as "2.5"; smaller values are
            // turned into metres, so 0.5 shows as "500".
            if (distance >= 1.0) { //display km
                // Html.fromHtml(...).toString() parses and then drops the strong markup, leaving
                // only the number and unit text.
                distanceVal = Html.fromHtml("<strong>" + df.format(distance) + "</strong> " + getString(R.string.dist_short_km)).toString();
            } else { //display m
                distanceVal = Html.fromHtml("<strong>" + df.format(distance * 1000) + "</strong>  " + getString(R.string.dist_short_meters)).toString();
            }
            distanceTv.setText(distanceVal);
        }

        if (timeInMillis == 0) {
            timeLayout.setVisibility(View.INVISIBLE);
        } else {
            // The markup is parsed and discarded as for distance; time and distanceVal are kept in
            // fields so share can reuse them.
            time = Html.fromHtml(getTimeText(timeInMillis)).toString();
            timeTv.setText(time);
        }

        if (Utils.isEmpty("")) {
            findViewById(R.id.shareButton).setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean usesGPS() {
        return false;
    }

    /**
     * With 10 questions and 3 incorrect answers, this returns 7.
     */
    private int correctAnswersCount() {
        return gameData.getQuestions().size() - incorrectAnswers;
    }

    private String getTimeText(long timeInMillis) {
        PrettyTime pt = new PrettyTime();
        pt.setFormat(2);
        // PrettyTime receives whole seconds, so 125000 ms becomes 125.
        return pt.getDurationString(timeInMillis / 1000);
    }

    public void share(View view) {
        Log.d(TAG, "share()");

        StringBuilder shareMessage = new StringBuilder();

        // The km variant is chosen only when distance is above 0 and distanceVal is set.
        String message = distance <= 0.0 || distanceVal == null ? getString(R.string.game_share_msg)
                : getString(R.string.game_share_msg_with_km);
        shareMessage.append(message);
        // replaceAll treats each placeholder as a regular expression; #time, #distance, #okan and
        // #totalan are swapped for their values, and the builder is then cleared and refilled with
        // the result plus a newline.
        String replaced = shareMessage.toString().replaceAll("#time", time);
        replaced = replaced.replaceAll("#distance", distanceVal);
        replaced = replaced.replaceAll("#okan", String.valueOf(correctAnswersCount()));
        replaced = replaced.replaceAll("#totalan", String.valueOf(gameData.getQuestions().size()));
        shareMessage.setLength(0);
        shareMessage.append(replaced).append("\n");
        Log.d(TAG, "share msg: " + shareMessage.toString());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, gameData.getNameForUI());
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.toString());
        shareIntent.setType("text/plain");

        startActivity(Intent.createChooser(shareIntent, getString(R.string.msg_share_using)));
    }

    /**
     * Closes this screen, returning to the one beneath it.
     */
    public void otherGame(View view) {
        finish();
    }
}
