/*
 * Exercises the games screens under Robolectric: the city chooser, the per-city game carousel, the
 * results screen, the one-city shortcut and the handling of unknown ids. Each test seeds the
 * database, either through loadBackendData("en") or a direct CityDao insert. It then builds
 * activities from the intents the app's own newInstance helpers return and asserts on rendered
 * text and visibility. Moving between screens always goes click, then read the next started intent
 * from the activity's shadow, then build the next activity from that intent.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.events;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.CityModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.CarouselLinearLayout;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games.GameListActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games.GameRegionListActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games.GameResultsActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CityDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The games screens over the cities and games that the backend's general app data delivers. */
public class GamesTest extends AppTestBase {

    @Test
    public void cityListShowsTheBackendsCitiesAndACityOpensItsGames() throws Exception {
        loadBackendData("en");

        // as Home's game item asks for it: several cities, so the city chooser opens
        Intent start = GameRegionListActivity.newInstance(context(), true, false);
        // With the several cities of the backend data, newInstance resolves to the chooser; the
        // one-city test below shows it resolving straight to GameListActivity instead.
        assertEquals(GameRegionListActivity.class.getName(), start.getComponent().getClassName());
        GameRegionListActivity regions = Robolectric.buildActivity(GameRegionListActivity.class, start).setup().get();
        RecyclerView cities = regions.findViewById(R.id.citiesList);
        // The adapter only appears once the cities are loaded, so the rows are not read before
        // then.
        await(() -> cities.getAdapter() != null);
        // A RecyclerView creates no child views until it is measured and laid out; without this
        // getChildCount() would be 0.
        layOut(cities);
        List<String> names = new ArrayList<>();
        // Only laid-out children are visited; the 1920 px height leaves room for all three rows.
        for (int i = 0; i < cities.getChildCount(); i++) {
            names.add(((TextView) cities.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(List.of("Vilnius", "Kaunas", "Trakai"), names);

        // Child 0 is Vilnius, by the order asserted just above.
        cities.getChildAt(0).performClick();
        Intent vilnius = shadowOf(regions).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), vilnius.getComponent().getClassName());
        GameListActivity games = Robolectric.buildActivity(GameListActivity.class, vilnius).setup().get();
        assertEquals("Vilnius", games.getTitle().toString());
        ViewPager pager = games.findViewById(R.id.myviewpager);
        assertEquals(1, pager.getAdapter().getCount());
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>";
        // position 0 is the only page, since the count is 1.
        Fragment card = games.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        View page = card.getView();
        assertTrue(page instanceof CarouselLinearLayout);
        assertEquals("Old Town Quest", ((TextView) page.findViewById(R.id.route_name)).getText().toString());
        assertEquals("0.9 km", ((TextView) page.findViewById(R.id.distance_to_user)).getText().toString());
        assertEquals("30 min", ((TextView) page.findViewById(R.id.time)).getText().toString());

        // Kaunas has no game: the label says so instead of an empty carousel
        cities.getChildAt(1).performClick();
        // The next started intent now belongs to the Kaunas click, because the Vilnius intent was
        // already taken from the shadow.
        GameListActivity none = Robolectric.buildActivity(GameListActivity.class,
                shadowOf(regions).getNextStartedActivity()).setup().get();
        assertEquals("Kaunas", none.getTitle().toString());
        assertEquals(View.VISIBLE, none.findViewById(R.id.noEntriesLabel).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.myviewpager).getVisibility());
    }

    @Test
    public void resultsScreenShowsTheFiguresItIsGiven() throws Exception {
        loadBackendData("en");
        // Game 1 is the backend's Old Town Quest; TIME is in milliseconds and distance in
        // kilometres, judging by the expected texts.
        Intent given = new Intent(context(), GameResultsActivity.class)
                .putExtra("game_id", 1)
                .putExtra(GameResultsActivity.INCORRECT_ANSWERS, 1)
                .putExtra(GameResultsActivity.TIME, 125_000L)
                .putExtra("distance", 2.46);
        GameResultsActivity results = Robolectric.buildActivity(GameResultsActivity.class, given).setup().get();
        assertEquals("Old Town Quest", text(results, R.id.gameName));
        // The total comes from the game's data; correct answers are that total minus
        // INCORRECT_ANSWERS, 2 - 1 = 1.
        assertEquals("2", text(results, R.id.allQuestion));
        assertEquals("1", text(results, R.id.correctQuestions));
        // 2.46 is shown with one decimal, so it rounds to "2.5 km".
        assertEquals("2.5 km", text(results, R.id.distance_to_user));
        // 125_000 ms is 125 s, which is 2 min and 5 s.
        assertEquals("2 min 5 s", text(results, R.id.time));
        // a game kept going for three days and four hours
        given.putExtra(GameResultsActivity.TIME, (3 * 86400 + 4 * 3600) * 1000L);
        // The same intent is reused with only TIME overwritten: 273,600,000 ms is 3 days plus 4
        // hours, and the text keeps just those two units.
        GameResultsActivity days = Robolectric.buildActivity(GameResultsActivity.class, given).setup().get();
        assertEquals("3 d 4 h", text(days, R.id.time));

        // no time and no distance given: both rows are hidden
        GameResultsActivity bare = Robolectric.buildActivity(GameResultsActivity.class,
                new Intent(context(), GameResultsActivity.class).putExtra("game_id", 1)).setup().get();
        // INVISIBLE rather than GONE, so the hidden rows still keep their space in the layout.
        assertEquals(View.INVISIBLE, bare.findViewById(R.id.timeLayout).getVisibility());
        assertEquals(View.INVISIBLE, bare.findViewById(R.id.distanceLayout).getVisibility());
        // With no INCORRECT_ANSWERS extra, every question counts as correct: 2 of 2.
        assertEquals("2", text(bare, R.id.correctQuestions));
    }

    @Test
    public void oneCityGoesStraightToItsGamesAndUnknownIdsClose() {
        // No backend data is loaded here, so this single city is the whole table.
        CityModel only = new CityModel();
        only.setId(7);
        only.setName("Trakai");
        new CityDao().create(only);

        Intent start = GameRegionListActivity.newInstance(context(), true, false);
        assertEquals(GameListActivity.class.getName(), start.getComponent().getClassName());
        // The chosen city's id travels in the "city_id" extra.
        assertEquals(7, start.getIntExtra("city_id", -1));
        GameListActivity games = Robolectric.buildActivity(GameListActivity.class, start).setup().get();
        assertEquals("Trakai", games.getTitle().toString());
        // No games exist in this database, so the empty label shows.
        assertEquals(View.VISIBLE, games.findViewById(R.id.noEntriesLabel).getVisibility());

        // Id 99 matches no stored city; the activity finishes during setup and shows the error
        // toast.
        GameListActivity unknownCity = Robolectric.buildActivity(GameListActivity.class,
                GameListActivity.newInstance(context(), 99)).setup().get();
        assertTrue(unknownCity.isFinishing());
        assertEquals(context().getString(R.string.error_error), ShadowToast.getTextOfLatestToast());

        // Game 99 is not in the database either, and the results screen closes the same way.
        GameResultsActivity unknownGame = Robolectric.buildActivity(GameResultsActivity.class,
                new Intent(context(), GameResultsActivity.class).putExtra("game_id", 99)).setup().get();
        assertTrue(unknownGame.isFinishing());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void layOut(RecyclerView list) {
        // EXACTLY specs force a 1080 x 1920 size whatever the list's layout params say.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
