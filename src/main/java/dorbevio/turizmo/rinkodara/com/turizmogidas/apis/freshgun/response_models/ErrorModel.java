/*
 * Carries an error code, a type flag and optional developer and raw-response text. It maps known
 * codes to localized string resources through a static table. Local failures use the 1001–1004
 * codes, and server errors arrive as ErrorModel objects with their own codes.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models;

import android.util.Log;
import android.util.SparseIntArray;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class ErrorModel {

    private static final String TAG = "ErrorResponse";

    public static int SOFT_ERROR = 1;
    private static int HARD_ERROR = 2;

    public static int API_CANT_CONNECT_TO_SERVER = 1001;
    public static int API_PARSE_ERROR = 1002;
    public static int API_ERROR_NO_INTERNET = 1003;
    public static int CONNECTIVITY_OR_PARSE_ERROR = 1004;
    public static int UNKNOWN_ERROR = 1005;
    public static int API_OBJECT_NOT_FOUND = 265;

    /**
     * Only four codes have entries; CONNECTIVITY_OR_PARSE_ERROR, UNKNOWN_ERROR, 500 and any other
     * server code fall back to the default message id.
     */
    private static SparseIntArray humanMessages = new SparseIntArray();
    static {
        humanMessages.append(API_CANT_CONNECT_TO_SERVER, R.string.api_err_cant_reach_server);
        humanMessages.append(API_PARSE_ERROR, R.string.api_err_cant_parse);
        humanMessages.append(API_ERROR_NO_INTERNET, R.string.error_no_internet_connection);
        humanMessages.append(API_OBJECT_NOT_FOUND, R.string.api_object_not_found);
    };


    private Integer errorCode = 0;

    /**
     * Defaults to HARD_ERROR; printError reports any other value, SOFT_ERROR included, as a soft
     * error.
     */
    public int errorType = HARD_ERROR;

    public String devMessage = null;
    public String rawResponse;

    public ErrorModel(int errorCode_) {
        errorCode = errorCode_;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public int getMessageId() {
        return getHumanMessageId(0);
    }

    /**
     * A defaultId of 0 means R.string.error_error is the fallback. For example, code 1003 gives
     * error_no_internet_connection whatever defaultId is, while code 500 with defaultId 0 gives
     * error_error.
     */
    public int getHumanMessageId(int defaultId) {
        int id = (defaultId != 0) ? defaultId : R.string.error_error;
        return humanMessages.get(getErrorCode(), id);
    }

    public String getHumanMessage() {
        return App.getAppContext().getString(getMessageId());
    }

    public int getErrorType() {
        return errorType;
    }


    public void printError(String TAG) {
        Log.d(TAG, "----------- API ERROR ----------");
        if (errorType == HARD_ERROR) {
            Log.d(TAG, "Error type: Hard error");
        } else {
            Log.d(TAG, "Error type: Soft error");
        }
        Log.d(TAG, "Error code: " + getErrorCode());
        Log.d(TAG, "Server message: " + getDevMessage());
        Log.d(TAG, "Human message: " + getHumanMessage());
        Log.d(TAG, "Response: " + rawResponse);

    }

    public String getDevMessage() {
        // Falls back to the localized human message, which needs App.getAppContext() to be
        // available.
        return ((devMessage == null)) ? getHumanMessage() : devMessage;
    }
}
