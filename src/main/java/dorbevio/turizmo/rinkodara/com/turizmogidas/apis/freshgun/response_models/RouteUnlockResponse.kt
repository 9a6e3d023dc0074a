package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

private const val TAG = "RouteUnlockResponse"

/**
 * Response from FreshGun listing the routes unlocked by the user's purchases.
 * The list of routes is empty when the user has no purchases.
 */

data class RouteUnlockResponse(
        @Expose @SerializedName("error_code")
        val errorCode: Int,

        @Expose @SerializedName("error_description")
        val errorDescription: String,

        @Expose @SerializedName("data")
        val data: RouteUnlockResponseData
) {
    /**
     * Reaches through data and purchases, so a response without those objects fails here rather
     * than yielding an empty list.
     */
    fun unlockedRoutes(): List<UnlockedRoute> {
        return data.purchases.routes
    }
}
