package dorbevio.turizmo.rinkodara.com.turizmogidas;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class DataSyncTest extends AppTestBase {

    @Test
    public void backendAnswersAreStoredAndReadBackThroughTheDaos() throws Exception {
        loadBackendData("en");

        List<String> cities = new ArrayList<>();
        for (CityModel city : new CityDao().getAll()) cities.add(city.getName());
        assertEquals(List.of("Vilnius", "Kaunas", "Trakai"), cities);

        List<String> categories = new ArrayList<>();
        for (CategoryModel cat : new CategoryDao().getAll()) categories.add(cat.getName());
        assertEquals(List.of("Sights", "Museums", "Nature", "Food", "Lodging"), categories);

        List<RouteModel> routes = new RouteDao().getOrderedByServer(10);
        assertEquals(3, routes.size());
        RouteModel paid = routes.get(2);
        assertEquals("Castle Audio Tour", paid.getName());
        List<Integer> stops = new ArrayList<>();
        for (PoiModel2 poi : paid.getPoiList()) stops.add(poi.getId());
        assertEquals(List.of(2, 6, 1), stops);

        List<PoiModel2> pois = new PoiDao().getAll();
        assertEquals(6, pois.size());
        assertEquals("Old Town Square", new PoiDao().get(1).getName());
        // Its AR block is stored and linked to the POI
        assertEquals(1, new PoiDao().get(1).getARContentList().size());

        // The requests are logged without the authToken and without the bodies
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("OkHttp")) {
            assertFalse(log.msg, log.msg.contains("authToken") || log.msg.contains("error_code"));
        }
    }

    @Test
    public void answersWithoutDataOrPoiListOrWithAnEmptyQuizOptionAreStored() {
        BaseResponse noData = new GsonBuilder().registerTypeAdapter(BaseResponse.class,
                RetrofitSingleton.getInstance().new RouteTypeAdapter()).create()
                .fromJson("{\"error_code\": 0, \"error_description\": \"\", \"data\": null}", BaseResponse.class);
        assertNull(noData.routes);

        new Gson().fromJson("{\"routes\": [{\"route_id\": 7, \"name\": \"No stops\"}], \"games\": [{\"game_id\": 5,"
                + " \"tasks\": [{\"order_nr\": 1, \"type\": \"quiz\", \"answer\": {\"type\": \"text\","
                + " \"correct_option\": 2, \"options\": [\"River Hill\", \"\", \"Castle Hill\"]}}]}]}", BaseResponse.class).save();
        assertEquals("No stops", new RouteDao().get(7).getName());
        GameQuestionModel quiz = new GameDao().getByIds(new int[]{5}).get(0).getQuestions().get(0);
        assertEquals("Castle Hill", quiz.getOptions().get(quiz.getCorrectOption()));
    }

    @Test
    public void poiListUpToDateOnSecondUpdateKeepsStoredPois() throws Exception {
        loadBackendData("en");
        long firstSync = App.user.getDbTimestamp();

        final int[] status = {0};
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context()).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context c, android.content.Intent i) {
                        status[0] = i.getIntExtra("update_status", 3);
                    }
                }, new android.content.IntentFilter("update_processed"));
        runStartedService(dorbevio.turizmo.rinkodara.com.turizmogidas.servises.DataUpdateService
                .newInstance("en", firstSync));
        await(() -> status[0] != 0);

        assertEquals(1, status[0]);
        assertEquals(6, new PoiDao().getAll().size());
    }
}
