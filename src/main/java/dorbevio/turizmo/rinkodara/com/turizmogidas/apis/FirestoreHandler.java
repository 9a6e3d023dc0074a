/*
 * Wraps one lazily created Firestore client with offline persistence enabled and runs the app's
 * read queries for news, upcoming events and event categories. Each query method runs
 * asynchronously and hands its result to a single-method listener interface declared beside it.
 * When a query fails, the listener receives an empty list; documents that fail to map are skipped,
 * so the listener still gets whatever did map. Event queries filter on the current user's language
 * tag taken from App. Categories carry their DocumentReference, which matches the reference type
 * that getEventGroupList filters on.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis;

import android.util.Log;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventCategory;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventGroupListModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventListModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.NewsModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FirestoreHandler {
    private static final String TAG = "FirestoreHandler";

    /**
     * Every method reaches this field through getInstance; it stays null until first use.
     */
    private static FirebaseFirestore firestore;

    public static final String TMP_DIR = "";

    /**
     * These are field names in the stored documents and must match them exactly, including the
     * spelling of upcommingEvents.
     */
    public static final String FIELD_CATEGORY_NAME = "name";
    public static final String FIELD_CATEGORY_EVENTSIZE = "upcommingEvents";
    public static final String FIELD_EVENT_NAME = "name";
    public static final String FIELD_NEWS_DATE_START = "publishDate";
    public static final String FIELD_EVENT_DATE_START = "dateStart";
    public static final String FIELD_EVENT_CAT_REF = "categoryRef";

    public static CollectionReference getEventsCollection() {
        return getInstance().collection("events");
    }

    public static CollectionReference getCatsCollection() {
        return getInstance().collection("eventCats");
    }

    public static CollectionReference getNewsCollection() { return getInstance().collection("news"); }

    /**
     * Settings are applied right after the client is obtained and before this class returns it,
     * because Firestore accepts settings only before an instance is first used. Persistence lets
     * reads be served from the local cache when the device is offline.
     */
    public static FirebaseFirestore getInstance() {
        if (firestore == null) {
            firestore = FirebaseFirestore.getInstance();
            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                    .setPersistenceEnabled(true)
                    .build();
            firestore.setFirestoreSettings(settings);
        }
        return firestore;
    }

    public static void getNewsEntry(String newsEntryId, INewsEntryListener newsEntryListener) {
        getNewsCollection().document(newsEntryId).get().addOnCompleteListener(task -> {
            // A failed read delivers null, as a missing document does.
            if (!task.isSuccessful()) {
                Log.e(TAG, "loadEntry fail");
                newsEntryListener.onReceived(null);
                return;
            }

            if(task.getResult() != null && task.getResult().exists()) {
                try {
                    // A mapping error delivers null, as the missing-document case does.
                    newsEntryListener.onReceived(task.getResult().toObject(NewsModel.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    newsEntryListener.onReceived(null);
                }
            } else {
                // A null snapshot or a document that does not exist also yields null, so the
                // listener cannot tell a missing entry from a failed one.
                newsEntryListener.onReceived(null);
            }
        });
    }

    public interface INewsEntryListener {
        void onReceived(NewsModel newsEntry);
    }

    public static void getNewsList(int maxEntries, INewsListListener newsListListener) {
        Log.d(TAG, "getNewsList()");
        // Keeps only entries whose publishDate is at or before the current time, newest first, up
        // to maxEntries. Future-dated items stay hidden until their publish time passes.
        getNewsCollection().whereLessThanOrEqualTo(FIELD_NEWS_DATE_START, Calendar.getInstance().getTime())
                .limit(maxEntries)
                .orderBy(FIELD_NEWS_DATE_START, Query.Direction.DESCENDING)
                .get()
                .addOnFailureListener(e -> {
                    // A failed query delivers an empty list, so the caller stops waiting.
                    e.printStackTrace();
                    newsListListener.onReceived(new ArrayList<>());
                })
                .addOnSuccessListener(querySnapshot -> {
                    Log.d(TAG, "getNewsList.addOnSuccessListener()");
                    List<NewsModel> newsList = new ArrayList<>();
                    for(DocumentSnapshot document: querySnapshot.getDocuments()) {
                        // A document that fails to map is dropped on its own, so one bad entry
                        // does not empty the list. withId attaches the snapshot's document id to
                        // the model.
                        try {
                            NewsModel newsEntry = document.toObject(NewsModel.class);
                            newsList.add((NewsModel) newsEntry.withId(document.getId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    newsListListener.onReceived(newsList);
                });
    }

    public interface INewsListListener {
        void onReceived(List<NewsModel> newsList);
    }


    public static void getEventList(int maxEvents, IEventListListener eventListListener) {
        Log.d(TAG, "getEventList()");
        // Returns only events that list the user's language tag in activeLangs and start now or
        // later, earliest first, capped at maxEvents.
        getEventsCollection()
                .whereArrayContains("activeLangs", App.user.getUserLangTag())
                .whereGreaterThanOrEqualTo(FIELD_EVENT_DATE_START, Calendar.getInstance().getTime())
                .limit(maxEvents)
                .orderBy(FIELD_EVENT_DATE_START, Query.Direction.ASCENDING)
                .get()
                .addOnFailureListener(e -> {
                    e.printStackTrace();
                    eventListListener.onReceived(new EventListModel());
                })
                .addOnSuccessListener(querySnapshot -> {
                    EventListModel eventList = new EventListModel();
                    for(DocumentSnapshot document: querySnapshot.getDocuments()) {
                        try {
                            EventModel eventModel = document.toObject(EventModel.class);
                            eventList.add((EventModel) eventModel.withId(document.getId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    eventListListener.onReceived(eventList);
                });
    }

    public interface IEventListListener {
        void onReceived(EventListModel eventList);
    }



    /**
     * Unlike getEventList, this query has no limit, so every matching event is returned.
     */
    public static void getEventGroupList(IEventGroupListListener listListener, Date eventDateStartAfter, DocumentReference eventCategoryRef, String activeLang) {
        Date searchFromDate;
        final Query.Direction sortDirection = Query.Direction.ASCENDING;

        // A null start date means the search runs from the current moment.
        if(eventDateStartAfter != null) {
            searchFromDate = eventDateStartAfter;
        } else {
            searchFromDate = Calendar.getInstance().getTime();
        }

        Log.d(TAG, "getEventGroupList() dateStart: " + searchFromDate.toString());

        Query q = getEventsCollection()
                .whereArrayContains("activeLangs", App.user.getUserLangTag())
                .whereGreaterThanOrEqualTo(FIELD_EVENT_DATE_START, searchFromDate)
                .orderBy(FIELD_EVENT_DATE_START, sortDirection);

        // The category filter is added only when a reference is given; a null reference returns
        // events from all categories.
        if(eventCategoryRef != null) {
            q = q.whereEqualTo(FIELD_EVENT_CAT_REF, eventCategoryRef);
        }

        q.get()
                .addOnFailureListener(e -> {
                    e.printStackTrace();
                    listListener.onReceived(new EventGroupListModel());
                })
                .addOnSuccessListener(querySnapshot -> {
                    // Each event that maps is added in query order, so the group list receives
                    // events in ascending start order.
                    EventGroupListModel eventList = new EventGroupListModel();
                    for(DocumentSnapshot document: querySnapshot.getDocuments()) {
                        try {
                            EventModel eventModel = (EventModel) document.toObject(EventModel.class).withId(document.getId());
                            eventList.add(eventModel);
                            Log.d(TAG, "Event from Firestore ID: " + eventModel.getId() + ", name: " + eventModel.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    listListener.onReceived(eventList);
                });
    }

    public interface IEventGroupListListener {
        void onReceived(EventGroupListModel eventGroupList);
    }



    public static void getEventCategories(IEventCategoriesListener listListener) {
        Log.d(TAG, "getEventCategories()");
        // Returns only categories with at least one upcoming event, ordered by that count
        // descending and then by name ascending. The count comes first in the ordering because
        // Firestore requires the first orderBy to use the inequality field. For example, counts 5,
        // 2, 2 with names B, C, A come out as B, A, C.
        getCatsCollection()
                .whereGreaterThan(FIELD_CATEGORY_EVENTSIZE, 0)
                .orderBy(FIELD_CATEGORY_EVENTSIZE, Query.Direction.DESCENDING)
                .orderBy(FIELD_CATEGORY_NAME, Query.Direction.ASCENDING)
                .get()
                .addOnFailureListener(e -> {
                    e.printStackTrace();
                    listListener.onReceived(new ArrayList<>());
                })
                .addOnSuccessListener(querySnapshot -> {
                    Log.d(TAG, "getEventCategories().onsuccess");
                    List<EventCategory> categories = new ArrayList<>();
                    for(DocumentSnapshot document: querySnapshot.getDocuments()) {
                        try {
                            EventCategory category = document.toObject(EventCategory.class);
                            // The reference is kept on the model so callers can pass it to
                            // getEventGroupList as its category filter.
                            category.setReference(document.getReference());
                            categories.add(category);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty result, or one where every document failed to map, still delivers
                    // an empty list rather than no call.
                    listListener.onReceived(categories);
                });
    }

    public interface IEventCategoriesListener {
        void onReceived(List<EventCategory> categoryList);
    }
}
