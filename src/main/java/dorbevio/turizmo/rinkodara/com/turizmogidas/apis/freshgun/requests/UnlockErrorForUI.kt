/*
 * Lists the unlock failures shown to the user, each bound to a StringLocalizable that getMessage()
 * returns.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests

import dorbevio.turizmo.rinkodara.com.turizmogidas.R
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.StringLocalizable

enum class UnlockErrorForUI(private val localizedMessage: StringLocalizable) {
    NETWORK_ISSUE(StringLocalizable(R.string.error_check_internet_connection)),
    ROUTE_NOT_COVERED_BY_THIS_CODE_OR_EXPIRED(StringLocalizable(R.string.route_not_covered_by_code));

    fun getMessage() : StringLocalizable { return localizedMessage }
}
