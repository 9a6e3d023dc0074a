/*
 * Category entry from the poi_categories section, mapped from snake_case JSON names and turned
 * into stored CategoryModel rows.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.CategoryModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CategoryDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;

import java.util.ArrayList;
import java.util.List;

public class CategoryResponse {
    private static final String TAG = "CategoryResponse";

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("thumb_url")
    public String thumbUrl;

    @Expose
    @SerializedName("type")
    public String cat_type;

    @Expose
    @SerializedName("icon_name")
    public String iconName;

    @Expose
    @SerializedName("cat_id")
    public Integer catId;

    /**
     * Registers each thumb URL with MediaDao inside one media transaction opened before the loop,
     * storing the returned id as thumbResId. All categories are created in one batch, and then the
     * media transaction is executed. A missing type becomes "poi". An empty list creates nothing
     * but still opens and executes the transaction.
     */
    public static void saveCatList(List<CategoryResponse> catResponses) {

        List<CategoryModel> categories = new ArrayList<>();

        MediaDao mediaDao = new MediaDao();
        mediaDao.startSingleTransaction();

        for (CategoryResponse r : catResponses) {
            CategoryModel model = new CategoryModel();

            model.setThumbResId(mediaDao.add(r.thumbUrl));
            model.setId(r.catId);
            String type = r.cat_type;
            if (type == null) {
                type = "poi";
            }
            model.setType(type);
            model.setName(r.name);
            model.setIconName(r.iconName);

            categories.add(model);
        }

        new CategoryDao().create(categories);
        mediaDao.executeTransaction();
    }
}
