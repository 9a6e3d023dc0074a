/*
 * Turns a distance in meters into a number followed by "m" or "km", rounded by Utils.toPrecision
 * with a chosen precision and optional rounding to halves. The settings live on the instance, and
 * getString builds a new instance for each call.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

public class PrettyDistance {

    /**
     * resStr and resNumber are overwritten by each get call.
     */
    private String resStr;
    private Double resNumber;

    private static final String TAG = PrettyDistance.class.getSimpleName();

    private String strShortMeters = "m";
    private String strShortKm = "km";
    private boolean roundToHalf = false;
    private int precission = 2;

    public String get(long metersInt) {
        // Zero or negative distances give "--". Below 1000 the value stays in meters. From 1000 up
        // it is divided, so 1500 becomes 1.5 with unit km, which is then rounded to the precision
        // (2 by default).
        if (metersInt <= 0) return "--";
        if (metersInt < 1000) {
            resNumber = (double)metersInt;
            resStr = strShortMeters;
        } else {
            resNumber = metersInt / 1000.0;
            resStr = strShortKm;
        }
        resNumber = Utils.toPrecision(resNumber, getPrecission(), isRoundToHalf());
        String res = "";
        res += Utils.getCleanNumber(resNumber) + " ";
        res += resStr;
        return res;
    }

    // A shortcut when 'meters' is a double number
    public String get(double meters) {
        // The cast truncates, so 999.9 becomes 999 meters, and 0.7 becomes 0, which gives "--".
        return get((long)meters);
    }

    public void setNumberTag(String tag, String numberTag) {
    }

    public void setRoundToHalf(boolean roundToHalf) {
        this.roundToHalf = roundToHalf;

    }

    public boolean isRoundToHalf() {
        return roundToHalf;
    }

    public void setPrecission(int precission) {
        this.precission = precission;
    }

    public int getPrecission() {
        return precission;
    }

    public static String getString(double meters, int precision, boolean roundToHalf) {
        PrettyDistance pd = new PrettyDistance();
        pd.setRoundToHalf(roundToHalf);
        pd.setPrecission(precision);
        return pd.get(meters);
    }


}
