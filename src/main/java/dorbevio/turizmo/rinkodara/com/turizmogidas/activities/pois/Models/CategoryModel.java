/*
 * Holds one POI category: its id, name, type key, icon name, check state and a thumbnail media id,
 * with Gson mapping the id from "category_id". Thumbnail media are looked up through MediaDao by
 * thumbResId, both as a one-item media list and as a URL that is resolved once and then cached.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyObject;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;

import java.util.ArrayList;
import java.util.List;

public class CategoryModel  extends MyObject  {
    private static String TAG = "CategoryModel";
    /**
     * Read from the "category_id" JSON key; getId unboxes it, so it must be set by setId or by
     * Gson before getId is called.
     */
    @SerializedName("category_id")
    @Expose
    private Integer catId;
    @Expose
    private String name;
    /**
     * Backing field for setType and getType.
     */
    private String catKey;
    private String iconName;
    /**
     * Starts true, and only the id constructor or setNewRecord clears it.
     */
    private boolean isNewRecord = true;
    private boolean isChecked = false;
    // objekto thumb explicitly nurodytas:
    private int thumbResId;  // media id is MediaDao

    private String thumbUrl = "http://demo.example/data/tourism_objects/list-widget/kar0.JPG";
    private String thumbAnyUrl;

    public CategoryModel() {

    }

    /**
     * Unlike the no-argument constructor, this marks the instance as an existing record.
     */
    public CategoryModel(int id) {
        setId(id);
        isNewRecord = false;
    }

    @Override
    public int getId() {
        // Unboxing here requires catId to be set first.
        return catId;
    }

    @Override
    public List<MediaModel> getAllMedia() {
        // Delegates, so the result holds exactly the thumbnail entry.
        return getBelongingMedia();
    }

    @Override
    public List<MediaModel> getBelongingMedia() {
        MediaDao mediaDao = new MediaDao();
        List<MediaModel> mediaList = new ArrayList<>();

            // The list always gets exactly one element: whatever MediaDao.get returns for
            // thumbResId.
            mediaList.add(mediaDao.get(getThumbResId()));



        return mediaList;
    }

    public void setId(int catId) {
        this.catId = catId;
    }

    public String getName() {
        return name;
    }

    public void setName(String catName) {
        this.name = catName;
    }

    public void setThumbResId(int medId) {
        this.thumbResId = medId;
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public int getThumbResId() {
        return this.thumbResId;
    }

    public String getThumbAnyUrl() {
        MediaDao mediaDao = new MediaDao();
        Log.d(TAG, "getThumbAnyUrl of catId=" + getId() + ", resId=" + getThumbResId());

        // The lookup runs only while no URL is cached and thumbResId is positive. For example,
        // resId 0 returns null without a query. A missing media row leaves the cache null, so the
        // next call queries again.
        if(this.thumbAnyUrl == null && getThumbResId() > 0) {
            MediaModel m = mediaDao.get(getThumbResId());
            if(m != null) this.thumbAnyUrl = m.getAnyUrl();
            else Log.e(TAG, "thumb resId=" + getThumbResId() + " not found");
        }
        Log.d(TAG, "getThumbAnyUrl return: " + this.thumbAnyUrl);
        return this.thumbAnyUrl;
    }

    public void setIsChecked(boolean check) {
        this.isChecked = check;
    }
    public boolean isChecked() {
        return isChecked;
    }
    public String getIconName(){
        return iconName;
    }

    public void setIconName(String iconName){
        this.iconName = iconName;
    }

    /**
     * Stores the type key in catKey, and getType returns it unchanged.
     */
    public void setType(String type) {
        this.catKey = type;
    }

    public String getType() {
        return this.catKey;
    }
}
