/*
 * Robolectric tests of HomeActivity after the backend data has loaded in English: the drawer
 * items, Home's links, the device-feature checks for the QR scanner and AR, and switching the
 * language. openHome loads the data and builds Home. select fires a drawer item through the menu,
 * idles the main looper and pops the next started-activity intent, which assertOpens checks by
 * class name. Each select consumes one queue entry, so an item that starts nothing returns null,
 * and the missing-feature test relies on that. app and shownTexts come from FirstRunTest.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.start;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.QRscannerActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers.ARLocationMarkersActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoisnewFilter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.settings.LanguageSelectActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CategoryDao;

import static dorbevio.turizmo.rinkodara.com.turizmogidas.start.FirstRunTest.app;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.start.FirstRunTest.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's drawer and links, and changing the language from the drawer. */
@Config(qualifiers = "w800dp-h1280dp")
public class HomeTest extends AppTestBase {

    private HomeActivity openHome() throws Exception {
        // Home is built without an intent and reads the data just loaded in English.
        loadBackendData("en");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Intent select(HomeActivity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction must return true, so an id missing from the menu fails here
        // instead of later.
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        // Idling runs work the item handler posted before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // The message names the expected screen, instead of a bare NullPointerException on the
        // next line.
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        HomeActivity home = openHome();
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Only visible items are collected, so the list matches what the user sees.
            if (menu.getItem(i).isVisible()) shown.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(List.of("Sights", "Accommodation", "Food and drink", "Excursions", "Leisure", "Education",
                home.getString(R.string.home_menu_audio_guides), home.getString(R.string.home_menu_ar),
                home.getString(R.string.home_menu_qr_scanner), home.getString(R.string.home_menu_options)), shown);

        // Each type names a menu id by convention: "feeding" resolves R.id.poi_feeding.
        // getIdentifier gives 0 for an unknown name, and select then fails its assertion.
        String[] types = {"poi", "accommodation", "feeding", "excursions", "leisure", "education"};
        for (String type : types) {
            Intent pois = select(home, home.getResources().getIdentifier("poi_" + type, "id", home.getPackageName()));
            assertOpens(PoisnewActivity.class, pois);
            // The filter read back from the intent must carry the same type string as the id
            // suffix.
            assertEquals(type, PoisnewFilter.newInstance(pois).getFilterType());
        }
        assertOpens(RoutesnewActivity.class, select(home, R.id.audio_guides));
        Intent languages = select(home, R.id.options);
        assertOpens(LanguageSelectActivity.class, languages);
        // Opened from Home, the language screen gets fromLaunchScreen false, unlike the launcher
        // path.
        assertFalse(languages.getBooleanExtra("fromLaunchScreen", false));

        // The camera feature is turned on so the QR scanner opens; the next test turns it off.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        assertOpens(QRscannerActivity.class, select(home, R.id.qr_scanner));

        // AR: compass and camera present, the camera permission asked first, then the safety notice
        shadowOf(home.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // The first start is Robolectric's recorded permission-request intent, not the AR screen.
        Intent ask = select(home, R.id.augumented_reality);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(home).getLastRequestedPermission().requestCode;
        // Robolectric shows no permission dialog, so the result is delivered by hand with the
        // activity's own request code.
        home.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull("a denial asks no more", shadowOf(app()).getNextStartedActivity());
        // The grant is also set in the shadow, so a later permission check agrees with the granted
        // result.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling lets the safety notice fragment commit.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment notice = home.getFragmentManager().findFragmentByTag("ARSafety");
        assertTrue(shownTexts(notice.getView()).contains(home.getString(R.string.ar_safety_title)));
        // While the notice is shown, AR has not started; only its OK button starts it.
        assertNull(shadowOf(app()).getNextStartedActivity());
        notice.getView().findViewById(R.id.okbutton).performClick();
        assertOpens(ARLocationMarkersActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void cameraAndCompassItemsTellTheUserWhenTheDeviceLacksThem() throws Exception {
        HomeActivity home = openHome();
        // No camera, and this test adds no magnetic sensor, so both items lack their hardware.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);

        // Nothing is started, so select returns null and only the toast tells the user.
        assertNull(select(home, R.id.qr_scanner));
        assertEquals(home.getString(R.string.coreapp_no_camera), ShadowToast.getTextOfLatestToast());

        assertNull(select(home, R.id.augumented_reality));
        assertEquals(home.getString(R.string.coreapp_no_compass), ShadowToast.getTextOfLatestToast());
        // Without a compass, no safety notice is shown either.
        assertNull(home.getFragmentManager().findFragmentByTag("ARSafety"));
    }

    @Test
    public void homeLinksOpenTheRoutesAndTheirPoiLists() throws Exception {
        HomeActivity home = openHome();

        home.findViewById(R.id.all_routes_link).performClick();
        Intent all = shadowOf(app()).getNextStartedActivity();
        assertOpens(RoutesnewActivity.class, all);
        // The "all routes" link carries no action, unlike a route tap, which sends "routeClick"
        // with the route id.
        assertNull(all.getAction());

        RecyclerView routes = home.findViewById(R.id.audio_guides_recycler_view);
        // Row 1, the second route, carries routeId 2 in the backend data.
        routes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent route = shadowOf(app()).getNextStartedActivity();
        assertOpens(RoutesnewActivity.class, route);
        assertEquals("routeClick", route.getAction());
        assertEquals(2, route.getIntExtra("routeId", 0));

        // The second type row is "Accommodation" with its one category, "Lodging"
        RecyclerView types = home.findViewById(R.id.rv_types);
        RecyclerView.ViewHolder row = types.findViewHolderForAdapterPosition(1);
        ((TextView) row.itemView.findViewById(R.id.catBlockTitle)).performClick();
        Intent byType = shadowOf(app()).getNextStartedActivity();
        assertOpens(PoisnewActivity.class, byType);
        assertEquals("accommodation", PoisnewFilter.newInstance(byType).getFilterType());

        RecyclerView cats = row.itemView.findViewById(R.id.categories_recycler_view);
        // Row 0 is the type's only category; the filter carries its id together with the type.
        cats.findViewHolderForAdapterPosition(0).itemView.performClick();
        PoisnewFilter byCat = PoisnewFilter.newInstance(shadowOf(app()).getNextStartedActivity());
        // The id is read from the local DB through CategoryDao, so the test does not assume the
        // backend's ids.
        int lodging = new CategoryDao().getByType("accommodation").get(0).getId();
        assertEquals(List.of(lodging), byCat.getFilterCats());
        assertEquals("accommodation", byCat.getFilterType());
    }

    @Test
    public void optionsReopensTheLanguagesAndAnotherLanguageReloadsTheData() throws Exception {
        HomeActivity home = openHome();
        LanguageSelectActivity languages = Robolectric.buildActivity(LanguageSelectActivity.class,
                select(home, R.id.options)).setup().get();
        RecyclerView list = languages.findViewById(R.id.languageRecycler);
        TextView english = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleLabel);
        TextView lithuanian = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.titleLabel);
        int selected = languages.getResources().getColor(R.color.button_lang_selected_text);
        // The current language's row uses the selected text color and the other row does not.
        assertEquals(selected, english.getCurrentTextColor());
        assertTrue(selected != lithuanian.getCurrentTextColor());

        ((android.view.View) lithuanian.getParent()).performClick();
        // Choosing another language starts the data service again, which the test runs by hand.
        runStartedService(shadowOf(app()).getNextStartedService());
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // The route names now come in Lithuanian, showing the data was reloaded for the new
        // language.
        assertEquals(List.of("Senamiesčio pasivaikščiojimas", "Dviračių ratas palei upę", "Pilies audiogidas"),
                shownTexts(again.findViewById(R.id.audio_guides_recycler_view)));
        assertTrue(shownTexts(again.findViewById(R.id.rv_types)).contains("Lankytinos vietos"));
    }
}
