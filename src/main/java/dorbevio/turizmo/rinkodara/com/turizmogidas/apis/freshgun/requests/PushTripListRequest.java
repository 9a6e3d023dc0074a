/*
 * Body object for the pushTripList call; its public fields are the payload, with
 * delete_missing_trips defaulting to 1 and trips starting empty.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests;

import java.util.ArrayList;
import java.util.List;

public class PushTripListRequest {
    private static final String TAG = "PushTripListRequest";
    public int delete_missing_trips = 1;
    public List<Trip> trips = new ArrayList<>();

    public void loadUserTrips() {

    }

    private class Trip {
        public Integer trip_id;
        public String name;
        public List<Integer> pois;
        public Integer version;
        public String trip_hash;
    }
}
