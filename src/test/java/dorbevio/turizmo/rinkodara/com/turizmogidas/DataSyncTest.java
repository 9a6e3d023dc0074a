/*
 * Runs the app's data update against the test backend and checks the outcome through the DAOs: a
 * first full load, answers that lack parts, a second update with nothing new, a change of
 * language, and a run where one list fails and the next run fetches it. The base class empties the
 * database before each test, so the tests that need stored data load it first. update() waits for
 * the status the service broadcasts, so a test can compare it with STATUS_ALREADY_UPTODATE,
 * STATUS_UPDATED or STATUS_FAILED.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.CityModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameQuestionModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.CategoryModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.RetrofitSingleton;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.BaseResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CategoryDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CityDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.GameDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.DataUpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class DataSyncTest extends AppTestBase {

    @Test
    public void backendAnswersAreStoredAndReadBackThroughTheDaos() throws Exception {
        // loadBackendData returns only once the stored db timestamp is above zero, so everything
        // asserted below has already been written.
        loadBackendData("en");

        List<String> cities = new ArrayList<>();
        for (CityModel city : new CityDao().getAll()) cities.add(city.getName());
        // assertEquals on lists compares element by element, so this checks the order getAll
        // returns as well as the names.
        assertEquals(List.of("Vilnius", "Kaunas", "Trakai"), cities);

        List<String> categories = new ArrayList<>();
        for (CategoryModel cat : new CategoryDao().getAll()) categories.add(cat.getName());
        assertEquals(List.of("Sights", "Museums", "Nature", "Food", "Lodging"), categories);

        // A limit of 10 is above the three routes, so all of them come back, and the third in
        // server order is checked.
        List<RouteModel> routes = new RouteDao().getOrderedByServer(10);
        assertEquals(3, routes.size());
        RouteModel paid = routes.get(2);
        assertEquals("Castle Audio Tour", paid.getName());
        List<Integer> stops = new ArrayList<>();
        for (PoiModel2 poi : paid.getPoiList()) stops.add(poi.getId());
        // Stops come back in route order rather than by id, here 2, 6, 1.
        assertEquals(List.of(2, 6, 1), stops);

        List<PoiModel2> pois = new PoiDao().getAll();
        assertEquals(6, pois.size());
        assertEquals("Old Town Square", new PoiDao().get(1).getName());
        // Its AR block is stored and linked to the POI
        assertEquals(1, new PoiDao().get(1).getARContentList().size());

        // The requests are logged without the authToken and without the bodies
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("OkHttp")) {
            // error_code is a field of the answer body, so its absence from every OkHttp log line
            // shows that bodies are not logged.
            assertFalse(log.msg, log.msg.contains("authToken") || log.msg.contains("error_code"));
        }
    }

    @Test
    public void answersWithoutDataOrPoiListOrWithAnEmptyQuizOptionAreStored() {
        // BaseResponseTypeAdapter is an inner class, so it is created through the
        // RetrofitSingleton instance. Given an answer whose data is null, it must return a
        // response with null routes rather than fail.
        BaseResponse noData = new GsonBuilder().registerTypeAdapter(BaseResponse.class,
                RetrofitSingleton.getInstance().new BaseResponseTypeAdapter()).create()
                .fromJson("{\"error_code\": 0, \"error_description\": \"\", \"data\": null}", BaseResponse.class);
        assertNull(noData.routes);

        // The JSON here is already the data part, so plain Gson parses it. save() must store a
        // route without a POI list and a quiz whose options include an empty string.
        new Gson().fromJson("{\"routes\": [{\"route_id\": 7, \"name\": \"No stops\"}], \"games\": [{\"game_id\": 5,"
                + " \"tasks\": [{\"order_nr\": 1, \"type\": \"quiz\", \"answer\": {\"type\": \"text\","
                + " \"correct_option\": 2, \"options\": [\"River Hill\", \"\", \"Castle Hill\"]}}]}]}", BaseResponse.class).save();
        assertEquals("No stops", new RouteDao().get(7).getName());
        GameQuestionModel quiz = new GameDao().getByIds(new int[]{5}).get(0).getQuestions().get(0);
        // correct_option 2 counts from zero and picks "Castle Hill". The empty option at index 1
        // must be kept, or index 2 would fall outside the list.
        assertEquals("Castle Hill", quiz.getOptions().get(quiz.getCorrectOption()));
    }

    /** Runs the data update as the app starts it and returns the status it broadcasts. */
    private static int update(String lang, long timestamp) throws Exception {
        // A one-element array lets the anonymous receiver write a value this method reads. Zero
        // means no status yet, so the await below waits for a broadcast.
        final int[] status = {0};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                status[0] = i.getIntExtra(DataUpdateService.BUNDLE_UPDATE_STATUS, 0);
            }
        };
        // The receiver is registered before the service runs, so its broadcast is not missed.
        LocalBroadcastManager.getInstance(context()).registerReceiver(receiver,
                new IntentFilter(DataUpdateService.ACTION_UPDATE_PROCESSED));
        runStartedService(DataUpdateService.newInstance(lang, timestamp));
        await(() -> status[0] != 0);
        LocalBroadcastManager.getInstance(context()).unregisterReceiver(receiver);
        return status[0];
    }

    @Test
    public void poiListUpToDateOnSecondUpdateKeepsStoredPois() throws Exception {
        loadBackendData("en");

        // Passing the stored timestamp, the update reports nothing new and the six POIs stay in
        // place.
        assertEquals(DataUpdateService.STATUS_ALREADY_UPTODATE, update("en", App.user.getDbTimestamp()));
        assertEquals(6, new PoiDao().getAll().size());
    }

    @Test
    public void anotherLanguageAfterASyncLoadsAllItsData() throws Exception {
        loadBackendData("en");

        // With the same timestamp but another language, the update still runs fully and replaces
        // the names with the Lithuanian ones.
        assertEquals(DataUpdateService.STATUS_UPDATED, update("lt", App.user.getDbTimestamp()));
        assertEquals(6, new PoiDao().getAll().size());
        assertEquals("Senamiesčio aikštė", new PoiDao().get(1).getName());
    }

    @Test
    public void oneFailedListFailsTheUpdateAndTheNextOneFetchesIt() throws Exception {
        // the backend stand-in answers the POI list with a server error
        Field field = BackendServer.class.getDeclaredField("server");
        // The backend's HttpServer sits in a private field, reached through reflection so a
        // context can be added for the POI list path.
        field.setAccessible(true);
        HttpServer server = (HttpServer) field.get(backend);
        server.createContext("/function-getPoiList/", exchange -> {
            // A 503 with length -1 sends no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        try {
            assertEquals(DataUpdateService.STATUS_FAILED, update("en", 0));
        } finally {
            // This runs even when the assert fails, so later tests on the shared static backend
            // get normal POI answers.
            server.removeContext("/function-getPoiList/");
        }
        // The failed update leaves the stored timestamp at 0, so the next run asks for all the
        // data again.
        assertEquals(0, App.user.getDbTimestamp());

        assertEquals(DataUpdateService.STATUS_UPDATED, update("en", App.user.getDbTimestamp()));
        assertEquals(6, new PoiDao().getAll().size());
    }
}
