/*
 * Backs the unlock-code dialog for either a route or a POI: the public constructors choose a
 * strategy, and the shared private constructor sets up the LiveData the dialog observes. A
 * non-empty code is sent to the server; on success the unlocked routes are stored locally, the
 * strategy turns the response into a result published on unlockAttemptCompleted, and the dialog
 * closes when that result is a success. Empty codes and server error codes 272 to 274 stay inside
 * the dialog as an inline message, while other failures are published as a network issue.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.BaseRequest;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.RouteUnlockCodeRequest;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.UnlockErrorForUI;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.ErrorModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.RouteUnlockResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.UnlockedRoute;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.LockablePoisRepo;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.UnlockedRoutesRepo;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.StringLocalizable;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.TextLocalizableState;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.Collections;
import java.util.List;

public class UnlockCodeInputDialogVM {
    public final MutableLiveData<TextLocalizableState> routeUnlockErrorInline = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingIndicatorVisibility;
    public final MutableLiveData<Boolean> dismissEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> keyboardVisibility = new MutableLiveData<>();
    public final MutableLiveData<UnlockRouteOrPoiResultForUI> unlockAttemptCompleted = new MutableLiveData<>();

    private final UnlockedRoutesRepo routesRepo;
    private LockablePoisRepo lockablePoisRepo;
    private final Runnable purchaseLinkClickListener;
    private UnlockDialogStrategy routeOrPoiStrategy;

    /**
     * The inline error starts hidden so the dialog opens without a message.
     */
    private UnlockCodeInputDialogVM(Runnable purchaseLinkClickListener, UnlockedRoutesRepo routesRepo, LockablePoisRepo lockablePoisRepo) {
        this.loadingIndicatorVisibility = new MutableLiveData<>();
        this.purchaseLinkClickListener = purchaseLinkClickListener;
        this.routesRepo = routesRepo;
        this.lockablePoisRepo = lockablePoisRepo;
        this.routeUnlockErrorInline.setValue(TextLocalizableState.emptyNotVisible());
    }

    public UnlockCodeInputDialogVM(RouteModel route, Runnable purchaseLinkClickListener, UnlockedRoutesRepo routesRepo, LockablePoisRepo lockablePoisRepo) {
        this(purchaseLinkClickListener, routesRepo, lockablePoisRepo);
        routeOrPoiStrategy = new RouteUnlockDialogStrategy(route.routeId);
    }

    public UnlockCodeInputDialogVM(PoiModel2 poi, Runnable purchaseLinkClickListener, UnlockedRoutesRepo routesRepo, LockablePoisRepo lockablePoisRepo) {
        this(purchaseLinkClickListener, routesRepo, lockablePoisRepo);
        // Only the POI strategy is given the POI repo.
        routeOrPoiStrategy = new PoiUnlockDialogStrategy(poi.getId(), lockablePoisRepo);
    }

    /**
     * Each resume hides the spinner and asks for the keyboard.
     */
    public void onResumed() {
        loadingIndicatorVisibility.setValue(false);
        keyboardVisibility.setValue(true);
    }

    /**
     * Only clears the error once the code is non-empty and never sets one, so an invalid-code
     * message stays until the user types.
     */
    public void onCodeChanged(String code) {
        if (isCodeValid(code))
            routeUnlockErrorInline.setValue(TextLocalizableState.emptyNotVisible());
    }

    public void onCancelClicked() {
        dismissEvent.setValue(true);
    }

    public void onUnlockClicked(String code) {
        Log.d("RouteUnlockCodeDialog", "onUnlockClicked: " + code);
        // Empty codes never reach the server.
        if (!isCodeValid(code)) {
            routeUnlockErrorInline.setValue(TextLocalizableState.visibleNoArgs(R.string.route_unlock_code_invalid));
            return;
        }
        sendUnlockRequest(code);
    }

    /**
     * Starts the request, then shows the spinner; both callbacks hide it again.
     */
    private void sendUnlockRequest(String code) {
        new RouteUnlockCodeRequest(new BaseRequest.onAPICallCallback<RouteUnlockResponse>() {
            @Override
            public void onSuccess(RouteUnlockResponse response) {
                Log.d("RouteUnlockCodeDialog", response.toString());
                loadingIndicatorVisibility.setValue(false);
                // Stores the unlocks before the strategy builds its result, so the result and the
                // host reacting to it find the repos already updated.
                writeToUnlockedRoutesAndPoisRepos(response.unlockedRoutes());
                UnlockRouteOrPoiResultForUI attemptResult = routeOrPoiStrategy.onUnlockRequestSuccess(response);
                unlockAttemptCompleted.setValue(attemptResult);
                // Only a successful result closes the dialog; otherwise it stays open for another
                // try.
                if (attemptResult.isSuccess()) dismissEvent.setValue(true);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                Log.d("RouteUnlockCodeDialog", errorModel.toString());
                loadingIndicatorVisibility.setValue(false);
                // Error codes 272 through 274 count as a bad code and show inline; every other
                // failure goes to the host as a network issue while the dialog stays open.
                final boolean isClientErrorCode = errorModel.getErrorCode() >= 272 && errorModel.getErrorCode() <= 274;
                if (isClientErrorCode) {
                    routeUnlockErrorInline.setValue(TextLocalizableState.visibleNoArgs(R.string.route_unlock_code_invalid));
                } else {
                    unlockAttemptCompleted.setValue(UnlockRouteOrPoiResultForUI.error(UnlockErrorForUI.NETWORK_ISSUE));
                }
            }
        }).execute(code);
        loadingIndicatorVisibility.setValue(true);
    }

    /**
     * For each unlocked route, records it in the routes repo and, when the route exists in the
     * local DAO, refreshes the lockable POIs it references; routes missing locally are only
     * recorded. An empty list changes nothing.
     */
    private void writeToUnlockedRoutesAndPoisRepos(List<UnlockedRoute> response) {
        RouteDao daoRoutes = new RouteDao();
        for (UnlockedRoute unlockedRoute : response) {
            routesRepo.addUnlockedRoute(unlockedRoute);
            RouteModel concreteRouteFromUnlockedRoute = daoRoutes.get(unlockedRoute.getRouteId());
            if (concreteRouteFromUnlockedRoute != null)
                lockablePoisRepo.updatePoisReferencedByRoutes(Collections.singletonList(concreteRouteFromUnlockedRoute));
        }
    }

    /**
     * Valid means non-empty as judged by Utils.isEmpty; no format is checked locally.
     */
    private boolean isCodeValid(String code) {
        return !Utils.isEmpty(code);
    }

    /**
     * Runs the host's purchase action supplied at construction.
     */
    public void onPurchaseLinkClicked() {
        purchaseLinkClickListener.run();
    }

    /**
     * Title text comes from the route or POI strategy.
     */
    public StringLocalizable title() {
        return routeOrPoiStrategy.title();
    }
}
