/*
 * Holds a POI's stored fields and the id lists of its photos, videos and AR attachments. These
 * lists are resolved through MediaDao and ARContentModel the first time a getter asks, and the
 * result is cached in a transient field. Each setter for an id list clears its cache, so the next
 * read reloads it. Coordinates and rates fall back to -1 or 0 in their getters; isLocation,
 * getLocation and the distance methods build on those fallbacks.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.location.Location;

import com.mapbox.mapboxsdk.geometry.LatLng;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Point of interest. Media are kept as media ids (see MediaDao) and loaded on first use. The
 * distance to the user, the place in a route or trip and the in-trips flag are runtime values,
 * not stored.
 */
public class PoiModel2 extends MyObject implements Serializable {

    /**
     * Used as the provider name of each Location that getLocation builds.
     */
    private static final String TAG = "PoiModel2";

    private int poiId;

    /**
     * The fields are public and filled directly by the code that builds the model; only the rate,
     * lat and lon getters add defaults.
     */
    public String shareUrl;
    public int catId;
    public Integer cityId;
    /**
     * Starts at 0, but because the field is public it can be set to null, so getThumbRate and
     * getTripadvisorRate still map null to 0.
     */
    public Integer thumbRate = 0;
    public Float tripadvisorRate = 0f;
    public Integer visitTime;
    public int audioResId;
    public int thumbResId;
    public String name;
    public String description;
    public Double lat;
    public Double lon;
    public Double altitude;
    public String address;
    public String phone;
    public String email;
    public String url;
    public Long downloadDataSize;

    private String catName;
    /**
     * Unlike the rates, its getter passes a null value through unchanged.
     */
    private Integer userThumbVote = 0;
    private List<Integer> photoResIds = new ArrayList<>();
    private List<Integer> videoResIds = new ArrayList<>();
    private List<Integer> arContentIds = new ArrayList<>();

    /**
     * -1 until a user location is known.
     */
    private Float distanceToUser = -1f;
    /**
     * Null until setGeofenceRadiusInRoute is called; getGeofenceRadius reports that as 0.
     */
    private Integer geofenceRadius;
    private int sequenceInList;
    private boolean isUserInTrips;

    /**
     * Java serialization skips these transient caches, so a deserialized POI starts with null
     * caches and reloads from the id lists on first access.
     */
    private transient MediaModel thumbMedia;
    private transient MediaModel audioMedia;
    private transient List<MediaModel> photoMediaList;
    private transient List<MediaModel> videoMediaList;
    private transient List<ARContentModel> arContentList;

    public PoiModel2() {
    }

    @Override
    public int getId() {
        return poiId;
    }

    public void setId(int poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public Integer getCityId() {
        return cityId;
    }

    public Integer getVisitTime() {
        return visitTime;
    }

    public Long getDownloadDataSize() {
        return downloadDataSize;
    }

    public int getAudioResId() {
        return audioResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public Integer getThumbRate() {
        return thumbRate == null ? 0 : thumbRate;
    }

    public Float getTripadvisorRate() {
        return tripadvisorRate == null ? 0f : tripadvisorRate;
    }

    public Integer getUserThumbVote() {
        return userThumbVote;
    }

    public void setUserThumbVote(Integer userThumbVote) {
        this.userThumbVote = userThumbVote;
    }

    // ---------- location

    /**
     * -1 when the POI has no latitude.
     */
    public Double getLat() {
        // For example, a null lat gives -1, and isLocation then reports false.
        return lat == null ? -1 : lat;
    }

    /**
     * -1 when the POI has no longitude.
     */
    public Double getLon() {
        return lon == null ? -1 : lon;
    }

    public Double getAltitude() {
        return altitude;
    }

    /**
     * True when the POI has coordinates (neither missing, -1 nor 0,0).
     */
    public boolean isLocation() {
        // Because -1 is the fallback, a POI at exactly latitude -1 or longitude -1 also counts as
        // having no location. The pair 0,0 is treated as unset too.
        return getLat() != -1 && getLon() != -1 && !(getLat() == 0 && getLon() == 0);
    }

    public Location getLocation() {
        Location location = new Location(TAG);
        location.setLatitude(getLat());
        location.setLongitude(getLon());
        // Altitude is set only when it is known, so a Location without one keeps hasAltitude()
        // false.
        if (altitude != null) {
            location.setAltitude(altitude);
        }
        return location;
    }

    /**
     * There is no isLocation check here, so a POI without coordinates gives LatLng(-1, -1);
     * RouteModel.getMapboxRouteBounds checks isLocation before calling this.
     */
    public LatLng getMapboxLatLng() {
        return new LatLng(getLat(), getLon());
    }

    /**
     * Last distance computed by getDistanceToUser(Location), in metres; -1 when unknown.
     */
    public Float getDistanceToUser() {
        return distanceToUser;
    }

    /**
     * Computes and keeps the distance from the given user location; stays -1 when either side
     * has no position.
     */
    public Float getDistanceToUser(Location userLocation) {
        if (userLocation == null || !isLocation()) {
            distanceToUser = -1f;
        } else {
            // distanceTo gives metres, and the value is kept for the no-argument
            // getDistanceToUser.
            distanceToUser = userLocation.distanceTo(getLocation());
        }
        return distanceToUser;
    }

    // ---------- route / trip context

    /**
     * Geofence radius of this POI in the route it was loaded for; 0 when not loaded for a route.
     */
    public Integer getGeofenceRadius() {
        return geofenceRadius == null ? 0 : geofenceRadius;
    }

    public void setGeofenceRadiusInRoute(int geofenceRadius) {
        this.geofenceRadius = geofenceRadius;
    }

    public int getSequenceInList() {
        return sequenceInList;
    }

    public void setSequenceInList(int sequenceInList) {
        this.sequenceInList = sequenceInList;
    }

    public void setIsUserInTrips(boolean isUserInTrips) {
        this.isUserInTrips = isUserInTrips;
    }

    // ---------- media

    public List<Integer> getPhotoResIds() {
        return photoResIds;
    }

    public void setPhotoResIds(List<Integer> photoResIds) {
        // Clearing the cache makes the next getPhotoMediaList load the new ids. The list is stored
        // as passed, so later changes to it are missed once the cache is filled.
        this.photoResIds = photoResIds;
        this.photoMediaList = null;
    }

    public List<Integer> getVideoResIds() {
        return videoResIds;
    }

    public void setVideoResIds(List<Integer> videoResIds) {
        this.videoResIds = videoResIds;
        this.videoMediaList = null;
    }

    public List<Integer> getArContentIds() {
        return arContentIds;
    }

    public void setArContentIds(List<Integer> arContentIds) {
        this.arContentIds = arContentIds;
        this.arContentList = null;
    }

    public MediaModel getThumbMedia() {
        // Ids of 0 or less mean none. A null result from byId is not cached, so the lookup runs
        // again on each call.
        if (thumbMedia == null && thumbResId > 0) {
            thumbMedia = MediaModel.byId(thumbResId);
        }
        return thumbMedia;
    }

    public MediaModel getAudioMedia() {
        if (audioMedia == null && audioResId > 0) {
            audioMedia = MediaModel.byId(audioResId);
        }
        return audioMedia;
    }

    public List<MediaModel> getPhotoMediaList() {
        // An empty result is cached too, so MediaDao is not asked again until setPhotoResIds is
        // called.
        if (photoMediaList == null) {
            photoMediaList = mediaByIds(photoResIds);
        }
        return photoMediaList;
    }

    public List<MediaModel> getVideoMediaList() {
        if (videoMediaList == null) {
            videoMediaList = mediaByIds(videoResIds);
        }
        return videoMediaList;
    }

    /**
     * The first plain (not 360) photo, or the thumb when there is none.
     */
    public MediaModel getFeaturedFotoMedia() {
        // For example, photos [360, A, B] give A. If every photo is 360 the thumb is returned,
        // which may be null.
        for (MediaModel photo : getPhotoMediaList()) {
            if (!photo.is360()) {
                return photo;
            }
        }
        return getThumbMedia();
    }

    public List<ARContentModel> getARContentList() {
        if (arContentList == null) {
            arContentList = ARContentModel.getByIds(arContentIds);
        }
        return arContentList;
    }

    @Override
    public List<MediaModel> getAllMedia() {
        return getBelongingMedia();
    }

    /**
     * Thumb, audio, photos, videos and the media of the AR attachments.
     */
    @Override
    public List<MediaModel> getBelongingMedia() {
        // The order is thumb, audio, photos, videos, then AR media. Nothing is removed as a
        // duplicate, so a media id used in two places appears twice.
        List<MediaModel> mediaList = new ArrayList<>();
        if (getThumbMedia() != null) {
            mediaList.add(getThumbMedia());
        }
        if (getAudioMedia() != null) {
            mediaList.add(getAudioMedia());
        }
        mediaList.addAll(getPhotoMediaList());
        mediaList.addAll(getVideoMediaList());
        // AR attachments without a media id, or whose media is not found, add nothing.
        for (ARContentModel arContent : getARContentList()) {
            if (arContent.getMedia() != null) {
                mediaList.add(arContent.getMedia());
            }
        }
        return mediaList;
    }

    /**
     * Package-private so RouteModel can share it for its photos. It copies the ids into the int[]
     * that MediaDao.getByIds takes, and a null element in ids throws on unboxing.
     */
    static List<MediaModel> mediaByIds(List<Integer> ids) {
        List<MediaModel> result = new ArrayList<>();
        // A null or empty list returns an empty list without calling the DAO.
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        int[] idArray = new int[ids.size()];
        for (int i = 0; i < idArray.length; i++) {
            idArray[i] = ids.get(i);
        }
        result.addAll(new MediaDao().getByIds(idArray));
        return result;
    }
}
