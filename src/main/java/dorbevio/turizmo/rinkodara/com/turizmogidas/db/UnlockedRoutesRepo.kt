/*
 * Keeps each purchased route's expiration time in private SharedPreferences, keyed by the route ID
 * as a string and stored as "yyyy-MM-dd HH:mm" text. addUnlockedRoute writes entries from server
 * data, and isUnlocked and expirationDateOfUnlockedRoute read them back and parse them with the
 * same format. Routes whose price is zero bypass storage and always count as unlocked.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db

import android.content.Context
import android.content.SharedPreferences

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.money.CurrencyAmount
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.UnlockedRoute
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Represents routes that were once purchased by user.
 *
 * Typical usage:
 * - Populate this storage with [UnlockedRoute]s received from server
 * - Check whether all POIs for displayed routes should be unlocked (show unlock button)
 */
class UnlockedRoutesRepo(val appContext: Context) {

    private val persistence: SharedPreferences =
            appContext.getSharedPreferences(
                "com.turizmogidas.db.UnlockedRoutesStore",
                Context.MODE_PRIVATE
            )

    private val localStoreDateFormat: SimpleDateFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm")



    fun isUnlocked(route: RouteModel): Boolean {
        // A zero price skips the storage lookup entirely.
        if (!isSupportLocking(route)) {
            // If route has no price then it doesn't need to be unlockable by design
            return true
        }
        // A missing key yields the empty default, so the non-null assertion holds and the route
        // reads as locked.
        val expirationDateString = persistence.getString(
            route.routeId.toString(),
            ""
        )!!
        if (Utils.isEmpty(expirationDateString)) {
            return false
        }
        val expDate = localStoreDateFormat.parse(expirationDateString)!!
        // Expired entries stay stored but report the route as locked.
        return (!Utils.isTimePassed(expDate))
    }


    /**
     * Unlike isUnlocked, this performs no expiry or price check; an absent key parses the empty
     * string, throws ParseException and surfaces as IllegalArgumentException.
     */
    fun expirationDateOfUnlockedRoute(routeId: Int): Calendar {
        val expirationDateString = persistence.getString(
            routeId.toString(),
            ""
        )!!
        try {
            val expirationDate = localStoreDateFormat.parse(expirationDateString)!!
            return with(Calendar.getInstance()) {
                time = expirationDate
                this
            }

        } catch (e: ParseException) {
            throw IllegalArgumentException(
                "Route with specified ID <$routeId> is NOT unlocked. " +
                        "It's either locked or does not support locking"
            )
        }
    }




    fun isSupportLocking(route: RouteModel): Boolean {
        return !CurrencyAmount.isZero(route.price)
    }


    fun addUnlockedRoute(route: UnlockedRoute) {
        val expDate = route.expirationDateTime()
        // Overwrites any earlier entry for the route, even with an earlier date.
        val expDateAsString = localStoreDateFormat.format(expDate)
        persistence.edit().putString(route.routeId.toString(), expDateAsString).apply()
    }


}
