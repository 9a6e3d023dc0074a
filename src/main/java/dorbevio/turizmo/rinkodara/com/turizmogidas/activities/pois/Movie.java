package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois;

/**
 * Row item of MovieAdapter; only the name is shown.
 */
public class Movie {

    /**
     * Set once in the constructor; there is no setter, so a row's name never changes.
     */
    private String name;

    public Movie(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
