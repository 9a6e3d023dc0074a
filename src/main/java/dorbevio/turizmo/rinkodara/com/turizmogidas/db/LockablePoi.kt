package dorbevio.turizmo.rinkodara.com.turizmogidas.db

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel

import java.util.Calendar

/**
 * An all-encompassing record for any POI that may be behind a paywall.
 * Let's define that POIs can only be locked, not unlocked, so this entity only
 * represents locked or un-paywalled POIs.
 */
internal data class LockablePoi(
    val id: Int,
    // Expiration date of unlocked POI - not null if route was once purchased and not expired
    val unlockedExpirationDate: Calendar?,
    val referencingRoute: RouteModel
)
