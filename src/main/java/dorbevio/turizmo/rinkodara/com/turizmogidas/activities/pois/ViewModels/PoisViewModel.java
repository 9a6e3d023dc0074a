/*
 * Holds the POI list screen state. A base POI list is loaded once from PoiDao, category filters
 * are built once from CategoryDao for the filter's type, and LiveData exposes the filtered list,
 * available categories, active POI and filter type. Filter changes, location updates and trip
 * membership all lead to updateFilteredList recomputing the list. Locked POIs open an
 * UnlockCodeInputDialogVM, whose result is handled by one observer that publishes lock-status,
 * success and error states; onCleared detaches that observer. The nested Factory builds the model
 * from an Application, which must be App because the constructor casts it.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.ViewModels;

import android.app.Application;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.CategoryModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoiFilterType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoisnewFilter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.UnlockCodeInputDialogVM;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.UnlockRouteOrPoiResultForUI;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CategoryDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.LockablePoisRepo;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.UnlockedRoutesRepo;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.StringLocalizable;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.TextLocalizableState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PoisViewModel extends AndroidViewModel {

    private final LockablePoisRepo lockablePoisRepo;
    private final UnlockedRoutesRepo unlockedRoutesRepo;
    private static final String TAG = PoisViewModel.class.getSimpleName();
    /**
     * Posted by loadFilters for the UI to build its filter controls.
     */
    public MutableLiveData<List<Filter>> filtersLiveData = new MutableLiveData<>();

    /**
     * Both stay null until first requested, then are created lazily by their getters or by
     * updateFilteredCats.
     */
    private MutableLiveData<List<PoiModel2>> filteredPois = null;
    private MutableLiveData<List<Integer>> filteredCats = null;
    private MutableLiveData<PoiModel2> activePoi = new MutableLiveData<>();
    /**
     * Ids of POIs already in the user's trips. updateFilteredList uses it to set each POI's
     * isUserInTrips flag.
     */
    private List<Integer> addedPois = new ArrayList<>();
    private MutableLiveData<String> filterType = new MutableLiveData<>();
    /**
     * filterListener is handed to the filter as its change callback, which refreshes both the list
     * and the categories.
     */
    private PoisnewFilter filter = new PoisnewFilter(this ::filterListener);
    /**
     * Loaded once and reused. setLocation calls into these same POI objects, so filtered lists
     * share them.
     */
    private List<PoiModel2> basePoiList;
    private boolean isDetailOnlyWindow;
    /**
     * Built once by createFiltersIfNeeded. clearFilters iterates it, so loadFilters or
     * updateFilteredList must have run first.
     */
    private List<Filter> filters;

    //// Poi unlocking support
    private final SimpleDateFormat unlockedInfoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // Data For UI:
    public MutableLiveData<Void> poisLockStatusUpdate;
    /** Locked poi last clicked in the list, kept for activation after unlocking. */
    private PoiModel2 mostRecentlySelectedPoi;
    public MutableLiveData<Uri> goToPurchaseCartEvent;
    public MutableLiveData<UnlockCodeInputDialogVM> unlockCodeInputDialogState;
    public MutableLiveData<TextLocalizableState> routeUnlockErrorDialogState;
    public MutableLiveData<TextLocalizableState> routeUnlockSuccessDialogState;
    private UnlockCodeInputDialogVM unlockDialogViewModel;
    /**
     * One observer instance, created in the constructor and attached to every unlock dialog model
     * this class creates.
     */
    private Observer<UnlockRouteOrPoiResultForUI> unlockAttemptObserver;

    /**
     * app must be the App class, because the lockable-POI repository is taken from it.
     */
    public PoisViewModel(Application app) {
        super(app);
        lockablePoisRepo = ((App) app).getLockablePoisRepo();
        unlockedRoutesRepo = new UnlockedRoutesRepo(app);
        resetPoiUnlockingViewsState();
    }

    public void loadFilters() {
        List<Filter> filters = createFiltersIfNeeded();
        filtersLiveData.postValue(filters);
    }

    /**
     * Disables every filter and recomputes the list, so all base POIs pass the category filter.
     */
    public void clearFilters() {
        for (Filter item: filters) {
            item.setEnabled(false);
        }
        updateFilteredList();
    }

    /**
     * Creates fresh LiveData for each unlock UI channel and builds the shared result observer.
     */
    private void resetPoiUnlockingViewsState() {
        poisLockStatusUpdate = new MutableLiveData<>();
        goToPurchaseCartEvent = new MutableLiveData<>();
        unlockCodeInputDialogState = new MutableLiveData<>();
        routeUnlockErrorDialogState = new MutableLiveData<>();
        routeUnlockSuccessDialogState = new MutableLiveData<>();
        initUnlockAttemptObserver();
    }

    /**
     * filteredPois is assigned before updateFilteredList runs. That call reaches this getter
     * again, and would otherwise create a second LiveData and recurse.
     */
    public MutableLiveData<List<PoiModel2>> getFilteredPoiList() {
        if(filteredPois == null) {
            filteredPois = new MutableLiveData<>();
            updateFilteredList();
        }
        return filteredPois;
    }

    public MutableLiveData<List<Integer>> getFilteredCatList() {
        if(filteredCats == null) {
            filteredCats = new MutableLiveData<>();
            updateFilteredCats();
        }
        return filteredCats;
    }

    public MutableLiveData<PoiModel2> getActivePoi() {
        return activePoi;
    }

    public MutableLiveData<String> getType() {
        return filterType;
    }

    private List<PoiModel2> getBasePoiList() {
        if(basePoiList != null)
            return basePoiList;

        PoiDao dao = new PoiDao();
        basePoiList = dao.getAll();
        return basePoiList;
    }

    public PoisnewFilter getFilter() {
        return filter;
    }

    /**
     * The value returned by getDistanceToUser is not used; the call is made for every base POI
     * before the list is filtered again.
     */
    public void setLocation(Location location) {
        Log.d(TAG, "updateDistances()");
        for (PoiModel2 poi: getBasePoiList()) {
            poi.getDistanceToUser(location);
        }
        updateFilteredList();
    }

    /**
     * Ensures the filters exist, filters the base list, marks trip POIs, then publishes. The list
     * uses postValue (asynchronous) but the type uses setValue, so this must run on the main
     * thread, and type observers can fire before the new list arrives.
     */
    public void updateFilteredList() {
        Log.d(TAG, "updateFilteredList()");
        List<Filter> filters = createFiltersIfNeeded();
        List<PoiModel2> filteredList = filter.filterList(filters, getBasePoiList());
        for (PoiModel2 poi : filteredList) {
            poi.setIsUserInTrips(addedPois.contains(poi.getId()));
        }
        getFilteredPoiList().postValue(filteredList);
        filterType.setValue(filter.getFilterType());
    }

    private void filterListener(PoisnewFilter filter) {
        Log.d(TAG, "filter updated()");
        updateFilteredList();
        updateFilteredCats();
    }

    /**
     * Creates the LiveData if needed, then sets the filter's available category ids synchronously,
     * so it must be called on the main thread.
     */
    private void updateFilteredCats() {
        if(filteredCats == null)
            filteredCats = new MutableLiveData<>();
        List<Integer> cats = getFilter().getAvailableCats();
        filteredCats.setValue(cats);
    }

    /**
     * An id of 0 clears the active POI. Any other id is loaded from PoiDao and posted, possibly as
     * null if the DAO finds nothing.
     */
    public void setActivePoi(Integer poiId) {
        Log.d(TAG, "setActivePoi(): " + poiId);
        if(poiId == 0) {
            activePoi.postValue(null);
            return;
        }

        PoiDao dao = new PoiDao();
        PoiModel2 poi = dao.get(poiId);
        activePoi.postValue(poi);
    }


    /** Make the poi that was previously selected from poi list become Active Poi (aka., from poi list to poi detail.
     * */
    public void activateMostRecentlySelectedPoi() {
        if (mostRecentlySelectedPoi == null) {
            Log.w(TAG,"activateMostRecentlySelectedPoi called when mostRecentSelectedPoi == null. Returning from method.");
            return;
        }
        setActivePoi(mostRecentlySelectedPoi.getId());
    }

    public void setIsDetailOnlyWindow(boolean isDetailOnlyWindow) {
        Log.d(TAG, "setIsDetailOnlyWindow: " + isDetailOnlyWindow);
        this.isDetailOnlyWindow = isDetailOnlyWindow;
    }

    public boolean isDetailOnlyWindow() {
        return isDetailOnlyWindow;
    }


    /**
     * Replaces the trip id list and recomputes, so each POI's isUserInTrips flag follows the new
     * list.
     */
    public void setPoisWithTrips(List<Integer> addedPois) {
        Log.d(TAG, "setPoisWithTrips size: " + addedPois.size());
        this.addedPois = addedPois;
        updateFilteredList();
    }

    public boolean isPoiLocked(PoiModel2 poi) {
        return lockablePoisRepo.isLocked(poi.getId());
    }

    /** If poi is not locked -> go to detailed poi screen. If poi is locked, offer to enter code. */
    public void onPoiClickedInList(PoiModel2 poi) {
        Log.d(TAG, "onPoiClickedInList id == " + poi.getId());
        if (!lockablePoisRepo.isLocked(poi.getId())) {
            setActivePoi(poi.getId());
            return;
        }

        // Kept so activateMostRecentlySelectedPoi can open this POI after a successful unlock.
        mostRecentlySelectedPoi = poi;

        // The callback looks up the route that references this POI and emits its purchase cart
        // link. It does nothing when no route is found.
        unlockDialogViewModel = new UnlockCodeInputDialogVM(poi, () -> {
            RouteModel route = lockablePoisRepo.referencingRouteOf(poi.getId());
            if (route == null) return;
            goToPurchaseCartEvent.setValue(route.purchaseCartLink);
        }, unlockedRoutesRepo, lockablePoisRepo);
        // observeForever is used because a ViewModel has no lifecycle owner. onCleared detaches
        // the observer from the most recently created dialog model.
        unlockDialogViewModel.unlockAttemptCompleted.observeForever(unlockAttemptObserver);
        unlockCodeInputDialogState.setValue(unlockDialogViewModel);
    }

    private void initUnlockAttemptObserver() {
        // Every result first signals through poisLockStatusUpdate that lock states may have
        // changed. It then publishes either a success message with the formatted unlock date or
        // the error's message.
        unlockAttemptObserver = result -> {
            poisLockStatusUpdate.setValue(null);

            result.handle(
                date -> {
                    String dateStr = unlockedInfoDateFormat.format(date);
                    TextLocalizableState snackBarState = new TextLocalizableState(
                            new StringLocalizable(
                                    R.string.route_unlocked_success_dialog_msg,
                                    new String[] { dateStr }),
                            true);
                    routeUnlockSuccessDialogState.setValue(snackBarState);
                    // handle takes Kotlin functions, so each branch returns Unit.INSTANCE.
                    return Unit.INSTANCE;
                },
                error -> {
                    TextLocalizableState snackBarState = new TextLocalizableState(error.getMessage(), true);
                    routeUnlockErrorDialogState.setValue(snackBarState);
                    return Unit.INSTANCE;
                }
            );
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
     * Creates one Filter per category of the filter's current type, enabled when its id is among
     * the filter's selected categories. For categories 3, 5 and 8 with selected [5], only 5 starts
     * enabled. The list is cached, so a later type change does not rebuild it.
     */
    private List<Filter> createFiltersIfNeeded() {
        if(filters != null)
            return filters;

        filters = new ArrayList<>();
        // create filters
        CategoryDao dao = new CategoryDao();
        List<CategoryModel> cats = dao.getByType(filter.getFilterType());
        List<Integer> filterCats = filter.getFilterCats();
        for (CategoryModel cat: cats) {
            boolean enabled = filterCats.contains(cat.getId());
            // This local filter shadows the PoisnewFilter field of the same name inside the loop.
            Filter filter = new Filter(cat.getId(), enabled, cat.getName(), PoiFilterType.CATEGORY);
            filters.add(filter);
        }
        return filters;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final Application mApplication;

        public Factory(Application application) {
            mApplication = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The cast is unchecked: a PoisViewModel is returned whatever class is requested.
            return (T) new PoisViewModel(mApplication);
        }
    }


}
