/*
 * Sends one named API function to the server through the Retrofit service and reports the result
 * through an onAPICallCallback. execute first checks the function name against availableFunctions,
 * then checks network access, then adds the language code and update timestamp to the query
 * variables and enqueues the call. baseResponseCallback turns the Retrofit outcome into onSuccess
 * or onFailure. The language, timestamp and extra query variables must be set before execute,
 * because they are only read there. The callback and function name live in instance fields, so one
 * instance carries one call at a time.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.InternetState;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.ApiService;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.RetrofitSingleton;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.BaseResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.ErrorModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseRequest {
    private static final String TAG = "BaseRequest";
    public static int REQ_GET_POIS = 1;
    public static int REQ_GET_ROUTES = 2;
    public static int REQ_GET_GENERAL_APP_DATA = 3;

    public static String ITEM_TYPE_POI = "poi";
    public static String ITEM_TYPE_ROUTE = "route";

    /**
     * execute rejects any function name missing from this array before it checks the network,
     * failing with API_PARSE_ERROR and a devMessage that points here, so a new FUNCTION_ constant
     * also has to be listed here.
     */
    private static String[] availableFunctions = {
            "getGeneralAppData",
            "getRoutesList",
            "getPoiList",
            "getThumbRate",
            "pushThumbRate",
            "getReviews",
            "pushReview",
            "getGamesList",
            "createSession",

            "getTripList",
            "pushTripList"
    };

    public static String FUNCTION_GET_GENERAL_DATA = "getGeneralAppData";
    public static String FUNCTION_GET_ROUTE_LIST = "getRoutesList";
    public static String FUNCTION_GET_POI_LIST = "getPoiList";
    public static String FUNCTION_GET_THUMB_RATE = "getThumbRate";
    public static String FUNCTION_PUSH_THUMB_RATE = "pushThumbRate";
    public static String FUNCTION_GET_REVIEWS = "getReviews";
    public static String FUNCTION_PUSH_REVIEW = "pushReview";
    public static String FUNCTION_GET_GAMES_LIST = "getGamesList";
    public static String FUNCTION_CREATE_SESSION = "createSession";
    public static String FUNCTION_GET_MYTRIP_LIST = "getTripList";
    /**
     * Only this constant is final, which is what allows execute to use it as a switch case label;
     * the other FUNCTION_ values are plain static fields and cannot be case labels.
     */
    public static final String FUNCTION_PUSH_MYTRIP_LIST = "pushTripList";

    public static String VAR_DELETE_MISSING_TRIPS = "delete_missing_trips";


    public static String VAR_ITEM_ID = "item_id";
    public static String VAR_ITEM_TYPE = "item_type";
    public static String VAR_USER_VOTE = "user_rate";
    public static String VAR_LOGIN_TYPE = "login_type";
    public static String VAR_USER_TOKEN = "user_token";
    public static String VAR_SESSION_ID = "session_id";
    public static String VAR_TRIPS = "trips";
    public static String VAR_DEVICE = "device";
    public static String VAR_OS = "os";

    /**
     * Both values go into queryVars only inside execute, so changing them after execute does not
     * affect a call already sent; the default timestamp 0L is sent as "0".
     */
    private String requestLangCode = FlavorConfig.getDefaultLang();
    private Long requestUpdatedTimestamp = 0L;
    /**
     * Holds both the keys added through addQueryVar and the two fixed keys execute writes; those
     * fixed keys are written last, so a caller value under "lang_code" or "last_update_timestamp"
     * is overwritten.
     */
    private Map<String, String> queryVars = new HashMap<>();
    private String function;

    private ViewGroup mainWindow;
    private View spinnerFragment;

    /**
     * Raw-typed holder for the listener passed to the latest execute call; both branches of
     * baseResponseCallback deliver through it.
     */
    private onAPICallCallback callback;

    public interface onAPICallCallback<T> {
        void onSuccess(T response);
        void onFailure(ErrorModel errorModel);
    }
    /**
     * A non-2xx HTTP status fails with API_PARSE_ERROR. A body with no error object succeeds. A
     * body whose error object has code 500 also succeeds, with that error object still attached.
     * Any other error object is handed to onFailure as it is.
     */
    private Callback<BaseResponse> baseResponseCallback = new Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            Log.d(TAG, "****** onResponse() for function: " + function + " ***********");

            if (!response.isSuccessful() ) {
                Log.d(TAG, "ERROR: !response.isSuccessful()");
                callback.onFailure(new ErrorModel(ErrorModel.API_PARSE_ERROR));
                return;
            }

            // The 500 here is the code inside the body's error object, not the HTTP status, which
            // has already passed isSuccessful; a success handler can tell "already up to date"
            // apart from fresh data by checking getErrorObject() on the body.
            if (response.body().getErrorObject() != null) {

                //if Response code is 500 (Server responded, that data is up to date)
                if (response.body().getErrorObject().getErrorCode() == 500) {
                    Log.d(TAG, "SUCCESS: with soft Errorcode==500");
                    callback.onSuccess(response.body());
                } else {
                    Log.d(TAG, "ERROR. soft error code: " + response.body().getErrorObject().getErrorCode() + ", dev message: " + response.body().getErrorObject().getDevMessage());
                    callback.onFailure(response.body().getErrorObject());
                }
            } else {
                Log.d(TAG, "SUCCESS");
                callback.onSuccess(response.body());
            }

        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            Log.d(TAG, "****** onError() for " + function + "  ***********");
            Log.d(TAG, "==========================================================");
            Log.d(TAG, "ERROR Message: " + t.getMessage());
            t.printStackTrace();
            ErrorModel e = new ErrorModel(ErrorModel.API_CANT_CONNECT_TO_SERVER);
            e.devMessage = t.getMessage();
            callback.onFailure(e);

        }
    };




    public BaseRequest() {
    }

    /**
     * The unknown-function and no-internet failures call onFailure synchronously and return before
     * execute does, while the network path answers later through enqueue, so callers must handle
     * both timings.
     */
    public void execute(final String requestFunction, final onAPICallCallback<BaseResponse> onAPICallCallback) {
        Log.d(TAG, "onFinished() function: " + requestFunction);

        callback = onAPICallCallback;
        function = requestFunction;

        if (!Arrays.asList(availableFunctions).contains(function)) {
            ErrorModel e = new ErrorModel(ErrorModel.API_PARSE_ERROR);
            e.devMessage = "API request function " + requestFunction + " not found. Add it to availableFunctions array";
            callback.onFailure(e);
            Log.d(TAG, "ERROR: Function " + requestFunction + " does not exist!");
            return;
        }
        if (!InternetState.isNetworkAvailable(App.getAppContext())) {
            callback.onFailure(new ErrorModel(ErrorModel.API_ERROR_NO_INTERNET));
            return;
        }

        queryVars.put("lang_code", requestLangCode);
        queryVars.put("last_update_timestamp", String.valueOf(requestUpdatedTimestamp));

        Log.d(TAG, "queryVars "  + queryVars.toString());
        ApiService api = RetrofitSingleton.getServiceInstance();
        // pushTripList sends a PushTripListRequest body together with the query variables; every
        // other listed function goes through the generic baseRequest endpoint with query variables
        // only.
        switch (function) {
            case FUNCTION_PUSH_MYTRIP_LIST:
                PushTripListRequest tripRequest = new PushTripListRequest();
                tripRequest.loadUserTrips();
                api.pushTripList(function, queryVars, tripRequest).enqueue(baseResponseCallback);
                break;


            default:
               api.baseRequest(function, queryVars).enqueue(baseResponseCallback);
               break;
        }
    }

    /**
     * Must be called before execute; the keys "lang_code" and "last_update_timestamp" are replaced
     * during execute.
     */
    public void addQueryVar(String key, String value) {
        queryVars.put(key, value);
    }

    public void setRequestLangCode(String requestLangCode_) {
        Log.d(TAG, "setRequestLangCode(): " + requestLangCode_);
        requestLangCode = requestLangCode_;
    }

    public void setRequestUpdatedTimestamp(Long requestUpdatedTimestamp) {
        this.requestUpdatedTimestamp = requestUpdatedTimestamp;
    }


}
