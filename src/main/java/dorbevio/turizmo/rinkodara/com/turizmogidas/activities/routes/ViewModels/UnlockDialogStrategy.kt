/*
 * Sealed base that lets the unlock dialog vary its title and the way a successful response becomes
 * a UI result.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels

import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.RouteUnlockResponse
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.StringLocalizable

sealed class UnlockDialogStrategy() {

    abstract fun title() : StringLocalizable

    abstract fun onUnlockRequestSuccess(response: RouteUnlockResponse) : UnlockRouteOrPoiResultForUI
}
