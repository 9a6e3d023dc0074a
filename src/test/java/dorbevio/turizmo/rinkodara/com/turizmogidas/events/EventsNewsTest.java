/*
 * Tests the event list, event detail and news detail screens against Firestore collections the
 * tests fill themselves, with the app set to Lithuanian by loadBackendData. Each test adds
 * documents through the Firestore client, opens the screen under Robolectric and waits with await
 * until the asynchronous loads show up in the views. Event documents carry per-language name and
 * text maps, a start and end date, a list of active languages and an optional category reference.
 * The list screen uses these to filter, sort and group events. eventTitles forces a layout of the
 * RecyclerView so its rows can be read.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.events;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events.EventDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events.EventListActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.news.NewsDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Events and news as an editor stores them in Firestore, read by the app in the user's language
 * (Lithuanian, chosen through the app's own data update).
 */
public class EventsNewsTest extends AppTestBase {
    /**
     * One day in milliseconds (86,400,000); event start times are given relative to now in these
     * units.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Each test instance gets the client from FirebaseFirestore.getInstance, used both to fill
     * collections and to clean them.
     */
    private final FirebaseFirestore store = FirebaseFirestore.getInstance();

    @Before
    public void chooseLithuanianAndEmptyTheEditorsCollections() throws Exception {
        // loadBackendData must run first, so the app reads its content in Lithuanian.
        loadBackendData("lt");
        // Deletes every document in the three collections, so each test sees only the documents it
        // adds.
        for (String name : new String[]{"events", "eventCats", "news"}) {
            for (DocumentSnapshot d : store.collection(name).get().getResult().getDocuments()) {
                d.getReference().delete();
            }
        }
    }

    @Test
    public void eventListShowsUpcomingEventsInTheUsersLanguageAndOpensTheDetail() {
        // Four events: one tomorrow in both languages, one in three days in Lithuanian only, one
        // that started yesterday, and one tomorrow in English only. Only the first two should be
        // listed.
        DocumentReference concert = addEvent("Concert", "Koncertas", DAY, null, "en", "lt");
        addEvent("Exhibition", "Paroda", 3 * DAY, null, "lt");
        addEvent("Old fair", "Sena muge", -DAY, null, "en", "lt");
        addEvent("English walk", "Anglu zygis", DAY, null, "en");

        EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.events_list);
        await(() -> rows.getAdapter().getItemCount() > 0);

        // a day header before each event, the events by date, no past or English-only ones
        assertEquals(List.of("Koncertas", "Paroda"), eventTitles(rows));
        // Two day headers and two events make 4 adapter items, while eventTitles returns only the
        // 2 event titles.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.noEntriesLabel).getVisibility());

        // Position 0 is the first day header, so position 1 is the Concert row.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, opened).setup().get();
        TextView name = detail.findViewById(R.id.name);
        // The detail loads its document asynchronously; the name turns visible once it is filled.
        await(() -> name.getVisibility() == View.VISIBLE);
        assertEquals("Koncertas", name.getText().toString());
        assertEquals("Apie Koncertas", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.date_start_end).getVisibility());
        // The detail is opened with the Firestore document id as the id extra.
        assertEquals(concert.getId(), opened.getStringExtra("id"));
    }

    @Test
    public void categorySpinnerListsCategoriesWithUpcomingEventsAndNarrowsTheList() {
        // The counts stored in upcommingEvents decide the spinner's order and whether a category
        // is offered: 2 and 1 are listed in that order, 0 is left out.
        DocumentReference music = addCategory("Music", 2);
        DocumentReference art = addCategory("Art", 1);
        addCategory("Theatre", 0);
        addEvent("Concert", "Koncertas", DAY, music, "lt");
        addEvent("Jazz", "Dzezas", 2 * DAY, music, "lt");
        addEvent("Exhibition", "Paroda", 3 * DAY, art, "lt");
        // Market has no category, so it appears only under All categories.
        addEvent("Market", "Muge", 4 * DAY, null, "lt");

        EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.events_list);
        Spinner spinner = list.findViewById(R.id.category_spinner);
        // Waits for both the rows and the spinner's adapter, since they are filled asynchronously.
        await(() -> rows.getAdapter().getItemCount() > 0 && spinner.getAdapter() != null);
        assertEquals(4, eventTitles(rows).size());

        // most upcoming events first; a category without upcoming events is not offered
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) offered.add(spinner.getAdapter().getItem(i).toString());
        assertEquals(List.of("All categories", "Music", "Art"), offered);

        // Each selection refilters the list asynchronously, so each check waits for the expected
        // number of titles.
        spinner.setSelection(1);
        await(() -> eventTitles(rows).size() == 2);
        assertEquals(List.of("Koncertas", "Dzezas"), eventTitles(rows));

        spinner.setSelection(2);
        await(() -> eventTitles(rows).size() == 1);
        assertEquals(List.of("Paroda"), eventTitles(rows));

        spinner.setSelection(0);
        await(() -> eventTitles(rows).size() == 4);
    }

    @Test
    public void newsEntryOpensInItsDetailAndCanBeShared() {
        Map<String, Object> news = new HashMap<>();
        news.put("name", Map.of("en", "Town news", "lt", "Miesto naujienos"));
        news.put("text", Map.of("en", "<b>Open</b> again", "lt", "<b>Vel</b> atidaryta"));
        news.put("photo", "/news/1.jpg");
        // Published one day ago; the expected date text below is formatted from this same Date
        // with the default time zone.
        news.put("publishDate", new Date(System.currentTimeMillis() - DAY));
        String id = store.collection("news").add(news).getResult().getId();

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                NewsDetailActivity.getInstance(context(), id)).setup().get();
        TextView name = detail.findViewById(R.id.name);
        await(() -> name.getVisibility() == View.VISIBLE);
        assertEquals("Miesto naujienos", name.getText().toString());
        // The text is stored as HTML; the TextView's plain string has the tags removed.
        assertEquals("Vel atidaryta", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        TextView date = detail.findViewById(R.id.date_start_end);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format((Date) news.get("publishDate")),
                date.getText().toString());

        assertTrue(shadowOf(detail).getOptionsMenu().findItem(R.id.share).isVisible());
        shadowOf(detail).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("http"));
    }

    @Test
    public void detailScreensCloseWithNotFoundForUnknownOrMissingIds() {
        // Both an unknown id and an intent with no id at all must close each detail screen with
        // the not-found toast.
        assertClosesWithNotFound(EventDetailActivity.class, EventDetailActivity.getInstance(context(), "no-such-event"));
        assertClosesWithNotFound(EventDetailActivity.class, new Intent(context(), EventDetailActivity.class));
        assertClosesWithNotFound(NewsDetailActivity.class, NewsDetailActivity.getInstance(context(), "no-such-news"));
        assertClosesWithNotFound(NewsDetailActivity.class, new Intent(context(), NewsDetailActivity.class));
    }

    private static void assertClosesWithNotFound(Class<? extends Activity> screen, Intent open) {
        // Resetting the toasts first ensures the toast checked comes from this screen and not from
        // an earlier call.
        ShadowToast.reset();
        Activity activity = Robolectric.buildActivity(screen, open).setup().get();
        await(activity::isFinishing);
        assertEquals(context().getString(R.string.error_object_not_found), ShadowToast.getTextOfLatestToast());
    }

    private DocumentReference addCategory(String name, int upcoming) {
        Map<String, Object> cat = new HashMap<>();
        cat.put("name", name);
        // The field name upcommingEvents is the key the list screen reads, so it is written
        // exactly as here.
        cat.put("upcommingEvents", upcoming);
        return store.collection("eventCats").add(cat).getResult();
    }

    /**
     * startsIn is milliseconds from now and may be negative for an event that already started;
     * each event ends one hour (3,600,000 ms) after it starts. langs become activeLangs, and
     * categoryRef is set only when a category is given.
     */
    private DocumentReference addEvent(String en, String lt, long startsIn, DocumentReference category, String... langs) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", Map.of("en", en, "lt", lt));
        event.put("text", Map.of("en", "About " + en, "lt", "Apie " + lt));
        event.put("photo", "/events/" + en + ".jpg");
        event.put("dateStart", new Date(System.currentTimeMillis() + startsIn));
        event.put("dateEnd", new Date(System.currentTimeMillis() + startsIn + 3600_000L));
        event.put("activeLangs", List.of(langs));
        if (category != null) event.put("categoryRef", category);
        CollectionReference events = store.collection("events");
        return events.add(event).getResult();
    }

    /** Titles of the event rows as laid out on a phone screen, top to bottom. */
    private static List<String> eventTitles(RecyclerView rows) {
        // Measures and lays the list out at 1080×4000 px so the RecyclerView attaches child views;
        // only attached rows are read. Rows without a title view, such as the day headers, add
        // nothing.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
