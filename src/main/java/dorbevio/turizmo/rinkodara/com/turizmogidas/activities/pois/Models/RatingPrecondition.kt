/*
 * Declares a check for whether rating is allowed, plus a string message.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models

interface RatingPrecondition {

    fun isAllowedToRate() : Boolean

    fun reasonMessage() : String
}
