/*
 * Robolectric tests that drive the app's start path: the launcher, the first-run language list,
 * the data load and then Home. The static helpers chain together. launchToLanguageList runs
 * LaunchActivity and builds the language screen from the intent it started.
 * pickFirstLanguageAndLoad taps row 0, checks the loader overlay, runs the started
 * DataUpdateService by hand and returns whatever activity was started next. Steps pass state
 * through the application's queues of started activities and services, where each get call
 * consumes one entry, and through App.user and the stored language. HomeTest reuses app and
 * shownTexts.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.start;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.localizationactivity.core.LanguageSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.LaunchActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.settings.LanguageSelectActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.DataUpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, first-run language choice and data load, then Home. */
@Config(qualifiers = "w800dp-h1280dp") // wide enough for the whole routes carousel
public class FirstRunTest extends AppTestBase {

    /**
     * The cast lets shadowOf return the application shadow, whose started-activity and
     * started-service queues every test here reads.
     */
    static Application app() {
        return (Application) context();
    }

    /** The texts of the TextViews the user sees under a view, in layout order. */
    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree adds
        // nothing; the walk is depth-first, so texts come out in child order.
        if (!view.isShown()) return texts;
        // Empty TextViews are skipped, so blank labels do not appear in the compared lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the real launcher and opens the language screen it starts. */
    static LanguageSelectActivity launchToLanguageList() {
        // setup drives the launcher through create, start and resume; the launcher must have
        // finished itself after starting the next screen.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        // getNextStartedActivity removes the intent from the queue, so the next call sees the
        // following start or null.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LanguageSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromLaunchScreen", false));
        // The screen is built from the exact intent the launcher sent, so the fromLaunchScreen
        // extra reaches it.
        return Robolectric.buildActivity(LanguageSelectActivity.class, next).setup().get();
    }

    /** Taps a language row as the user does (the row's android:onClick). */
    static void pickLanguage(LanguageSelectActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.languageRecycler);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must fit on the configured screen.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * The loader is an overlay appended as the last child of the content frame, with a ProgressBar
     * as its first child; an empty frame gives getChildAt(-1), which is null, so the result is
     * false.
     */
    static boolean loaderShown(LanguageSelectActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof ViewGroup && ((ViewGroup) last).getChildAt(0) instanceof ProgressBar;
    }

    /** Picks the first language and runs the DataUpdateService it started; returns the next screen. */
    static Intent pickFirstLanguageAndLoad(LanguageSelectActivity activity) throws Exception {
        pickLanguage(activity, 0);
        assertTrue(loaderShown(activity));
        // Robolectric does not run started services, so the intent is taken from the queue and
        // handed to runStartedService.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DataUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("en", service.getStringExtra(DataUpdateService.BUNDLE_LANG));
        runStartedService(service);
        // Waits for either outcome: a started activity on success or a toast on failure. peek
        // leaves the intent queued, so the method returns it, or null after a failure.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        assertFalse(loaderShown(activity));
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsLanguagesThenLoadsTheBackendDataAndOpensHome() throws Exception {
        LanguageSelectActivity languages = launchToLanguageList();
        List<String> texts = shownTexts(languages.findViewById(android.R.id.content));
        // Row 0 is English and row 1 is Lietuvių, which is why row 0 sends "en" here and row 1
        // sends "lt" in the offline test.
        assertEquals(List.of(languages.getString(R.string.language_select_title), "English", "Lietuvių"), texts);

        Intent home = pickFirstLanguageAndLoad(languages);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A positive DB timestamp marks loaded data; the failure test expects it to stay 0.
        assertTrue(App.user.getDbTimestamp() > 0);
        assertEquals("en", LanguageSetting.getLanguage(context()).getLanguage());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(List.of("Old Town Walk", "River Bike Loop", "Castle Audio Tour"),
                shownTexts(activity.findViewById(R.id.audio_guides_recycler_view)));
        // POI types with categories, each followed by its categories; "excursions" has none and is left out
        List<String> typeRows = shownTexts(activity.findViewById(R.id.rv_types));
        String seeAll = activity.getString(R.string.home_see_all);
        // Dropping the "see all" link texts leaves only type titles and category names.
        typeRows.removeIf(seeAll::equals);
        // "Sights" appears twice because the type "Sights" has a category of the same name.
        assertEquals(List.of("Sights", "Sights", "Accommodation", "Lodging", "Food and drink", "Food",
                "Leisure", "Nature", "Education", "Museums"), typeRows);
    }

    @Test
    public void dataLoadEndingWhileTheLanguagesArePausedStillOpensHome() throws Exception {
        // The language screen is built directly with the launcher's extra, skipping the launcher.
        ActivityController<LanguageSelectActivity> screen = Robolectric.buildActivity(LanguageSelectActivity.class,
                new Intent(context(), LanguageSelectActivity.class).putExtra("fromLaunchScreen", true)).setup();
        pickLanguage(screen.get(), 0);
        // Stopping before the service runs makes the result arrive while the screen is stopped;
        // after it resumes, the loader must be gone and Home must still have been started.
        screen.pause().stop(); // the user leaves the app while the data loads
        runStartedService(shadowOf(app()).getNextStartedService());
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        screen.restart().start().resume();
        assertFalse(loaderShown(screen.get()));
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartGoesStraightToHome() throws Exception {
        // With data already loaded, the launcher must start Home and nothing else; the null check
        // below proves there is no second start.
        loadBackendData("en");

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertTrue(launch.isFinishing());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void backendUnreachableShowsTheFailureMessageAndKeepsTheFirstRun() throws Exception {
        LanguageSelectActivity languages = launchToLanguageList();
        // The app builds its Retrofit client once with the backend's address, so the stand-in
        // itself is stopped and later started again on the same port.
        int port = URI.create(backend.getBaseUrl()).getPort();
        backend.stop();
        Intent next;
        try {
            next = pickFirstLanguageAndLoad(languages);
        } finally {
            // The finally block restarts the backend on its old port even when an assertion in the
            // load fails.
            backend.start(port);
        }

        // On failure no activity is started, and an empty queue yields null.
        assertNull(next);
        assertEquals(languages.getString(R.string.data_update_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, App.user.getDbTimestamp());
        // A fresh launcher still routes to the language list, so a failed load keeps the first-run
        // state.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(LanguageSelectActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheNoInternetDialogOffersTryAgain() throws Exception {
        LanguageSelectActivity languages = launchToLanguageList();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
        // Saved so the connection can be restored before Try again.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app reads as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        pickLanguage(languages, 1);
        // Idling the main looper runs posted work such as showing the dialog fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(shadowOf(app()).getNextStartedService());
        Fragment dialog = languages.getFragmentManager().findFragmentByTag("NoInternetDialog");
        assertNotNull(dialog);
        assertTrue(dialog.isVisible());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, Try again starts the service for the language picked earlier (row
        // 1, "lt") and removes the dialog.
        dialog.getView().findViewById(R.id.try_again).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals("lt", service.getStringExtra(DataUpdateService.BUNDLE_LANG));
        assertNull(languages.getFragmentManager().findFragmentByTag("NoInternetDialog"));
    }
}
