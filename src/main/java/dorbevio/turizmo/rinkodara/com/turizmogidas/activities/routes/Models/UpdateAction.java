/*
 * Carries one navigation step for the routes screen as a string, plus a flag saying whether the
 * step came from a back press.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.Models;

import android.util.Log;

public class UpdateAction {
    private final static String TAG = UpdateAction.class.getSimpleName();
    private String action;
    private boolean onBackPressed;

    public UpdateAction(String action, boolean onBackPressed) {
        this.action = action;
        this.onBackPressed = onBackPressed;
    }

    public UpdateAction(String action) {
        this.action = action;
        this.onBackPressed = false;
    }

    public String getAction() {
        return action;
    }

    public boolean isOnBackPressed() {
        return onBackPressed;
    }

    public void setOnBackPressed(boolean onBackPressed) {
        this.onBackPressed = onBackPressed;
    }

    /**
     * Steps one level up the chain poiClick to routeClick to routeList; any other value, routeList
     * included, is logged and left unchanged. Example: poiClick becomes routeClick after one call
     * and routeList after two.
     */
    public void moveActionUp() {
        switch(action) {
            case "poiClick":
                action = "routeClick";
                break;
            case "routeClick":
                action = "routeList";
                break;
            default:
                Log.e(TAG, "moveActionUp() cant move up for action: " + action);
        }
    }
}
