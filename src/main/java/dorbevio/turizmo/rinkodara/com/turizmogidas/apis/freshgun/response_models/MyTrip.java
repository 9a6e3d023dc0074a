/*
 * Trip entry in a response's trips list, with trip_id and gpx_url mapped from snake_case JSON
 * names; save does not store it.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyTrip {
    private static final String TAG = "PushTripListRequest";
    @SerializedName("trip_id")
    public Integer tripId;
    public String name;
    public List<Integer> pois;
    public Integer version;

    @SerializedName("gpx_url")
    public String gpxUrl;
}
