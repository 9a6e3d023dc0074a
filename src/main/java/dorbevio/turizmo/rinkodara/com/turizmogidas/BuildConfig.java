package dorbevio.turizmo.rinkodara.com.turizmogidas;

/**
 * Build settings of this flavor, written by hand since no Gradle build generates them here.
 */
public final class BuildConfig {
    /** Languages this build offers; each must be a key of FlavorConfigBase.AVAILABLE_LANGS. */
    public static final String[] LANGS = {"en", "lt"};

    /** POI types shown in this build (a subset of ALL_POI_TYPES). */
    public static final String[] POI_TYPES = {"poi", "accommodation", "feeding", "excursions", "leisure", "education"};

    /** Every POI type; each needs a drawer menu item with id "poi_" + type. */
    public static final String[] ALL_POI_TYPES = {"poi", "accommodation", "feeding", "excursions", "leisure", "education"};

    private BuildConfig() {
    }
}
