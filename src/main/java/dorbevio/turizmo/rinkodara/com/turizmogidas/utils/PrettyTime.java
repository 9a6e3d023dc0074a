/*
 * Formats a duration in seconds as text built from number-and-unit pairs, with unit labels taken
 * from app string resources. getDurationString splits the time into days, hours, minutes and
 * seconds. Depending on the format chosen with setFormat, it either lists every non-zero part or
 * picks one rounded unit. An instance keeps its format and half-rounding settings between calls.
 * The unit labels are static and reloaded by every constructor, so the app context must be ready
 * before the first instance is made.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.content.Context;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

import java.util.ArrayList;
import java.util.List;

public class PrettyTime {

    private static final String TAG = PrettyTime.class.getName();

    public static final int SHORT_FORMAT = 1;
    public static final int FULL_FORMAT = 2;

    private static final int SECS_10MIN = 600;
    private static final int SECS_30MIN = 1800;
    private static final int SECS_1HOUR = 3600;
    private static final int SECS_1DAY = 86400;

    private static final int SECS_1MIN = 60;
    /**
     * Shared by all instances and refilled from resources by each constructor.
     */
    private static String strShortMins;
    private static String strShortHours;
    private static String strShortDays;
    private static String strShortSecs;

    private Context context = App.getAppContext();
    /**
     * Rebuilt by each getDurationString call.
     */
    private List<Pair> timePairs;
    private int formatType = SHORT_FORMAT;
    private String numberTag = "";
    private boolean roundToHalf = false;


    public PrettyTime() {
        Log.d(TAG, "PrettyTime()");
        strShortMins = App.getAppContext().getString(R.string.time_short_minutes);
        strShortHours = App.getAppContext().getString(R.string.time_short_hours);
        strShortDays = App.getAppContext().getString(R.string.time_short_days);
        strShortSecs = App.getAppContext().getString(R.string.time_short_seconds);
    }

    /**
     * An inner class rather than a static one, so the Double constructor can read the owning
     * instance's roundToHalf and round the number to halves when that is set.
     */
    public class Pair {
        private final String number;
        private final String unit;

        Pair(String number, String unit) {
            this.number = number;
            this.unit=unit;
        }

        Pair(Double number, String unit) {
            Double n = roundToHalf ? Utils.roundToHalf(number) : number;
            this.number = Utils.getCleanNumber(n);
            this.unit=unit;
        }

        Pair(Integer n, String unit) {
            this.number = Utils.getCleanNumber(n.intValue());
            this.unit=unit;
        }

        public String getNumber() {
            return number;
        }

        public String getUnit() {
            return unit;
        }
    }

    public String getDurationString(long secs) {
        return getDurationString((double) secs);
    }

    public String getDurationString(double secs) {
        // Zero, negative values and values above this bound give "--".
        if (secs <= 0 || secs > 9.223372036854675E18) return "--";

        timePairs = new ArrayList<>();

        int secAmount = (int)(secs % SECS_1MIN);
        int minAmount = (int)((secs % SECS_1HOUR) / SECS_1MIN);
        // Worked example for secs = 93784: secAmount = 93784 % 60 = 4; minAmount = (93784 % 3600)
        // / 60 = 184 / 60 = 3; hourAmount = (93784 % 86400) / 3600 = 7384 / 3600 = 2. The int
        // casts drop fractions, so 59.9 seconds counts as 59.
        int hourAmount = (int)((secs % SECS_1DAY) / SECS_1HOUR);
        // Whole days, counted in tenths of a day first; hours, minutes and seconds above are the
        // rest.
        long _dayAmount = (long)(secs * 10 / SECS_1DAY);
        // For 93784, _dayAmount = 937840 / 86400 = 10 tenths, so dayAmount = 1.
        int dayAmount = (int)(_dayAmount / 10);

        switch (formatType) {
            // Long format
            case FULL_FORMAT:
                // Parts equal to zero are left out, so 3600 gives only an hours pair, while 93784
                // gives days, hours, minutes and seconds.
                if (dayAmount > 0) timePairs.add(new Pair(dayAmount, strShortDays));
                if (hourAmount > 0) timePairs.add(new Pair(hourAmount, strShortHours));
                if (minAmount > 0) timePairs.add(new Pair(minAmount, strShortMins));
                if (secAmount > 0 ) timePairs.add(new Pair(secAmount, strShortSecs));
                break;
            // Short format
            case SHORT_FORMAT:
                if (secs < SECS_10MIN) {
                    // Anything under 600 seconds, such as 300, gets this fixed text instead of a
                    // number.
                    timePairs.add(new Pair("< 10", strShortMins));
                } else if (secs < SECS_1HOUR) {
                    // Whole minutes only, so 1500 seconds gives 25 and 3599 gives 59.
                    timePairs.add(new Pair(minAmount, strShortMins));
                } else if (secs < SECS_1DAY) {
                    // Hours to two decimals, so 5400 seconds gives 1.5. With roundToHalf set, the
                    // Pair constructor also applies Utils.roundToHalf.
                    double hours = Utils.toPrecision(secs / SECS_1HOUR, 2, roundToHalf);
                    timePairs.add(new Pair(hours, strShortHours));
                } else {
                    // From 86400 seconds up, days are rounded the same way, so 129600 seconds
                    // gives 1.5.
                    double days = Utils.toPrecision(secs / SECS_1DAY, 2, roundToHalf);
                    timePairs.add(new Pair(days, strShortDays));
                }

                break;
            default:
                Log.d(TAG, "BAD TIME SPECIFIED: " + secs);
                return null;
        }

        String resultString = "";
        // Joins the pairs as "number unit", with single spaces between them.
        for (Pair t:timePairs) {
            if (!resultString.equals("")) resultString += " ";
            resultString += t.getNumber() + " " + t.getUnit();
        }
        Log.d(TAG, "getDurationString() input: " + secs + " seconds. Result: " + resultString);
        return resultString;
    }

    public void setRoundToHalf(boolean roundToHalf) {
        this.roundToHalf = roundToHalf;
    }

    public void setFormat(int format) {
        // Values other than SHORT_FORMAT and FULL_FORMAT are logged and ignored, so the previous
        // format stays.
        if (format < SHORT_FORMAT || format > FULL_FORMAT) {
            Log.d(TAG, "ERROR, bad format requested");
            return;
        }

        formatType = format;
    }
}
