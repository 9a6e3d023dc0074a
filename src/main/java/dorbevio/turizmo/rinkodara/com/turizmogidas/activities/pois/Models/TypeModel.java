/*
 * Represents one POI type key together with the categories CategoryDao stores under it. Static
 * helpers build a list of types from key strings and look up a type's display title from a string
 * resource named "poi_type_" plus the key. getPoiCats queries the DAO on every call, while the id
 * list is cached on first use.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CategoryDao;

import java.util.ArrayList;
import java.util.List;

// POI category type: groups POI categories under a type key.
public class TypeModel {

    private static final String TAG = TypeModel.class.getSimpleName();
    private ArrayList<Integer> catIds;
    private List<CategoryModel> cats;
    private CategoryDao cDao = new CategoryDao();
    private final String typeKey;


    public TypeModel(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getKey() {
        return typeKey;
    }

    public List<CategoryModel> getPoiCats() {
        return cDao.getByType(typeKey);
    }

    /**
     * The ids are collected once and the same list instance is returned afterwards, so later
     * changes in the DAO are not reflected.
     */
    public ArrayList<Integer> getPoiCatIDs() {
        Log.d(TAG, "getPoiCatIDs()");
        if(catIds != null)
            return catIds;

        catIds = new ArrayList<>();
        for (CategoryModel item: getPoiCats()) {
            catIds.add(item.getId());
        }
        return catIds;
    }

    private boolean hasCats() {
        return getPoiCats().size() > 0;
    }

    /**
     * With skipEmpty true, keys with no categories are dropped. With false, every key is kept in
     * input order. Either way, each key costs one DAO query through hasCats.
     */
    public static List<TypeModel> fromStringArray(String[] keys, boolean skipEmpty) {
        Log.d(TAG, "fromStringArray(): " + keys.length);
        List<TypeModel> list = new ArrayList<>();
        for (String key: keys) {
            TypeModel model = new TypeModel(key);
            if(model.hasCats() || !skipEmpty) // skip empty types.
                list.add(model);
        }
        return list;
    }

    /**
     * Returns "" when the context or key is null or the lookup fails. For example, key "museum"
     * resolves the string resource poi_type_museum. An unknown name gives id 0, getString then
     * throws, and the catch leaves the title empty.
     */
    public static String getTypeTitle(Context c, String catKey) {
        Log.d(TAG, "getTypeTitle() for key: " + catKey);
        String title = "";
        if(c == null || catKey == null)
            return title;
        try {
            String keyName = "poi_type_" + catKey;
            Resources res = c.getResources();
            int resId = res.getIdentifier(keyName, "string", c.getPackageName());
            title = c.getString(resId);
        } catch (Exception e) {
            Log.e(TAG,"Can't get title for category type " + catKey);
            e.printStackTrace();
        }
        return title;
    }
}
