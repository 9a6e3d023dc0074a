/*
 * Builds map marker icons by rendering a drawable into a bitmap and wrapping it as a map icon; for
 * route stops, a sequence number is drawn on top. Each MyIcon renders an active and a normal
 * variant when it is constructed. The manager caches icons per category id and per sequence
 * number, and keeps single fields for the default, event and route icons. getInstance must set the
 * context and icon factory before any MyIcon is built, because MyIcon reads both from its
 * enclosing manager.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.map_box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CategoryDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IconManager {
    private static final String TAG = "IconManager";

    private static IconManager instance;
    private IconFactory mIconFactory;
    private Context mContext;

    private Map<Integer, MyIcon> categoryIcons = new HashMap<>();
    private Map<Integer, MyIcon> routePoiIcons = new HashMap<>();
    private MyIcon defaultIcon = null;
    private MyIcon eventIcon = null;
    private MyIcon routeIcon = null;

    private CategoryDao cDao = new CategoryDao();

    public static final int STATE_NORMAL = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * Each call creates a fresh manager with empty caches and replaces the static field. Icons are
     * therefore reused only while a caller keeps the same returned instance.
     */
    public static IconManager getInstance(Context ctx) {
        instance = new IconManager();
        instance.mContext = ctx;
        instance.mIconFactory = IconFactory.getInstance(ctx);

        return instance;
    }

    /**
     * A category whose drawables are missing is cached with the default icon. The lookup and the
     * error log therefore happen once per category id per manager.
     */
    public MyIcon getPoiCategoryMyIcon(int poiCategoryId){
        if (!categoryIcons.containsKey(poiCategoryId)) {
            MyIcon my = new MyIcon(cDao.get(poiCategoryId).getIconName());

            if (my.exists()) {
                categoryIcons.put(poiCategoryId, my);
            } else {
                //Jeigu nerado ikonos tai klaida ir grazinam defaultine
                categoryIcons.put(poiCategoryId, getDefaultIcon());
                Log.e(TAG, "Not found icon for ("+poiCategoryId+"). Applying default icon");
            }
        }

        return categoryIcons.get(poiCategoryId);
    }

    public MyIcon getRoutePoiMyIcon(int sequenceNumber){
        Log.d(TAG, "getRoutePoiMyIcon() sequenceNumber: "+sequenceNumber);
        if (!routePoiIcons.containsKey(sequenceNumber)) {
            // A number icon is drawn once per sequence number, and later calls for that number
            // reuse it.
            routePoiIcons.put(sequenceNumber, new MyIcon(sequenceNumber));
        }

        return routePoiIcons.get(sequenceNumber);
    }

    public Icon getRouteIcon(int markerState) {
        Log.d(TAG, "getRouteIcon()");
        if (routeIcon == null) {
            routeIcon = new MyIcon("route");
        }

        // Returns null for a state whose drawable was not found.
        return routeIcon.getIcon(markerState);
    }

    public MyIcon getDefaultIcon() {
        if (defaultIcon == null) {
            Log.d(TAG, "getDefaultIcon(): requesting to generate");
            defaultIcon = new MyIcon("default");
        }

        return defaultIcon;
    }

    public MyIcon getEventIcon() {
        if (eventIcon == null) {
            eventIcon = new MyIcon("event");
        }

        return eventIcon;
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its natural size, which here comes from its
     * background drawable and any text. The view is then laid out at that size and drawn onto a
     * transparent ARGB_8888 bitmap with the same dimensions.
     */
    public static Bitmap generateIcon(View view) {
        int measureSpecs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpecs, measureSpecs);

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    public class MyIcon {
        private Icon iconNormal = null;
        private Icon iconActive = null;
        /**
         * Used only by route-stop icons, where it is the text drawn on the marker; it stays -1 for
         * named icons.
         */
        private int number = -1;

        private String iconName;
        private int type;

        private ArrayList<Icon> icons = new ArrayList<>();

        private static final int TYPE_ROUTE_POI = 1;
        private static final int TYPE_POI_CAT = 2;

        MyIcon(int number) {
            Log.d(TAG, "MyIcon("+number+") number");
            this.iconName = "route_poi";
            this.number = number;
            this.type = TYPE_ROUTE_POI;

            // Both variants are rendered eagerly. A missing drawable leaves its field null, which
            // makes exists() return false.
            generateIcon(IconManager.STATE_ACTIVE);
            generateIcon(IconManager.STATE_NORMAL);
        }

        MyIcon(String iconName) {
            Log.d(TAG, "MyIcon("+iconName+") string");
            this.iconName = iconName;
            this.type = TYPE_POI_CAT;

            generateIcon(IconManager.STATE_ACTIVE);
            generateIcon(IconManager.STATE_NORMAL);
        }

        public boolean exists() {
            return iconNormal != null && iconActive != null;
        }


        /**
         * For example, iconName "route" gives "mp_route_active" for STATE_ACTIVE and "mp_route"
         * for any other state.
         */
        private String getFileName(int markerState) {
            return "mp_" + iconName + getStatePrefix(markerState);
        }

        private void generateIcon(int markerState){
            int imageResource = mContext.getResources().getIdentifier(
                    getFileName(markerState),
                    "drawable",
                    mContext.getPackageName()
            );


            // getIdentifier returns 0 when no drawable has that name, so only positive ids are
            // rendered.
            if (imageResource > 0) {
                TextView view = new TextView(mContext);
                if (type == TYPE_ROUTE_POI) {
                    addTextToView(view, number, markerState);
                }

                view.setBackgroundResource(imageResource);

                Bitmap bitmap = IconManager.generateIcon(view);
                Icon icon = mIconFactory.fromBitmap(bitmap);

                // Any state other than STATE_ACTIVE is stored as the normal variant.
                if (markerState == IconManager.STATE_ACTIVE) {
                    this.iconActive = icon;
                } else {
                    this.iconNormal = icon;
                }
            } else {
                Log.e(TAG, "MyIcon.generateIcon(): drawable for ["+ getFileName(markerState)+"] not found");
            }
        }

        private void addTextToView(TextView view, int number, int markerState) {
            int textColor = mContext.getResources().getColor(
                (markerState == IconManager.STATE_ACTIVE) ?
                    R.color.map_marker_text_active : R.color.map_marker_text_normal
            );

            // The 10 px top padding, together with disabled font padding, sets where the number
            // sits over the background image.
            view.setPadding(0, 10, 0, 0);
            view.setIncludeFontPadding(false);
            view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            view.setTextColor(textColor);
            view.setText(String.valueOf(number));
        }

        public Icon getIcon(int markerState) {
            return (markerState == IconManager.STATE_ACTIVE) ? iconActive : iconNormal;
        }

        private String getStatePrefix(int markerState) {
            return (markerState == IconManager.STATE_ACTIVE) ? "_active" : "";
        }
    }
}
