/*
 * Common error fields of player replies; errorCode stays 0, meaning success, when the JSON omits
 * it.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses;

public class PlayerApiBaseResponse {
    private Integer errorCode = 0;
    private String error = null;

    public Integer getErrorCode() {
        return errorCode;
    }
}
