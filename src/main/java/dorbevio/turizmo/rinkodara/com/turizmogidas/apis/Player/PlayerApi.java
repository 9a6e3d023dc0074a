/*
 * Builds a Retrofit client for one player device at a given base URL and exposes its endpoint
 * interface. The endpoints cover playback (play a record, stop), device shutdown, and listing,
 * fetching, deleting and uploading records. Replies are parsed by a default Gson into the response
 * models of the responses package.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player;

import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses.GetRecord;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses.GetRecords;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses.PlayerApiBaseResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses.PutRecord;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public class PlayerApi {

    private final PlayerInterface service;

    /**
     * Retrofit requires url to end with '/'; the relative paths below resolve against it, e.g.
     * base .../api/ plus records/7 gives .../api/records/7. Each instance builds its own
     * OkHttpClient.
     */
    public PlayerApi(String url) {

        // Build retrofit service
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().build()).build();

        service = retrofit.create(PlayerInterface.class);
    }

    public PlayerInterface getService() {
        return service;
    }

    /**
     * Every method returns an unstarted Call; nothing is sent until execute() or enqueue() is
     * called on it.
     */
    public interface PlayerInterface {
        @GET("player/play/{recordId}/{seconds}")
        Call<PlayerApiBaseResponse> playerPlayRecord(@Path("recordId") Integer id, @Path("seconds") Integer seconds);

        @GET("player/stop")
        Call<PlayerApiBaseResponse> playerStop();

        @GET("operations/shutdown")
        Call<PlayerApiBaseResponse> operationShutdown();

        @GET("records")
        Call<GetRecords> getRecords();

        @DELETE("records")
        Call<PlayerApiBaseResponse> deleteRecords();

        @GET("records/{id}")
        Call<GetRecord> getRecord(@Path("id") Integer id);

        @DELETE("records/{id}")
        Call<PlayerApiBaseResponse> deleteRecord(@Path("id") Integer id);

        /**
         * Each MultipartBody.Part in data becomes one part of the PUT body; the caller sets each
         * part's name and content.
         */
        @Multipart
        @PUT("records/{id}")
        Call<PutRecord> putRecord(@Path("id") Integer id, @Part List<MultipartBody.Part> data);
    }
}
