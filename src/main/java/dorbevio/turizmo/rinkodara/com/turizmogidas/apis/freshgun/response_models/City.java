/*
 * City entry from the cities section, stored as CityModel rows by BaseResponse.save.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.CityModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CityDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;

import java.util.ArrayList;
import java.util.List;

public class City {
    private static final String TAG = "City";

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("photo_url")
    public String photoUrl;

    @Expose
    @SerializedName("city_id")
    private Integer cityId;

    /**
     * Package-private, so only classes in this package can call it. Each photo URL is registered
     * in one MediaDao transaction and its returned id becomes photosResId; the cities are created
     * in one batch before that transaction is executed.
     */
    static void saveCitiesList(List<City> responses) {
        List<CityModel> cities = new ArrayList<>();
        MediaDao mediaDao = new MediaDao();

        mediaDao.startSingleTransaction();
        for(City res : responses) {
            CityModel city = new CityModel();
            city.setId(res.cityId);
            city.setName(res.name);
            city.setPhotosResId(mediaDao.add(res.photoUrl));
            cities.add(city);
        }

        new CityDao().create(cities);
        mediaDao.executeTransaction();
    }
}
