/*
 * Retrofit endpoints of the main API, all at paths of the form function-<name>/ relative to the
 * base URL set in RetrofitSingleton. The generic GET and POST calls pick the function by name and
 * take arbitrary query parameters, and route unlocking has its own typed call.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun;

import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.PushTripListRequest;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.BaseResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.RouteUnlockResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * @param callFunction - name of the API function to call
     * @param queryParameters
     */
    @GET("function-{function}/")
    Call<BaseResponse> baseRequest(@Path("function") String callFunction, @QueryMap Map<String, String> queryParameters);

    /**
     * Sends the code as ?code=...; the client's interceptor appends authToken afterwards.
     */
    @GET("function-checkOpenCode/")
    Call<RouteUnlockResponse> routeUnlockRequest(@Query("code") String locationCode);

    /**
     * Same URL as baseRequest but sent as POST, with body serialized to JSON by the Gson
     * converter.
     */
    @POST("function-{function}/")
    Call<BaseResponse> pushTripList(@Path("function") String callFunction, @QueryMap Map<String, String> queryParameters, @Body PushTripListRequest body);
}
