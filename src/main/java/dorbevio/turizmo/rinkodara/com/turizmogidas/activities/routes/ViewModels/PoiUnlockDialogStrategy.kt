/*
 * Unlock-dialog strategy for one lockable POI, identified by selectedPoiId and looked up in
 * LockablePoisRepo. The title names the route that references the POI. Success is decided from the
 * repository's lock state for the POI, so the repository must already show the POI as unlocked
 * when onUnlockRequestSuccess runs.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels

import dorbevio.turizmo.rinkodara.com.turizmogidas.R
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.UnlockErrorForUI
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.RouteUnlockResponse
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.LockablePoisRepo
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.StringLocalizable
import java.util.Date

class PoiUnlockDialogStrategy(
        private val selectedPoiId: Int,
        private val lockablePoisRepo: LockablePoisRepo
    ) : UnlockDialogStrategy() {

    override fun title(): StringLocalizable {
        val referencingRoute = lockablePoisRepo.referencingRouteOf(selectedPoiId)
        // title() throws for a POI with no referencing route, so the dialog can only be opened for
        // a POI linked to a route.
        referencingRoute ?: throw IllegalArgumentException("No referencingRoute found for lockablePoi with id == $selectedPoiId")

        return StringLocalizable(R.string.unlock_poi_title, referencingRoute.name)
    }

    override fun onUnlockRequestSuccess(response: RouteUnlockResponse): UnlockRouteOrPoiResultForUI {
        if (!lockablePoisRepo.isLocked(selectedPoiId)) {
            // This is read only after the repository reports the POI unlocked; its time gives the
            // Date passed to the UI.
            val poiUnlockExpiryDate : Date = lockablePoisRepo.expirationDateOfUnlockedPoi(selectedPoiId).time
            return UnlockRouteOrPoiResultForUI.success(poiUnlockExpiryDate)
        } else {
            // A POI that is still locked after a successful request is reported with the same
            // error as an uncovered or expired code.
            return UnlockRouteOrPoiResultForUI.error(UnlockErrorForUI.ROUTE_NOT_COVERED_BY_THIS_CODE_OR_EXPIRED)
        }
    }
}
