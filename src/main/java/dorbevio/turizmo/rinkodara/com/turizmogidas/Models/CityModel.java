/*
 * A city row that loads its photo media lazily from photoResId and reports that one media as both
 * its own media and all its media, or an empty list when it has no photo.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * City (region) row; its photo is the media with id photoResId.
 */
public class CityModel extends MyObject {

    private int cityId;
    private String name;
    private int photoResId;
    private MediaModel photoMedia;

    public CityModel() {
    }

    @Override
    public int getId() {
        return cityId;
    }

    public void setId(int cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPhotoResId() {
        return photoResId;
    }

    public void setPhotosResId(int photoResId) {
        this.photoResId = photoResId;
        // Clears the cached media, so the next getPhotoMedia call loads the new id.
        this.photoMedia = null;
    }

    public MediaModel getPhotoMedia() {
        // Ids of 0 or less mean no photo. If byId gives null, the lookup runs again on each call.
        if (photoMedia == null && photoResId > 0) {
            photoMedia = MediaModel.byId(photoResId);
        }
        return photoMedia;
    }

    @Override
    public List<MediaModel> getAllMedia() {
        return getBelongingMedia();
    }

    @Override
    public List<MediaModel> getBelongingMedia() {
        List<MediaModel> mediaList = new ArrayList<>();
        if (getPhotoMedia() != null) {
            mediaList.add(getPhotoMedia());
        }
        return mediaList;
    }
}
