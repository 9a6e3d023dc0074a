package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A successful response from FreshGun for unlocked routes
 */
data class PurchaseResponse(
    @Expose @SerializedName("routes")
    val routes: List<UnlockedRoute>
)
