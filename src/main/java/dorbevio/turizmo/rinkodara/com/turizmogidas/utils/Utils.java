package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.TravelType;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared across the app.
 */
public class Utils {
    public static Context getContext() {
        return App.getAppContext();
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static int yesOrGone(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    // <editor-fold desc="Text">

    /**
     * HTML to styled text; list items get bullets through UlTagHandler. Null reads as empty.
     */
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        // FROM_HTML_MODE_LEGACY on API 24 and up keeps the same result as the older two-argument
        // call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler());
        }
        return Html.fromHtml(source, null, new UlTagHandler());
    }

    /**
     * Plain text of an HTML string: tags dropped, entities decoded, ends trimmed.
     */
    public static String stripHtml(String html) {
        // toString drops the spans; trim also removes the newlines fromHtml adds after block tags.
        return fromHtml(html).toString().trim();
    }

    /**
     * Like stripHtml, and any run of whitespace (line breaks too) becomes one space, for one-line
     * labels.
     */
    public static String cleanHtmlString(String html) {
        return stripHtml(html).replaceAll("\\s+", " ");
    }

    /**
     * Cuts a longer string to maxLength characters, the last of them an ellipsis.
     */
    public static String restrictStringLength(String s, int maxLength) {
        // For a longer s, maxLength must be at least 1, or substring throws. E.g. "abcdef" with 4
        // gives "abc…", still 4 characters.
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return s.substring(0, maxLength - 1) + "\u2026";
    }

    /**
     * ASCII letters, digits, '_' and '-' only (accents dropped, spaces to '_'), at most maxLength
     * characters.
     */
    public static String stringToSafeFilename(String s, int maxLength) {
        if (s == null) {
            return "";
        }
        // NFD splits "é" into "e" plus a combining mark, which \p{M} then removes; letters with no
        // such split, such as "ł", are dropped by the last step.
        String safe = Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .trim()
                .replaceAll("\\s+", "_")
                .replaceAll("[^A-Za-z0-9_-]", "");
        // E.g. "Žalia giria" with 20 gives "Zalia_giria". The cut happens after cleaning, so the
        // result never exceeds maxLength.
        return safe.length() > maxLength ? safe.substring(0, maxLength) : safe;
    }

    public static String InputStreamToString(InputStream is, String charset) throws IOException {
        return IOUtils.toString(is, charset);
    }

    /**
     * Intent extras as "{key=value, ...}", for logs.
     */
    public static String extras(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return "{}";
        }
        Bundle extras = intent.getExtras();
        StringBuilder sb = new StringBuilder("{");
        for (String key : extras.keySet()) {
            // Length 1 is just the opening brace, so the separator goes only before the second and
            // later entries.
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(extras.get(key));
        }
        return sb.append('}').toString();
    }
    // </editor-fold>

    // <editor-fold desc="Id lists (stored as comma separated text)">

    /**
     * "1,2,3" to a new mutable list; null or empty text gives an empty list.
     */
    public static List<Integer> stringToIntgerList(String s) {
        List<Integer> list = new ArrayList<>();
        if (isEmpty(s)) {
            return list;
        }
        for (String part : s.split(",")) {
            String p = part.trim();
            if (!p.isEmpty()) {
                // Blank parts, as in "1,,2", are skipped; any other part that is not a number
                // makes Integer.valueOf throw NumberFormatException.
                list.add(Integer.valueOf(p));
            }
        }
        return list;
    }

    /**
     * The inverse of stringToIntgerList; null gives "".
     */
    public static String intArrayToString(List<Integer> list) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Integer i : list) {
            // No trailing comma: [1, 2, 3] gives "1,2,3", which stringToIntgerList reads back
            // unchanged.
            if (sb.length() > 0) sb.append(',');
            sb.append(i);
        }
        return sb.toString();
    }

    public static String integerListToString(List<Integer> list) {
        return intArrayToString(list);
    }

    /**
     * Removes the value (not the index) from the list, first occurrence only.
     */
    public static void removeIntegerFromList(int value, List<Integer> list) {
        // Boxing picks remove(Object); remove(int) would treat value as an index. A value not in
        // the list leaves it unchanged.
        list.remove(Integer.valueOf(value));
    }
    // </editor-fold>

    // <editor-fold desc="Numbers">

    /**
     * Rounds half up to the given number of decimals, e.g. 1.534 with 2 gives 1.53. With
     * roundToHalf the value is first rounded to the nearest 0.5.
     */
    public static double toPrecision(double value, int precision, boolean roundToHalf) {
        if (roundToHalf) {
            // After this step a precision of 1 or more changes nothing further: 1.3 gives 1.5.
            value = roundToHalf(value);
        }
        double scale = Math.pow(10, precision);
        // Math.round takes halves towards positive infinity, so negative halves go up: -1.25 with
        // 1 gives -1.2.
        return Math.round(value * scale) / scale;
    }

    /**
     * Nearest multiple of 0.5, e.g. 1.3 gives 1.5 and 1.2 gives 1.0.
     */
    public static double roundToHalf(double value) {
        // E.g. -1.25: round(-2.5) is -2, giving -1.0, not -1.5.
        return Math.round(value * 2) / 2.0;
    }

    /**
     * The number without a trailing ".0": 12.0 gives "12", 1.50 gives "1.5".
     */
    public static String getCleanNumber(double number) {
        // valueOf goes through the double's shortest decimal text, so 0.1 stays "0.1";
        // toPlainString keeps 100.0 as "100" instead of "1E+2".
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }

    /**
     * Metres as "850 m" or "1.53 km".
     */
    public static String formatDistance(double meters) {
        return new PrettyDistance().get(meters);
    }

    /**
     * A byte count as "512 B", "1.5 KB", "2.3 MB" ...
     */
    public static String bytesToReadableString(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        // bytes is at least 1024 here, so the loop runs at least once and unit is never left at
        // -1.
        int unit = -1;
        // Stops at TB: larger counts show as more than 1024 TB. E.g. 1536 gives 1.5 KB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot on every device.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
    // </editor-fold>

    // <editor-fold desc="Time">

    /**
     * Now in Unix seconds, the unit the backend uses.
     */
    public static long getTimestamp() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    public static boolean isTimePassed(Date date) {
        // A date equal to now counts as not passed.
        return date.before(new Date());
    }

    public static boolean isTimePassed(Calendar calendar) {
        return calendar.before(Calendar.getInstance());
    }

    /**
     * Time elapsed since startNanos (a System.nanoTime() value), e.g. "153 ms".
     */
    public static String duration(long startNanos) {
        // Integer division truncates: 153.9 ms shows as "153 ms".
        return ((System.nanoTime() - startNanos) / 1000000) + " ms";
    }

    /**
     * The date in the device's format, with the weekday, e.g. "Sat, June 6, 2026".
     */
    public static String calendarToNiceDate(Context context, Calendar calendar) {
        return DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }
    // </editor-fold>

    // <editor-fold desc="Files">

    public static void copyFile(File src, File dst) throws IOException {
        FileUtils.copyFile(src, dst);
    }
    // </editor-fold>

    // <editor-fold desc="Device and intents">

    /**
     * Opens a maps app at the location, from where the user can start navigation.
     */
    public static Intent getNavigationIntent(Location location) {
        // Double.toString ignores the locale, so the coordinates always use a dot and the comma
        // stays the only separator.
        String latLng = location.getLatitude() + "," + location.getLongitude();
        Uri uri = Uri.parse("geo:" + latLng + "?q=" + latLng);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Icon of a travel type id (TravelType.id); walking for any other value.
     */
    public static int getTravelTypeDrawableId(String travelType) {
        // equals is called on the constant, so a null travelType falls through to the walking
        // icon.
        if (TravelType.BIKE.id.equals(travelType))
            return R.drawable.ic_directions_bike_black_24dp;
        if (TravelType.CAR.id.equals(travelType))
            return R.drawable.ic_directions_car_black_24dp;
        if (TravelType.SKI.id.equals(travelType))
            return R.drawable.ic_nordic;
        if (TravelType.MOTORCYCLE.id.equals(travelType))
            return R.drawable.ic_motorcycle;
        if (TravelType.CANOE.id.equals(travelType))
            return R.drawable.ic_canoe;
        return R.drawable.ic_walking_man;
    }

    /**
     * Whether the device has a camera; if not and notify is set, the user is told.
     */
    public static boolean checkCameraSensor(Activity activity, boolean notify) {
        // FEATURE_CAMERA_ANY also counts front and external cameras.
        boolean has = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        if (!has && notify) {
            Toast.makeText(activity, R.string.coreapp_no_camera, Toast.LENGTH_LONG).show();
        }
        return has;
    }

    /**
     * Whether the device has a magnetic field sensor (compass); if not and notify is set, the user
     * is told.
     */
    public static boolean checkMagneticfieldSensor(Activity activity, boolean notify) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // getSystemService may return null; that is treated as no sensor.
        boolean has = sm != null && sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
        if (!has && notify) {
            Toast.makeText(activity, R.string.coreapp_no_compass, Toast.LENGTH_LONG).show();
        }
        return has;
    }
    // </editor-fold>
}
