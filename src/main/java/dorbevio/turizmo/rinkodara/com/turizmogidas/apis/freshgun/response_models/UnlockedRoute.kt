package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Contains data about particular route that was once unlocked.
 */

data class UnlockedRoute(

        @Expose @SerializedName("route_id")
        val routeId: Int,

        @Expose @SerializedName("valid_to")
        /**
         * This is a string because it must undergo conversion to Date
         * using [serverSideDateFormat] anyway.
         * Use [expirationDateTime] method to access the value.
         */
        val expirationDateTimeString: String
) {

    /**
     * The pattern carries no zone, so the server time is read in the device's default time zone.
     */
    fun expirationDateTime(): Date {
        // A new formatter per call, since SimpleDateFormat keeps parse state and is not
        // thread-safe.
        val serverSideDateFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm"
        )
        // Text the pattern cannot read makes parse throw ParseException itself; the null branch
        // only covers a null result.
        return serverSideDateFormat.parse(expirationDateTimeString) ?:
                throw IllegalArgumentException("Failed to convert " + expirationDateTimeString +
                        " ('valid_to' in server response) using serverSideDateFormat " +
                serverSideDateFormat)
    }
}
