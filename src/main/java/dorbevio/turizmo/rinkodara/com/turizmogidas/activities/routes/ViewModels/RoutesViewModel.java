/*
 * Holds the state of the routes screen: the route list with its filters applied, the selected
 * route and POI, and the lock, purchase and unlock-dialog state of the selected route. Navigation
 * is published on the action LiveData as UpdateAction values, driven by setArguments,
 * setActiveRouteId, setActiveRoutePoiId and moveStackUp. Selecting a route rebuilds every
 * lock-related LiveData and wires mediators that derive button visibility and expiration text from
 * isRouteLocked. An unlock attempt runs in a separate UnlockCodeInputDialogVM, whose result flows
 * back through a forever-observer into isRouteLocked and the success or error dialog states.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.Models.UpdateAction;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RouteFilterType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RoutesFiltersCreator;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.CityFiltersApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.DifficultyFilterApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.DistanceFilterApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.FiltersApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.PriceTypeFilterApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.SurfaceTypeFilterApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.TravelTypeFilterApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.UnlockedRoutesRepo;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.RewriteObserverLiveData;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.StringLocalizable;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.TextLocalizableState;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

public class RoutesViewModel extends AndroidViewModel {
    private final static String TAG = RoutesViewModel.class.getSimpleName();

    /**
     * These lock and purchase fields stay null until a route is selected and get new instances on
     * every selection, so views must read and observe them again after each routeClick.
     */
    public MutableLiveData<Boolean> isRouteLocked;
    public MediatorLiveData<Boolean> goToPurchaseButtonVisibility;
    public MutableLiveData<String> goToPurchaseButtonPriceValue;
    public MutableLiveData<Uri> goToPurchaseCartEvent;
    public MediatorLiveData<Boolean> unlockButtonVisibility;
    public MutableLiveData<UnlockCodeInputDialogVM> unlockCodeInputDialogState;
    /**
     * Latest dialog model, kept so onCleared can detach the unlock observer from it.
     */
    private UnlockCodeInputDialogVM unlockDialogViewModel;
    public MutableLiveData<TextLocalizableState> routeUnlockErrorDialogState;
    public MutableLiveData<TextLocalizableState> routeUnlockSuccessDialogState;
    public MediatorLiveData<TextLocalizableState> unlockExpirationInfo;
    private Observer<UnlockRouteOrPoiResultForUI> unlockAttemptObserver;
    private final SimpleDateFormat unlockedInfoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final UnlockedRoutesRepo unlockedRoutesRepo;

    private MutableLiveData<UpdateAction> action;

    private RouteModel routeDetail = null;
    private List<RouteModel> routeList = null;
    private List<Filter> filters;

    private RouteDao rDao;
    /**
     * POI selected within the current route; selecting a route resets it to 0.
     */
    private int activePoiId;

    public RoutesViewModel(Application application) {
        super(application);
        action = new MutableLiveData<>();
        rDao = new RouteDao();
        activePoiId = 0;
        unlockedRoutesRepo = new UnlockedRoutesRepo(application);
    }

    public void setArguments(Intent intent) {
        Log.d(TAG, "setArguments(intent)");
        // An intent that has extras and does not carry the routeList action opens a route; any
        // other intent, including null, shows the list.
        if (intent != null && intent.getExtras() != null && !"routeList".equals(intent.getAction())) {
            // Missing extras default to -1 and only positive ids are applied. The route is set
            // before the POI because setActiveRoutePoiId returns early while no route is loaded.
            int routeId = intent.getExtras().getInt("routeId", -1);
            int routePoiId = intent.getExtras().getInt("poiId", -1);
            Log.d(TAG, "routeId=" + routeId + ", poiId=" + routePoiId);
            if (routeId > 0) {
                setActiveRouteId(routeId);
            }
            if (routePoiId > 0) {
                setActiveRoutePoiId(routePoiId);
            }
        } else {
            setRouteList();
        }
    }

    /**
     * Loads the route, rebuilds its lock state, clears the selected POI and publishes routeClick
     * with setValue, so this must run on the main thread.
     */
    public void setActiveRouteId(int routeId) {
        Log.d(TAG, "setActiveRouteId(" + routeId + ")");
        routeDetail = rDao.get(routeId);
        // Needs rDao to have returned a route, since the lock setup reads its id and price.
        initLockingAndPurchaseViewsState();
        activePoiId = 0;
        action.setValue(new UpdateAction("routeClick"));
    }

    /**
     * Builds filters lazily from whatever routeList holds at the first call; getRouteList loads
     * the list before reaching here through applyFilters.
     */
    public List<Filter> getRouteFilters() {
        if (filters == null) {
            createRouteFilters();
        }
        return filters;
    }

    /**
     * Calling this again replaces the filters with ones built from the current routeList.
     */
    public void createRouteFilters() {
        RoutesFiltersCreator creator = new RoutesFiltersCreator(getApplication(), routeList);
        filters = creator.create();
    }

    private void initLockingAndPurchaseViewsState() {
        // Resetting first gives fresh mediators and a fresh isRouteLocked, so the addSource calls
        // below never register a source twice on one mediator.
        resetLockingAndPurchaseViewsState();
        final int routeId = routeDetail.getId();
        // Locked means the repo does not report this route as unlocked; the three mediators below
        // all derive their values from this one flag.
        isRouteLocked.setValue(!unlockedRoutesRepo.isUnlocked(routeDetail));
        // Created here so onUnlockClicked has an observer that writes into this route's LiveData
        // instances.
        initUnlockAttemptObserver();
        // A route without a price leaves the price value unset.
        if (routeDetail.price != null) {
            String price = routeDetail.price.amountWithCurrencySymbol();
            goToPurchaseButtonPriceValue.setValue(price);
        }

        // Both buttons are visible exactly while the route is locked.
        goToPurchaseButtonVisibility.addSource(isRouteLocked, goToPurchaseButtonVisibility::setValue);
        unlockButtonVisibility.addSource(isRouteLocked, unlockButtonVisibility::setValue);
        // Expiration text appears only for a route that supports locking and is currently
        // unlocked, formatted year-month-day; every other case gets an empty, hidden state.
        unlockExpirationInfo.addSource(isRouteLocked, isLocked -> {
            if (unlockedRoutesRepo.isSupportLocking(routeDetail) && !isLocked) {
                Calendar expirationDate = unlockedRoutesRepo.expirationDateOfUnlockedRoute(routeId);
                String formattedExpirationDate = unlockedInfoDateFormat.format(expirationDate.getTime());
                TextLocalizableState localizable = new TextLocalizableState(
                        new StringLocalizable(R.string.route_unlocked_information, formattedExpirationDate),
                        true);
                unlockExpirationInfo.setValue(localizable);
            } else {
                unlockExpirationInfo.setValue(TextLocalizableState.emptyNotVisible());
            }
        });
    }

    private void resetLockingAndPurchaseViewsState() {
        isRouteLocked = new MutableLiveData<>();
        goToPurchaseButtonVisibility = new RewriteObserverLiveData<>();
        goToPurchaseButtonPriceValue = new MutableLiveData<>();
        goToPurchaseCartEvent = new MutableLiveData<>();
        unlockButtonVisibility = new RewriteObserverLiveData<>();
        unlockCodeInputDialogState = new MutableLiveData<>();
        routeUnlockErrorDialogState = new MutableLiveData<>();
        routeUnlockSuccessDialogState = new MutableLiveData<>();
        unlockExpirationInfo = new RewriteObserverLiveData<>();
    }

    /**
     * Emits the route's purchase link for the view to open.
     */
    public void onGoToPurchaseCartClicked() {
        goToPurchaseCartEvent.setValue(routeDetail.purchaseCartLink);
    }

    public void onUnlockClicked() {
        // A new dialog model is built on each click; its purchase-link callback emits the same
        // cart event as the purchase button.
        unlockDialogViewModel = new UnlockCodeInputDialogVM(
                routeDetail,
                () -> goToPurchaseCartEvent.setValue(routeDetail.purchaseCartLink),
                unlockedRoutesRepo, App.getInstance().getLockablePoisRepo()
        );
        // observeForever has no lifecycle owner, so onCleared removes this observer explicitly;
        // the observer is the one created by the last setActiveRouteId call.
        unlockDialogViewModel.unlockAttemptCompleted.observeForever(unlockAttemptObserver);
        unlockCodeInputDialogState.setValue(unlockDialogViewModel);
    }

    private void initUnlockAttemptObserver() {
        // Success and failure are dispatched through handle with two Kotlin lambdas, which is why
        // each returns Unit.INSTANCE.
        unlockAttemptObserver = unlockAttemptResult -> {
            unlockAttemptResult.handle((expirationDate) -> {
                // Setting false re-runs the mediators, hiding the purchase and unlock buttons and
                // showing the expiration text.
                isRouteLocked.setValue(false);
                final String formattedExpirationDate = unlockedInfoDateFormat.format(expirationDate);
                TextLocalizableState attemptSuccess = new TextLocalizableState(
                        new StringLocalizable(R.string.route_unlocked_success_dialog_msg, formattedExpirationDate),
                        true
                );
                routeUnlockSuccessDialogState.setValue(attemptSuccess);
                return Unit.INSTANCE;
            }, (unlockError) -> {
                // Failure keeps the route locked and shows the error's message in a dialog.
                isRouteLocked.setValue(true);
                TextLocalizableState attemptFailed = new TextLocalizableState(unlockError.getMessage(), true);
                routeUnlockErrorDialogState.setValue(attemptFailed);
                return Unit.INSTANCE;
            });
        };
    }

    @Override
    protected void onCleared() {
        if (unlockDialogViewModel != null) {
            unlockDialogViewModel.unlockAttemptCompleted.removeObserver(unlockAttemptObserver);
        }
        super.onCleared();
    }


    /**
     * Ignored while no route is loaded. Uses postValue, so this poiClick reaches observers later
     * than a routeClick set just before it by setArguments.
     */
    public void setActiveRoutePoiId(int poiId) {
        Log.d(TAG, "setActiveRoutePoiId(" + poiId + ")");
        if (getRouteDetail() == null) {
            Log.e(TAG, "setActiveRoutePoiId() initiated when route is null");
            return;
        }
        activePoiId = poiId;
        action.postValue(new UpdateAction("poiClick"));
    }

    public void setActiveRoutePoiPosition(int poiPosition) {
        if (getRouteDetail() == null) {
            Log.e(TAG, "setActiveRoutePoiId() initiated when route is null");
            return;
        }
        try {
            // An out-of-range position or a route without a POI list lands in the catch and leaves
            // activePoiId and the action unchanged.
            activePoiId = getRouteDetail().getPoiList().get(poiPosition).getId();
            action.postValue(new UpdateAction("poiClick"));
        } catch (Exception e) {
            Log.e(TAG, "setActiveRoutePoiPosition() POI not found by position: " + poiPosition);
        }
    }

    public void setRouteList() {
        Log.d(TAG, "setRouteList()");
        action.setValue(new UpdateAction("routeList"));
    }

    public LiveData<UpdateAction> getAction() {
        return action;
    }

    /**
     * The list is fetched from the DAO once and cached; each call reapplies the current filters to
     * it.
     */
    public List<RouteModel> getRouteList() {
        if (routeList == null) {
            routeList = rDao.getOrderedByServer(-1);
        }
        return applyFilters();
    }

    public RouteModel getRouteDetail() {
        Log.d(TAG, "getRouteDetail()");
        return routeDetail;
    }

    public void setRouteDetail(RouteModel routeDetail) {
        Log.d(TAG, "setRouteDetail()");
        this.routeDetail = routeDetail;
    }

    public int getActivePoiId() {
        return activePoiId;
    }

    /**
     * Mutates the current action in place, marks it as a back press and steps it up one level,
     * then sets the same object again so observers are notified. Example: after poiClick, a back
     * press yields routeClick with the back flag true, and the flag stays true on that object
     * until a new action replaces it.
     */
    public void moveStackUp() {
        UpdateAction currentAction = action.getValue();
        if (currentAction == null) {
            Log.e(TAG, "action can't be null");
            return;
        }
        Log.d(TAG, "moveStackUp() starting from: " + currentAction.getAction());
        currentAction.setOnBackPressed(true);
        currentAction.moveActionUp();
        action.setValue(currentAction);
    }

    /**
     * Chains six appliers in a fixed order, city, travel type, price, surface, difficulty, then
     * distance, each narrowing the output of the previous one, starting from the cached routeList.
     */
    private List<RouteModel> applyFilters() {
        final List<FiltersApplier> filtersApplier = Arrays.asList(
                new CityFiltersApplier(getRouteFilters(), RouteFilterType.CITY),
                new TravelTypeFilterApplier(getRouteFilters(), RouteFilterType.TRAVEL_TYPE),
                new PriceTypeFilterApplier(getRouteFilters(), RouteFilterType.PRICE_TYPE),
                new SurfaceTypeFilterApplier(getRouteFilters(), RouteFilterType.SURFACE_TYPE),
                new DifficultyFilterApplier(getRouteFilters(), RouteFilterType.DIFFICULTY),
                new DistanceFilterApplier(getRouteFilters(), RouteFilterType.DISTANCE)
        );

        List<RouteModel> filteredList = routeList;
        for (FiltersApplier applier : filtersApplier) {
            filteredList = applier.apply(filteredList);
        }

        return filteredList;
    }

    /**
     * Returns a RoutesViewModel for any requested class; the unchecked cast holds only when the
     * caller asks for RoutesViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final Application mApplication;

        public Factory(Application application) {
            mApplication = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new RoutesViewModel(mApplication);
        }
    }

}
