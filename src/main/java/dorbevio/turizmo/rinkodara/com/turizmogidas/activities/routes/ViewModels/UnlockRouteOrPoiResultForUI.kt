/*
 * Carries either an expiration date or an error for the unlock UI. The success() and error()
 * factories each set exactly one of them, and handle() calls the matching callback.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels

import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.UnlockErrorForUI
import java.util.Date

class UnlockRouteOrPoiResultForUI(private val expirationDate: Date?, private val error: UnlockErrorForUI?) {

    fun isSuccess() = error == null

    fun handle(successHandler: (expirationDate: Date) -> Unit, errorHandler: (error: UnlockErrorForUI) -> Unit) {
        if (error == null) {
            // The !! relies on a date being present whenever error is null; building the object
            // with both values null throws here.
            successHandler(expirationDate!!)
        } else {
            errorHandler(error)
        }
    }

    companion object {
        @JvmStatic
        fun success(expirationDate: Date) = UnlockRouteOrPoiResultForUI(expirationDate, null)

        @JvmStatic
        fun error(error: UnlockErrorForUI) = UnlockRouteOrPoiResultForUI(null, error)
    }
}
