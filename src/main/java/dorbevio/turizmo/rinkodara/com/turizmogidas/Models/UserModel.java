package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.akexorcist.localizationactivity.core.LanguageSetting;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips.MyTripsHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.UserPreferencesManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's current user (App.user): login state and profile from UserPreferencesManager, the
 * language, the data sync state, and the Firestore trips kept up to date while logged in.
 */
public class UserModel {
    private static final String TAG = "UserModel";

    private static final String STATE_PREFS = "user_state";
    private static final String DB_TIMESTAMP = "DB_TIMESTAMP";
    private static final String BASE_MAP_LOADED = "BASE_MAP_LOADED";

    private static final String FIRE_USERS = "users";
    private static final String FIRE_TRIPS = "trips";

    public interface TripUpdatesListener {
        void onUpdate(List<MyTripModelFire> trips);
    }

    /** The user's Firestore trips, changed in place by the snapshot listener. */
    private final ArrayList<MyTripModelFire> tripList = new ArrayList<>();
    /**
     * Insertion-ordered, so listeners are called in the order their keys were first added. Putting
     * an existing key again keeps its place.
     */
    private final Map<String, TripUpdatesListener> tripUpdatesListeners = new LinkedHashMap<>();
    /**
     * Non-null exactly while the snapshot listener is registered and filling tripList.
     */
    private ListenerRegistration tripsRegistration;

    private static Context context() {
        return App.getAppContext();
    }

    private static SharedPreferences statePrefs() {
        return context().getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE);
    }

    private static UserPreferencesManager profile() {
        return UserPreferencesManager.getInstance(context());
    }

    public boolean isLoggedIn() {
        return profile().isLoggedIn();
    }

    public String getUserId() {
        return profile().getPrefValue(UserPreferencesManager.USER_ID);
    }

    /**
     * Language code of the app's chosen language, e.g. "en".
     */
    public String getUserLangTag() {
        return LanguageSetting.getLanguage(context()).getLanguage();
    }

    /**
     * The logged-in user's trips collection: users/{userId}/trips.
     */
    public CollectionReference getFireTripsRef() {
        return FirebaseFirestore.getInstance()
                .collection(FIRE_USERS)
                .document(getUserId())
                .collection(FIRE_TRIPS);
    }

    /**
     * Starts the trips snapshot listener when logged in and not already listening.
     */
    private void ensureTripsListener() {
        // Registers at most once per login. While logged out nothing is registered and tripList
        // stays empty.
        if (tripsRegistration != null || !isLoggedIn()) {
            return;
        }
        Log.d(TAG, "ensureTripsListener() registering for user " + getUserId());
        tripsRegistration = MyTripsHelper.registerTripsListener(tripList, this::dispatchTripUpdates);
    }

    private void stopTripsListener() {
        if (tripsRegistration != null) {
            tripsRegistration.remove();
            tripsRegistration = null;
        }
        // Cleared even when nothing was registered, so trips from a previous user never remain.
        tripList.clear();
    }

    private void dispatchTripUpdates() {
        // A copy of both, so listeners may add or remove listeners while being called.
        List<MyTripModelFire> trips = new ArrayList<>(tripList);
        for (TripUpdatesListener listener : new ArrayList<>(tripUpdatesListeners.values())) {
            // Every listener gets the same copied list, not tripList itself.
            listener.onUpdate(trips);
        }
    }

    /**
     * A listener registered under an existing key replaces the earlier one. It is called on each
     * trips snapshot, not at once.
     */
    public void addTripUpdatesListener(String key, TripUpdatesListener listener) {
        tripUpdatesListeners.put(key, listener);
        ensureTripsListener();
    }

    public void removeTripUpdateListener(String key) {
        // The snapshot listener keeps running after the last key is removed. Only logOut or
        // resetTripList stop it.
        tripUpdatesListeners.remove(key);
    }

    /**
     * Ids of all POIs that are in any of the user's trips.
     */
    public Collection<Integer> getAllPoisInTrips() {
        // Returns what tripList holds now. Trips appear only once the snapshot listener has
        // delivered them.
        ensureTripsListener();
        // A set, so a POI that is in several trips is counted once.
        Set<Integer> pois = new HashSet<>();
        for (MyTripModelFire trip : tripList) {
            pois.addAll(trip.getPois());
        }
        return pois;
    }

    public List<MyTripModelFire> getTripList() {
        ensureTripsListener();
        // The live list, not a copy. It changes with each snapshot and is emptied on logout, so
        // callers that need a stable view must copy it.
        return tripList;
    }

    /**
     * Drops the trips held and listens again, so the list is rebuilt from the store.
     */
    public void resetTripList() {
        // Stopping first nulls the registration, which lets ensureTripsListener register again.
        stopTripsListener();
        ensureTripsListener();
    }

    public void setBaseMapLoaded(boolean loaded) {
        // apply() writes in the background; a read right after still sees the new value through
        // the same SharedPreferences.
        statePrefs().edit().putBoolean(BASE_MAP_LOADED, loaded).apply();
    }

    /**
     * Time (Unix seconds) of the last successful data update; 0 means never.
     */
    public void setDbTimestamp(long timestamp) {
        statePrefs().edit().putLong(DB_TIMESTAMP, timestamp).apply();
    }

    public long getDbTimestamp() {
        return statePrefs().getLong(DB_TIMESTAMP, 0);
    }

    public void logOut() {
        Log.d(TAG, "logOut()");
        // Order matters. The trips are cleared before the dispatch at the end, so every listener
        // receives an empty list.
        stopTripsListener();
        profile().clearUserProfile();
        dispatchTripUpdates();
    }
}
