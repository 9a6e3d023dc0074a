/*
 * Converts between Android locations, GeoJSON points and Mapbox coordinates, and reads GPX track
 * files into coordinate lists. decodeGPX returns null when the file is null or cannot be parsed,
 * so callers must handle null as well as an empty list.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.map_box;

import android.location.Location;
import android.util.Log;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class MapsHelper {
    private final static String TAG = "MapsHelper";

    public static LatLng locationToLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static List<LatLng> decodeGPX(File file) throws IOException {
        List<LatLng> points = new ArrayList<>();

        if(file == null) {
            Log.d(TAG, "ERROR file==null");

            return null;
        }

        // DOCTYPE declarations are refused when the parser supports that feature. If it does not,
        // the exception is ignored and parsing goes ahead with default settings.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations where the parser supports it
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        try (InputStream fis = new FileInputStream(file)) {

            Document doc = dbf.newDocumentBuilder().parse(fis);
            Element root = doc.getDocumentElement();

            // Only trkpt elements are read, at any depth under the root, in document order. A file
            // with no trkpt elements yields an empty list.
            NodeList list = root.getElementsByTagName("trkpt");

            for (int i = 0; i < list.getLength(); i++) {
                NamedNodeMap latLng = list.item(i).getAttributes();

                // A trkpt that lacks lat or lon, or has a non-numeric value, throws. The catch
                // below then makes the whole file return null.
                Double lat = Double.parseDouble(latLng.getNamedItem("lat").getTextContent());
                Double lng = Double.parseDouble(latLng.getNamedItem("lon").getTextContent());

                points.add(new LatLng(lat, lng));
            }

            return points;
        } catch (Exception e) {
            Log.e(TAG, "Could not parse GPX file: " + file.toString());
            e.printStackTrace();
            // Re-opens the file to log its raw text. An IOException here escapes the method, which
            // matches its throws IOException clause.
            try (InputStream raw = new FileInputStream(file)) {
                Log.e(TAG, Utils.InputStreamToString(raw, "utf-8"));
            }

            return null;
        }
    }

    public static List<LatLng> pointsToLatLngs(List<Point> points) {
        Log.d(TAG, "pointsToLatLngs()");
        List<LatLng> latLngs = new ArrayList<>();
        for (Point p : points){
            latLngs.add(new LatLng(p.latitude(), p.longitude()));
        }

        return latLngs;
    }
}
