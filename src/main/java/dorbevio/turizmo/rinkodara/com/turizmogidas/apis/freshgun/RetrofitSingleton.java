/*
 * Holds one process-wide Retrofit service for the main API, created lazily by getInstance(). Its
 * OkHttpClient has 30-second timeouts and an event listener that logs connection and call events.
 * An interceptor appends the authToken query parameter to every request, followed by a logging
 * interceptor set to NONE. Replies are parsed by a Gson that maps underscore JSON names to
 * camelCase fields and routes BaseResponse through BaseResponseTypeAdapter. That adapter unwraps
 * the error_code/error_description/data envelope into a plain or error-carrying BaseResponse.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun;

import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.BaseResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.ErrorModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSingleton {
    public static final String API_VERSION_2 = "/operation-request_v2/";
    public static final String API_VERSION_2_2 = "/operation-request_v2_2/";
    public static final String API_VERSION_4 = "/operation-request_v4/";

    private static final String TAG = "RetrofitSingleton";

    /**
     * Created on the first getInstance() call and kept for the rest of the process.
     */
    private static RetrofitSingleton instance;
    private ApiService service;

    /**
     * Private so that getInstance() is the only way in; the service is built here once, with the
     * standard client setup.
     */
    private RetrofitSingleton() {
        buildRetrofit(httpClientBuilderWithStandardInterceptors());
    }

    public ApiService getService() {
        return service;
    }

    /**
     * Combines the base URL from FlavorConfig, the custom Gson converter and the given client into
     * a new service, replacing the service field. Only the constructor calls it.
     */
    private void buildRetrofit(OkHttpClient.Builder httpBuilder) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl(FlavorConfig.getAPIUrl())
            .addConverterFactory(getDorbevioGsonConverter());

        retrofitBuilder.client(httpBuilder.build());
        Retrofit retrofit = retrofitBuilder.build();
        service = retrofit.create(ApiService.class);
    }

    /**
     * Returns a fresh builder with the standard setup plus the extra interceptors. Because these
     * are added after the auth and logging interceptors, they run later and already see the
     * authToken parameter. Building from it does not change the service this singleton holds.
     */
    public OkHttpClient.Builder httpClientBuilder(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = httpClientBuilderWithStandardInterceptors();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder;
    }

    private OkHttpClient.Builder httpClientBuilderWithStandardInterceptors()
    {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Add connection, read and write timeouts
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        // eventListener - logs connection and call lifecycle events
        httpClient.eventListener(new EventListener() {
            @Override
            public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
                super.connectEnd(call, inetSocketAddress, proxy, protocol);
                Log.d(TAG, "HTTP connectEnd");
            }

            @Override
            public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
                super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
                Log.d(TAG, "HTTP connectFailed");
                ioe.printStackTrace();
            }

            @Override
            public void responseBodyEnd(Call call, long byteCount) {
                super.responseBodyEnd(call, byteCount);
                Log.d(TAG, "HTTP responseBodyEnd");
            }

            @Override
            public void callFailed(Call call, IOException ioe) {
                super.callFailed(call, ioe);
                Log.d(TAG, "HTTP callFailed");
            }

            @Override
            public void callEnd(Call call) {
                super.callEnd(call);
                Log.d(TAG, "HTTP callEnd");
            }
        });

        // intercept all http requests and add the authToken query parameter
        httpClient.addInterceptor(chain -> RetrofitSingleton.this.addAuthToken(chain));

        // add logging as last interceptor; it logs nothing, since every logged URL carries the
        // authToken and the bodies carry the user's data
        httpClient.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));

        return httpClient;
    }

    /**
     * Rewrites each outgoing URL, e.g. function-x/?a=1 becomes function-x/?a=1&authToken=<token>.
     * addQueryParameter appends and does not replace, so a request already carrying authToken ends
     * up with two.
     */
    private Response addAuthToken(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        HttpUrl url = original.url().newBuilder().addQueryParameter("authToken", FlavorConfig.getAPIToken()).build();
        Request.Builder requestBuilder = original.newBuilder().url(url);
        return chain.proceed(requestBuilder.build());
    }

    /**
     * Lenient parsing accepts JSON that strict Gson would reject. The adapter is registered for
     * BaseResponse exactly, so its subclasses are parsed reflectively without the envelope
     * unwrapping.
     */
    private Converter.Factory getDorbevioGsonConverter() {
        // Black magick of changing JSON naming strategy =)
        Gson gson = new GsonBuilder()
                // Maps from "mail_country_name" to "mailCountryName"
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(BaseResponse.class, new BaseResponseTypeAdapter())
                .setLenient().create();

        return GsonConverterFactory.create(gson);
    }

    public static ApiService getServiceInstance() {
        return RetrofitSingleton.getInstance().service;
    }

    /**
     * Lazy creation: the Retrofit and OkHttp setup costs nothing until the first API use.
     */
    public static RetrofitSingleton getInstance() {
        if (instance == null) {
            instance = new RetrofitSingleton();
        }
        return instance;
    }

    /**
     * Expects every reply to carry error_code as a number and error_description as a string. Code
     * 0 means the "data" object holds the BaseResponse fields; any other code becomes a soft
     * error.
     */
    public class BaseResponseTypeAdapter implements JsonDeserializer<BaseResponse> {

        @Override
        public BaseResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Log.d(TAG, "RetrofitSingleton->deserialize() =============================");
            final JsonObject jsonObject = json.getAsJsonObject();
            final JsonElement errorCodeElement = jsonObject.get("error_code");
            final int errorCode = errorCodeElement.getAsInt();
            final JsonElement errorDescriptionElement = jsonObject.get("error_description");
            final String errorDescription = errorDescriptionElement.getAsString();

            Log.d(TAG, "error code: " + errorCode);
            Log.d(TAG, "error message: " + errorDescription);
            if (errorCode == 0) {
                // A plain Gson is used so this adapter is not re-entered for the same type. The
                // underscore naming policy therefore does not apply here: data keys must match the
                // BaseResponse field names as written.
                Gson gson = new Gson();
                JsonElement dataElement = jsonObject.get("data");
                BaseResponse response = gson.fromJson(dataElement, BaseResponse.class);
                // A missing or null "data" makes fromJson return null: an answer without data.
                if (response == null) response = new BaseResponse();
                // Keeps the whole envelope JSON, not just "data", for later inspection.
                response.setRawResponse(jsonObject.toString());
                return response;
            } else {
                // Soft error: wrap the API error into the response
                ErrorModel error = new ErrorModel(errorCode);
                error.errorType = ErrorModel.SOFT_ERROR;
                error.devMessage = errorDescription; // Technical description
                error.rawResponse = json.toString();
                BaseResponse r = new BaseResponse();
                r.setErrorObject(error);

                Log.d(TAG, "Response has errors. RESPONSE: "  + json.toString());
                return r;
            }
        }
    }
}
