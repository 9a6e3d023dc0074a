package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's content fragments (POI detail and filter, route detail).
 */
public abstract class TourismFragment extends Fragment {
}
