package dorbevio.turizmo.rinkodara.com.turizmogidas.db

import android.util.Log

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils

import java.util.Calendar

private const val TAG = "LockablePoisRepo"

/**
 * A hashmap-backed storage for POIs. Stores info about lockable POIs:
 * which routes they belong to and their purchase states.
 */
class LockablePoisRepo (private val unlockedRoutesRepo: UnlockedRoutesRepo) {


    /**
     * Keyed by POI ID; each POI keeps one entry, the one whose route unlock lasts longest.
     */
    private val lockablePois: MutableMap<Int, LockablePoi> = mutableMapOf()



    fun referencingRouteOf(poiId: Int): RouteModel? {
        if (!lockablePois.containsKey(poiId))
            return null
        return lockablePois[poiId]?.referencingRoute
    }


    /**
     * POIs never registered are treated as free, so only POIs of routes that support locking can
     * be locked.
     */
    fun isLocked(poiId: Int): Boolean {
        if (!lockablePois.containsKey(poiId)) {
            return false
        }
        val lockablePoi = lockablePois[poiId]!!
        // A stored expiration date may already be in the past, so the entry alone does not mean
        // unlocked.
        return (lockablePoi.unlockedExpirationDate == null) || (Utils.isTimePassed(lockablePoi.unlockedExpirationDate))
    }


    /**
     * Returns calendar with the time when the unlock of the requested POI expires
     */
    fun expirationDateOfUnlockedPoi(poiId: Int): Calendar {
        // Checked before reading the date, so the non-null assertion below only runs for POIs with
        // a live unlock.
        if (!lockablePois.containsKey(poiId) || isLocked(poiId))
            throw IllegalArgumentException("$poiId is not lockable or locked")
        return lockablePois[poiId]?.unlockedExpirationDate!!
    }



    /**
     * Invoke this method when a new list of routes have been fetched to
     * extract and memorize the POIs referenced by them
     */
    fun updatePoisReferencedByRoutes(routes: List<RouteModel>) {
        // Free routes are skipped, so their POIs never enter the map and stay unlocked.
        routes.forEach {
            if (unlockedRoutesRepo.isSupportLocking(it)) {
                updatePoisReferencedByRoute(it)
            }
        }
    }

    /**
     * For every POI referenced by given route adds it to map of lockable POIs.
     * Also assigns the expiration date for unlocked POIs, so it can later be
     * decided whether POI is locked or unlocked.
     *
     * If map already contains ID of a referenced POI,
     * then replaces the existing item only if
     * new info holds longer-lasting expiration Date OR if old one
     * has no expiration date (i.e. is locked).
     */
    private fun updatePoisReferencedByRoute(route: RouteModel) {

        // Route points and POIs of the same route both register, so one ID can be written twice
        // with the same route.
        route.rpList?.forEach { addOrUpdateInInternalMap(it.poiId, route) }
        route.poiList?.forEach { addOrUpdateInInternalMap(it.id, route) }

        Log.d(
            TAG,
            "$TAG Updated. Size == ${lockablePois.size}. POIs IDs: ${lockablePois.keys}"
        )
    }

    private fun addOrUpdateInInternalMap(poiId: Int, referencingRoute: RouteModel) {
        // An existing entry is replaced only when the new route unlocks the POI for longer than
        // the stored one.
        if (!lockablePois.containsKey(poiId) ||
            isRouteValidLongerThanExisting(poiId, referencingRoute)
        ) {
            lockablePois[poiId] = createLockablePoi(poiId, referencingRoute)
        }
    }

    private fun isRouteValidLongerThanExisting(poiId: Int, referencingRoute: RouteModel)
            : Boolean {
        val newLockablePoi = createLockablePoi(poiId, referencingRoute)
        // A locked referencing route never replaces an existing entry, even an expired one.
        val expirationDate = newLockablePoi.unlockedExpirationDate ?: return false
        val existingLockablePoi = lockablePois[poiId] ?: return false
        val existingExpirationDate = existingLockablePoi.unlockedExpirationDate
        return (existingExpirationDate == null) || (existingExpirationDate.before(expirationDate))
    }

    private fun createLockablePoi(poiId: Int, referencingRoute: RouteModel): LockablePoi {
        // The expiration is read once, at registration time; later changes to the unlocked routes
        // need another update call.
        val expirationDate =
            if (unlockedRoutesRepo.isUnlocked(referencingRoute))
                unlockedRoutesRepo.expirationDateOfUnlockedRoute(referencingRoute.routeId)
            else null
        return LockablePoi(poiId, expirationDate, referencingRoute)
    }
}
