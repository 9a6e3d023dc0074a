/*
 * Unlock-dialog strategy for a whole route. A successful request counts only if the server
 * response lists selectedRouteId with an expiration still in the future. Otherwise it becomes the
 * not-covered-or-expired error.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels

import dorbevio.turizmo.rinkodara.com.turizmogidas.R
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.UnlockErrorForUI
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.RouteUnlockResponse
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.UnlockedRoute
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.StringLocalizable
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils

class RouteUnlockDialogStrategy(private val selectedRouteId: Int) : UnlockDialogStrategy() {

    override fun title() = StringLocalizable(R.string.unlock_route_title)

    override fun onUnlockRequestSuccess(response: RouteUnlockResponse) : UnlockRouteOrPoiResultForUI {
        // firstOrNull takes the first matching entry, so later duplicates of the same route id are
        // ignored.
        findSelectedRouteIn(response)?.let {
            val expirationDate = it.expirationDateTime()
            // An entry whose expiration has already passed fails the same way as a route missing
            // from the response.
            if (!Utils.isTimePassed(expirationDate)) {
                return UnlockRouteOrPoiResultForUI.success(expirationDate)
            } else {
                return UnlockRouteOrPoiResultForUI.error(UnlockErrorForUI.ROUTE_NOT_COVERED_BY_THIS_CODE_OR_EXPIRED)
            }
        }
        // This is reached only when no unlocked route in the response has the selected id.
        return UnlockRouteOrPoiResultForUI.error(UnlockErrorForUI.ROUTE_NOT_COVERED_BY_THIS_CODE_OR_EXPIRED)
    }

    private fun findSelectedRouteIn(response: RouteUnlockResponse): UnlockedRoute? {
        return response.unlockedRoutes().firstOrNull { it.routeId == selectedRouteId }
    }
}
