/*
 * Sends an unlock code to the server through the shared Retrofit service and reports the outcome
 * to one external callback. execute hashes the code and enqueues the call asynchronously. A parsed
 * body with errorCode 0 goes to onSuccess, and a nonzero errorCode goes to onFailure as a soft
 * error. A missing body is reported as an unknown error, and transport or parse failures as a
 * connectivity-or-parse error.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests

import android.util.Log
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.RetrofitSingleton
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.ErrorModel
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.RouteUnlockResponse
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RouteUnlockCodeRequest(
        private val externalCallback: BaseRequest.onAPICallCallback<RouteUnlockResponse>
    ) {

    private val networkCallback = object : Callback<RouteUnlockResponse> {
        override fun onResponse(call: Call<RouteUnlockResponse>, response: Response<RouteUnlockResponse>) {
            // The raw response text is logged, and a soft error also stores it as rawResponse.
            val rawResp = response.raw().toString()
            Log.d("RouteUnlockCodeRequest", rawResp)
            response.body()?.let {
                // Only errorCode 0 counts as success; any other value is the server's own
                // rejection, not a transport failure.
                if (it.errorCode == 0) {
                    externalCallback.onSuccess(it)
                } else {
                    externalCallback.onFailure(softErrorFromResponse(it, rawResp))
                }
            }
        ?: run {
                externalCallback.onFailure(nullResponseError(response))
            }
        }

        override fun onFailure(call: Call<RouteUnlockResponse>, t: Throwable) {
            Log.e("RouteUnlockCodeRequest", "onFailure: $t")
            val error = ErrorModel(ErrorModel.CONNECTIVITY_OR_PARSE_ERROR)
            error.devMessage = t.message
            externalCallback.onFailure(error)
        }
    }

    private fun nullResponseError(response: Response<RouteUnlockResponse>): ErrorModel {
        val error = ErrorModel(ErrorModel.UNKNOWN_ERROR)
        error.devMessage = "response.body() is NULL unexpectedly"
        error.rawResponse = response.raw().toString()
        return error
    }

    private fun softErrorFromResponse(response: RouteUnlockResponse, rawResp: String): ErrorModel {
        // The server's errorCode becomes the ErrorModel code, and SOFT_ERROR marks it apart from
        // connectivity and unknown errors.
        val error = ErrorModel(response.errorCode)
        error.errorType = ErrorModel.SOFT_ERROR
        error.devMessage = response.errorDescription
        error.rawResponse = rawResp
        return error
    }

    fun execute(unlockCode: String) {
        // The unlock code is sent as its lowercase hex MD5 digest
        RetrofitSingleton.getServiceInstance()
            .routeUnlockRequest(unlockCode.md5())
            .enqueue(networkCallback)
    }

    private fun ByteArray.toHex(): String {
        // Each byte becomes two lowercase hex digits, and negative bytes wrap: -1 formats as ff. A
        // 16-byte MD5 digest thus gives 32 characters.
        return this.joinToString("") { "%02x".format(it) }
    }

    private fun String.md5(): String {
        val hash = MessageDigest.getInstance("MD5").digest(this.toByteArray(StandardCharsets.UTF_8))
        return hash.toHex()
    }
}
