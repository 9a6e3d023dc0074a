/*
 * Holds the nested "purchases" object of a route unlock response, which carries the unlocked route
 * list.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RouteUnlockResponseData(
        @Expose @SerializedName("purchases")
        val purchases: PurchaseResponse
)
