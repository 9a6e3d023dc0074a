/*
 * Adapts Retrofit's two callbacks into one onFinished(errorCode, body) call, where 0 means
 * success. An HTTP failure yields its status code, and a missing body yields 101. A body reporting
 * an errorCode yields that code, and a transport failure yields 500.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses;

import android.util.Log;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PlayerApiCallback<T> implements Callback<T> {
    private static final String TAG = PlayerApiCallback.class.getSimpleName();
    public static int ERROR_PARSING_RESPONSE = 101;
    public static int ERROR_RESPONSE_UNSUCCESFULL = 102;
    public static int ERROR_500 = HttpURLConnection.HTTP_INTERNAL_ERROR;

    public abstract void onFinished(int errorCode, T response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Log.d(TAG, "################# onResponse() to " + call.request().url());
        int errorCode = 0;
        if (!response.isSuccessful()) {
            try {
                Log.e(TAG, "RESPONSE received, unsucessfull. Code: " + response.code() + ", body: " + response.errorBody().string());
            } catch (Exception e) {
                Log.e(TAG, "ERROR converting json error: " + e.getMessage());
            }
            // For example, a 404 reply gives onFinished(404, null), since Retrofit leaves body()
            // null on unsuccessful responses.
            errorCode = response.code();

        } else {
            // Assumes T is a PlayerApiBaseResponse subtype; the cast fails for any other body
            // type.
            PlayerApiBaseResponse r = (PlayerApiBaseResponse) response.body();
            if (r == null) {
                errorCode = ERROR_PARSING_RESPONSE;
            } else if (r.getErrorCode() > 0) {
                errorCode = r.getErrorCode();
            }
        }
        // A code of 200 from either branch is folded to 0, so callers treat it as success.
        if (errorCode == HttpURLConnection.HTTP_OK) {
            errorCode = 0;
        }
        onFinished(errorCode, response.body());
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d(TAG, "################# onFailure() for request: " + call.request().url());
        t.printStackTrace();
        // No response exists, so the body passed on is null.
        onFinished(ERROR_500, null);
    }
}
