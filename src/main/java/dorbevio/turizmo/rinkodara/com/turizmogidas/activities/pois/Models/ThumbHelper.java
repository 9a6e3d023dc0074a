/*
 * Drives a like/dislike rating widget inside a given view. It binds the rate text and the two
 * thumb images, tints them by the user's current vote, and uses BaseRequest to read or push the
 * item's score on the server. A caller builds it with the root view and calls setCallbackListener
 * before setVotableObject, because every successful server reply calls activityCallback.update
 * directly. setVotableObject seeds the score and vote from a POI or route and then fetches a fresh
 * score. Clicks go through one shared listener, which checks the optional precondition and the
 * network, turns the click into a score delta and pushes it. objectsThumbRate and
 * userVoteDirection are the state that showThumbElements draws.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models;

import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.InternetState;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.BaseRequest;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.BaseResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.ErrorModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;

public class ThumbHelper {
    private static final String TAG = "ThumbHelper";

    /**
     * Notified after each successful fetch or push, so it must be set before any request can
     * finish.
     */
    private ThumbRatingUpdateListener activityCallback;

    private ImageView xmlThumbUp;
    private ImageView xmlThumbDown;
    private TextView xmlRate;
    /**
     * The three tint colors are resolved once in the constructor and later applied to both images
     * with MULTIPLY filters.
     */
    private int pressedUpColor;
    private int pressedDownColor;
    private int neutralColor;

    /**
     * itemType ("poi" or "route") and itemId are set only by setVotableObject and sent as query
     * variables with every request.
     */
    private String itemType;
    private int itemId;

    /**
     * Last known score of the item. It may be null, and getRateFormatted then shows it as 0.
     */
    private Integer objectsThumbRate;
    /**
     * 1 means liked, -1 means disliked, and any other value is drawn as neutral. The click
     * listener compares it with the new vote to block repeats and to choose a double step.
     */
    private Integer userVoteDirection = 0;
    /**
     * Optional. While it is null, every click is allowed to rate.
     */
    private RatingPrecondition ratingPrecondition;


    /**
     * rootView must contain views with the ids rate, like_img and dislike_img. The click listeners
     * are attached at once, so clicks can arrive before setVotableObject has set an item.
     */
    public ThumbHelper(View rootView) {
        Log.d(TAG, "ThumbHelper");
        pressedUpColor = ContextCompat.getColor(App.getAppContext(), R.color.thumb_icon_pressed_up);
        pressedDownColor = ContextCompat.getColor(App.getAppContext(), R.color.thumb_icon_pressed_down);
        neutralColor = ContextCompat.getColor(App.getAppContext(), R.color.thumb_icon_neutral);
        xmlRate = rootView.findViewById(R.id.rate);
        xmlThumbUp = rootView.findViewById(R.id.like_img);
        xmlThumbDown = rootView.findViewById(R.id.dislike_img);
        setThumbListeners();
    }

    /**
     * Client can decide if it is allowed to rate.
     */
    public void setRatingPrecondition(RatingPrecondition ratingPrecondition) {
        this.ratingPrecondition = ratingPrecondition;
    }

    /**
     * vote is a score delta of ±1 or ±2. When offline it returns silently, since the click
     * listener has already shown the toast. Both thumbs are disabled while the request runs, so a
     * second click cannot send another delta; both callbacks enable them again.
     */
    private void pushThumbRate(final int vote) {
        Log.d(TAG, "pushThumbRate()");

        // check that Operation can be performed.
        if (!InternetState.isNetworkAvailable(App.getAppContext()))
            return;

        setThumbElementsClickEnabled(false);

        BaseRequest request = new BaseRequest();
        request.addQueryVar(BaseRequest.VAR_ITEM_TYPE, itemType);
        request.addQueryVar(BaseRequest.VAR_ITEM_ID, String.valueOf(itemId));
        request.addQueryVar(BaseRequest.VAR_USER_VOTE, String.valueOf(vote));
        request.execute(BaseRequest.FUNCTION_PUSH_THUMB_RATE, new BaseRequest.onAPICallCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Log.d(TAG, "pushThumbRate -> on success");
                objectsThumbRate = response.thumb_rate;
                // Only the sign of the delta is stored, so 2 becomes 1 and -2 becomes -1.
                userVoteDirection = vote > 0 ? 1 : -1;
                activityCallback.update(objectsThumbRate, userVoteDirection);

                setThumbElementsClickEnabled(true);
                showThumbElements();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                Log.d(TAG, "onError: " + errorModel.getHumanMessage());
                setThumbElementsClickEnabled(true);
                // On failure the score and vote stay unchanged. The toast text id comes from
                // errorModel, which is given api_failed_voting.
                int msg = errorModel.getHumanMessageId(R.string.api_failed_voting);
                Toast.makeText(App.getAppContext(), App.getAppContext().getString(msg),
                    Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refreshes only the score. The user's vote stays as seeded from the model, so the listener
     * gets null for the direction. A failure is only logged and nothing is redrawn.
     */
    private void updateThumbRateFromServer() {
        Log.d(TAG, "updateThumbRate(): ");

        if(!InternetState.isNetworkAvailable(App.getAppContext()))
            return;

        final BaseRequest request = new BaseRequest();
        request.addQueryVar(BaseRequest.VAR_ITEM_TYPE, itemType);
        request.addQueryVar(BaseRequest.VAR_ITEM_ID, String.valueOf(itemId));
        request.execute(BaseRequest.FUNCTION_GET_THUMB_RATE, new BaseRequest.onAPICallCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Log.d(TAG, "updateThumbRateByServer -> on success: " + response.thumb_rate);
                objectsThumbRate = response.thumb_rate;
                activityCallback.update(objectsThumbRate, null);
                showThumbElements();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                Log.d(TAG, "updateThumbRateByServer- -> onError: " + errorModel.getHumanMessage());
            }
        });
    }

    // Shared click listener for both thumb buttons.
    private View.OnClickListener thumbClickListener = (v) -> {
        Log.d(TAG,"thumbClickLIstener onHover()");
        // The caller's precondition is checked before connectivity, so its reason message takes
        // priority over the offline toast.
        if (ratingPrecondition != null && !ratingPrecondition.isAllowedToRate()) {
            Toast.makeText(FacebookSdk.getApplicationContext(), ratingPrecondition.reasonMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!InternetState.isNetworkAvailable(App.getAppContext())) {
            Toast.makeText(FacebookSdk.getApplicationContext(), App.getAppContext().getString(R.string.error_check_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        // Maps the clicked view to +1 (like) or -1 (dislike). 9999999 is the sentinel for any
        // other view id.
        int vote = v.getId() == R.id.like_img ? 1 : v.getId() == R.id.dislike_img ? -1 : 9999999;
        if (vote == 9999999) {
            Log.d(TAG,"ERROR: unknown thumb click  " + v.getId());
            return;
        }
        // check if user has already ranked
        if(userVoteDirection == vote) {
            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.thumbs_already_ranked),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "RATEEE will update now");

        // in case user chose different direction to what he previously selected - increase thumbs by 2.
        if (vote == 1 && userVoteDirection == -1) {
            vote = 2;
        }
        if (vote == -1 && userVoteDirection == 1) {
            vote = -2;
        }

        // Worked example: a user who disliked before (-1) and now taps like sends 2, which removes
        // the dislike and adds a like. From neutral (0), a like sends 1.
        pushThumbRate(vote);
    };



    private void setThumbListeners() {

        // Both images share one listener, which tells them apart by view id.
        xmlThumbUp.setOnClickListener(thumbClickListener);
        xmlThumbDown.setOnClickListener(thumbClickListener);
    }

    /**
     * Called after each successful request and callable by clients. The dislike image is GONE when
     * the flavor forbids dislikes. A vote of -1 highlights the down image, 1 highlights the up
     * image, and anything else leaves both neutral.
     */
    public void showThumbElements() {
        xmlRate.setVisibility(View.VISIBLE);
        String visibleRate = getRateFormatted(objectsThumbRate);
        xmlRate.setText(visibleRate);

        xmlThumbUp.setVisibility(View.VISIBLE);
        xmlThumbDown.setVisibility(FlavorConfig.THUMBS_ALLOW_DISLIKE ? View.VISIBLE : View.GONE);

        if(userVoteDirection == -1) {
            Log.d(TAG,"set -1 color");
            xmlThumbUp.setColorFilter(neutralColor, PorterDuff.Mode.MULTIPLY);
            xmlThumbDown.setColorFilter(pressedDownColor, PorterDuff.Mode.MULTIPLY);
        }
        else if(userVoteDirection == 1) {
            Log.d(TAG,"set +1 color");
            xmlThumbUp.setColorFilter(pressedUpColor, PorterDuff.Mode.MULTIPLY);
            xmlThumbDown.setColorFilter(neutralColor, PorterDuff.Mode.MULTIPLY);
        }
        else {
            Log.d(TAG,"set neutral colors");
            xmlThumbUp.setColorFilter(neutralColor, PorterDuff.Mode.MULTIPLY);
            xmlThumbDown.setColorFilter(neutralColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void setThumbElementsClickEnabled(boolean enabled) {
        xmlThumbUp.setEnabled(enabled);
        xmlThumbDown.setEnabled(enabled);
    }

    /**
     * Seeds the score and vote from the model so they are available at once, then asks the server
     * for a fresh score. It does not draw by itself; the widget is drawn when that fetch succeeds
     * or when the caller calls showThumbElements.
     */
    public void setVotableObject(PoiModel2 model) {
        objectsThumbRate = model.getThumbRate();
        userVoteDirection = model.getUserThumbVote();
        itemType = "poi";
        itemId = model.getId();
        updateThumbRateFromServer();
    }

    public void setVotableObject(RouteModel model) {
        objectsThumbRate = model.getThumbRate();
        userVoteDirection = model.getUserThumbVote();
        itemType = "route";
        itemId = model.getId();
        updateThumbRateFromServer();
    }

    public void setCallbackListener(ThumbRatingUpdateListener listener) {
        this.activityCallback = listener;
    }

    /**
     * null is shown as "0", and positive values get a plus sign: 5 gives "+5", 0 gives "0", -3
     * gives "-3".
     */
    private String getRateFormatted(Integer rate) {
        Log.d(TAG,"getRateFormatted: " + rate);
        if (rate == null) rate = 0;
        String visibleRate = String.valueOf(rate);
        visibleRate = rate > 0 ? "+" + visibleRate : visibleRate;
        return visibleRate;
    }

    /**
     * thumbRate is the new score. userVoteDirection is null after a plain refresh and ±1 after a
     * successful push.
     */
    public interface ThumbRatingUpdateListener {
        void update(int thumbRate, Integer userVoteDirection);
    }
}
