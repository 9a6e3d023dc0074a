/*
 * Converts bitmap sizes from dp to physical pixels for the current screen density, with an
 * optional zoom factor.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class SizeUtils {

    /**
     * Each side is scaled separately, and passing filter as false turns off bilinear filtering.
     */
    public static Bitmap bitmapAdaptedToScreenDensity(Bitmap bitmap, double zoom, Context cxt) {
        int newHeight = dpToPx(bitmap.getHeight(), zoom, cxt);
        int newWidth = dpToPx(bitmap.getWidth(), zoom, cxt);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    @SuppressWarnings("SameParameterValue")
    public static int dpToPx(int dp, double zoom, Context cxt) {
        // Example: densityDpi 480 over the default 160 gives 3 px per dp, so 24 dp at zoom 1.5 is
        // 108 px. A negative zoom means no zoom, and the cast truncates.
        double f = dp * pxPerDp(cxt);
        if (zoom >= 0) {
            f *= zoom;
        }
        return (int) f;
    }

    private static double pxPerDp(Context cxt) {
        return  (double)cxt.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

}
