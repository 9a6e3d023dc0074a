/*
 * Loads one event document from the Firestore events collection for EventDetailActivity. It
 * exposes the result as LiveData: either the event or an error code, both set inside the
 * completion listener.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.FirestoreHandler;

/**
 * Holds the loaded event and an error code for EventDetailActivity, as NewsDetailViewModel does
 * for news.
 */
public class EventDetailViewModel extends ViewModel {
    private static final String TAG = "EventDetailViewModel";

    public static final int ERROR_EVENT_NOT_FOUND = 1;
    public static final int ERROR_LOADING = 2;

    private final MutableLiveData<EventModel> event = new MutableLiveData<>();
    private final MutableLiveData<Integer> error = new MutableLiveData<>();

    public LiveData<EventModel> getEvent() {
        return event;
    }

    public LiveData<Integer> getError() {
        return error;
    }

    public void loadEntry(String eventId) {
        // Three outcomes are checked in order. A failed task gives ERROR_LOADING, and a null or
        // missing document gives ERROR_EVENT_NOT_FOUND. A document that cannot be read into
        // EventModel also gives ERROR_LOADING, through the catch below.
        FirestoreHandler.getEventsCollection().document(eventId).get().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.e(TAG, "loadEntry fail", task.getException());
                error.setValue(ERROR_LOADING);
                return;
            }
            if (task.getResult() == null || !task.getResult().exists()) {
                error.setValue(ERROR_EVENT_NOT_FOUND);
                return;
            }
            try {
                EventModel e = task.getResult().toObject(EventModel.class);
                // withId attaches the Firestore document id, so the model carries the id it was
                // fetched by.
                event.setValue((EventModel) e.withId(task.getResult().getId()));
            } catch (Exception e) {
                Log.e(TAG, "event could not be read", e);
                error.setValue(ERROR_LOADING);
            }
        });
    }
}
