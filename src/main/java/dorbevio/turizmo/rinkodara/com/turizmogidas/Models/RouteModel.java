package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.location.Location;
import android.net.Uri;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.money.CurrencyAmount;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.CacheController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route with its media ids, surfaces and POI stops. Routes built from the server carry the stops
 * as RoutesPoiModel links (rpList); routes loaded from the database carry the POIs themselves
 * (poiList).
 */
public class RouteModel extends MyObject {

    /**
     * Also used as the provider name of the start Location.
     */
    private static final String TAG = "RouteModel";

    public int routeId;
    public String name;
    public String shareUrl;
    /**
     * Boxed fields with defaults. The reader may set them to null, and the getters map null to 0
     * or "".
     */
    public Integer thumbRate = 0;
    public Integer distance = 0;
    public Double startLat;
    public Double startLng;
    /**
     * Travel time as the server sends it ("time").
     */
    public Integer duration = 0;
    public String travelType;
    public Integer difficulty = 0;
    public String description;
    public Long downloadDataSize = 0L;
    public int gpxResId;
    public int audioResId;
    public int thumbResId;
    /**
     * Assigning this field directly keeps the old cached photos. setPhotoResIds clears them.
     */
    public List<Integer> photosResIds = new ArrayList<>();
    public boolean isCached;
    public Integer userThumbVote = 0;
    /**
     * Position in the server's list, starting at 1.
     */
    public int order;
    /**
     * Null for routes without a price.
     */
    public CurrencyAmount price;
    public Uri purchaseCartLink;
    public Integer cityId = 0;

    /**
     * Share of each surface, keyed by SurfaceType.id.
     */
    private Map<Integer, Double> surfaces = new HashMap<>();
    /**
     * Null until setPoiList. Routes built from the server leave it null.
     */
    private List<PoiModel2> poiList;
    /**
     * Never null, and it only grows through addRP.
     */
    private List<RoutesPoiModel> rpList = new ArrayList<>();

    private MediaModel thumbMedia;
    private MediaModel audioMedia;
    private MediaModel gpxMedia;
    private List<MediaModel> photosMedia;

    public RouteModel() {
    }

    @Override
    public int getId() {
        return routeId;
    }

    public String getName() {
        return name;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getTravelType() {
        return travelType == null ? "" : travelType;
    }

    public int getOrder() {
        return order;
    }

    public Integer getDistance() {
        return distance == null ? 0 : distance;
    }

    public Integer getDuration() {
        return duration == null ? 0 : duration;
    }

    public Integer getDifficulty() {
        return difficulty == null ? 0 : difficulty;
    }

    /**
     * Levels 1, 2 and 3 are easy, moderate and hard; other values give "".
     */
    public String getDifficultyString() {
        // getDifficulty never returns null, so unboxing for the switch cannot throw.
        switch (getDifficulty()) {
            case 1:
                return App.getAppContext().getString(R.string.status_easy);
            case 2:
                return App.getAppContext().getString(R.string.status_moderate);
            case 3:
                return App.getAppContext().getString(R.string.status_hard);
            default:
                return "";
        }
    }

    /**
     * Colour resource of the difficulty label.
     */
    public int getDifficultyColor() {
        // Any value other than 1 or 2, including 0, gets the hard colour, while
        // getDifficultyString gives "" for it.
        switch (getDifficulty()) {
            case 1:
                return R.color.difficulty_easy;
            case 2:
                return R.color.difficulty_moderate;
            default:
                return R.color.difficulty_hard;
        }
    }

    public void setSurface(int surfaceTypeId, Double value) {
        // A null value may be stored; getSurface reads it as 0.
        surfaces.put(surfaceTypeId, value);
    }

    /**
     * A surface with no value counts as 0.
     */
    public double getSurface(int surfaceTypeId) {
        Double value = surfaces.get(surfaceTypeId);
        return value == null ? 0 : value;
    }

    public String getSurfaceStr(int surfaceTypeId) {
        return Utils.getCleanNumber(getSurface(surfaceTypeId)) + "%";
    }

    /**
     * True when at least one surface has a share above 0.
     */
    public boolean isSurfaceInfo() {
        // Only ids listed in SurfaceType are checked; other keys in the map are ignored.
        for (SurfaceType type : SurfaceType.values()) {
            if (getSurface(type.id) > 0) {
                return true;
            }
        }
        return false;
    }

    public Double getStartLat() {
        return startLat == null ? -1 : startLat;
    }

    public Double getStartLng() {
        return startLng == null ? -1 : startLng;
    }

    /**
     * A route without a start point gives a Location at -1, -1.
     */
    public Location getStartLocation() {
        Location location = new Location(TAG);
        location.setLatitude(getStartLat());
        location.setLongitude(getStartLng());
        return location;
    }

    /**
     * Box around the start point and the route's POIs.
     */
    public LatLngBounds getMapboxRouteBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Unlike POIs, a start point at 0, 0 is included; only a -1 on either side leaves it out.
        if (getStartLat() != -1 && getStartLng() != -1) {
            builder.include(new LatLng(getStartLat(), getStartLng()));
        }
        if (getPoiList() != null) {
            for (PoiModel2 poi : getPoiList()) {
                if (poi.isLocation()) {
                    builder.include(poi.getMapboxLatLng());
                }
            }
        }
        // Mapbox's builder needs at least two points, so a route with fewer located points than
        // that cannot form bounds here.
        return builder.build();
    }

    /**
     * Download size as the server gives it, in kilobytes.
     */
    public long getDataSizeKb() {
        return downloadDataSize == null ? 0 : downloadDataSize;
    }

    public Integer getThumbRate() {
        return thumbRate == null ? 0 : thumbRate;
    }

    public void setThumbRate(int thumbRate) {
        this.thumbRate = thumbRate;
    }

    public Integer getUserThumbVote() {
        return userThumbVote == null ? 0 : userThumbVote;
    }

    public void setUserThumbVote(Integer userThumbVote) {
        this.userThumbVote = userThumbVote;
    }

    public boolean isCached() {
        return isCached;
    }

    public void setIsCached(boolean isCached) {
        this.isCached = isCached;
    }

    /**
     * Removes the downloaded files of the route and its POIs and stores the route as not cached.
     */
    public void deleteCache() {
        // The files of the POIs are removed as well. The flag is saved only after removeCache
        // returns.
        new CacheController.Builder(getAllMedia()).build().removeCache();
        setIsCached(false);
        new RouteDao().update(this);
    }

    // ---------- media

    public int getGpxResId() {
        return gpxResId;
    }

    public int getAudioResId() {
        return audioResId;
    }

    public void setPhotoResIds(List<Integer> photoResIds) {
        this.photosResIds = photoResIds;
        this.photosMedia = null;
    }

    public MediaModel getThumbMedia() {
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

    public MediaModel getGpxMedia() {
        if (gpxMedia == null && gpxResId > 0) {
            gpxMedia = MediaModel.byId(gpxResId);
        }
        return gpxMedia;
    }

    public List<MediaModel> getPhotosMedia() {
        if (photosMedia == null) {
            photosMedia = PoiModel2.mediaByIds(photosResIds);
        }
        return photosMedia;
    }

    /**
     * The route's own media: GPX, audio, thumb and photos.
     */
    @Override
    public List<MediaModel> getBelongingMedia() {
        List<MediaModel> mediaList = new ArrayList<>();
        addIfPresent(mediaList, getGpxMedia());
        addIfPresent(mediaList, getAudioMedia());
        addIfPresent(mediaList, getThumbMedia());
        mediaList.addAll(getPhotosMedia());
        return mediaList;
    }

    /**
     * Everything needed to show the route offline: its own media and the media of its POIs.
     */
    @Override
    public List<MediaModel> getAllMedia() {
        // getBelongingMedia builds a new list, so adding to it touches no cache.
        List<MediaModel> mediaList = getBelongingMedia();
        // A route without loaded POIs gives only its own media.
        if (getPoiList() != null) {
            for (PoiModel2 poi : getPoiList()) {
                mediaList.addAll(poi.getAllMedia());
            }
        }
        return mediaList;
    }

    private static void addIfPresent(List<MediaModel> list, MediaModel media) {
        if (media != null) {
            list.add(media);
        }
    }

    // ---------- POIs

    public List<PoiModel2> getPoiList() {
        return poiList;
    }

    /**
     * The list is kept by reference.
     */
    public void setPoiList(List<PoiModel2> poiList) {
        this.poiList = poiList;
    }

    /**
     * Links to POIs as received from the server; empty for routes loaded from the database.
     */
    public List<RoutesPoiModel> getRPList() {
        return rpList;
    }

    public void addRP(Integer poiId, Integer geofenceRadius, int orderNr) {
        // Takes routeId at the time of the call, so set routeId before adding stops.
        rpList.add(new RoutesPoiModel(routeId, poiId, geofenceRadius, orderNr));
    }
}
