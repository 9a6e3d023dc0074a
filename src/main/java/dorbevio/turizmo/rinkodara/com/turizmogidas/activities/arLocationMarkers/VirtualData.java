package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers;

import android.location.Location;

/**
 * One point shown in the AR view: the POI id, its name, thumbnail URL, position and distance to
 * the user in metres at the time the list was built.
 */
public class VirtualData {
    private final int id;
    private final String name;
    private final String thumbUrl;
    private final Location location;
    /**
     * Whole metres, fixed when the object is built. It does not follow the user as they move, so
     * work it out again from the location when a current value is needed.
     */
    private final int distance;

    public VirtualData(int id, String name, String thumbUrl, Location location, int distance) {
        this.id = id;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.location = location;
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbAnyUrl() {
        return thumbUrl;
    }

    public Location getLocation() {
        return location;
    }

    public int getDistance() {
        return distance;
    }
}
