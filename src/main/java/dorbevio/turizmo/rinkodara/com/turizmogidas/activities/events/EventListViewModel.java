package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventCategory;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventGroupListModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.FirestoreHandler;

import java.util.List;

/**
 * Upcoming events in the user's language, grouped by day, optionally narrowed to one category,
 * plus the categories that have upcoming events. Both survive configuration changes.
 */
public class EventListViewModel extends ViewModel {
    private static final String TAG = "EventListViewModel";

    private final MutableLiveData<EventGroupListModel> events = new MutableLiveData<>();
    private final MutableLiveData<List<EventCategory>> categories = new MutableLiveData<>();
    /**
     * Null means all categories.
     */
    private EventCategory category = null;

    public LiveData<EventGroupListModel> getEvents() {
        return events;
    }

    public LiveData<List<EventCategory>> getCategories() {
        return categories;
    }

    public EventCategory getCategory() {
        return category;
    }

    /**
     * The callback uses setValue, so FirestoreHandler must deliver the list on the main thread.
     */
    public void loadCategories() {
        FirestoreHandler.getEventCategories(categories::setValue);
    }

    /**
     * Loads the events again when the category differs from the current one.
     */
    public void setCategory(EventCategory category) {
        // Reference comparison, as in the activity. Selecting the same instance again does not
        // reload.
        if (this.category == category) return;
        this.category = category;
        loadEvents();
    }

    /**
     * Reads the current category when the call is made, so set the category before calling this.
     */
    public void loadEvents() {
        Log.d(TAG, "loadEvents() category: " + (category != null ? category.getName() : "all"));
        // A null category reference requests every category. The result replaces the whole grouped
        // list.
        FirestoreHandler.getEventGroupList(events::setValue, null,
                category != null ? category.getReference() : null,
                App.user.getUserLangTag());
    }
}
