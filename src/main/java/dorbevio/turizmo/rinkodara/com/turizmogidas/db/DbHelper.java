/*
 * Owns the one SQLiteOpenHelper for the app database, plus the table and column name constants the
 * DAOs build their queries from. Callers get the writable database through getDb, which creates
 * the helper on first use with the application context. getInstance(Context) reloads the schema
 * version from preferences first, so it must run before the first getDb for that version to count.
 * When SQLite creates the file or sees a newer version, both callbacks rebuild all tables by
 * running the bundled raw SQL script in one transaction. deleteDatabase removes the file and drops
 * the helper so the next access recreates everything.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.PreferencesManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * Database manager, that creates fresh SQLite3 database from SQL file in RAW
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * deleteDatabase removes the file with this same name.
     */
    private static final String DB_NAME = "marsrutai_db";

    /**
     * Overwritten from preferences in getInstance(Context); the value held when the helper is
     * built decides whether SQLite calls onCreate or onUpgrade.
     */
    private static int DB_VERSION = 27;

    private static String TAG = DbHelper.class.getSimpleName();

    /**
     * Each constant group starts with a table name followed by that table's column names.
     */
    public static String T_CITIES = "new_cities",
            cities_id = "city_id",
            cities_name = "name",
            cities_photo_res_id = "photo_res_id";

    /**
     * pois_name and pois_thumb_res_id are also used as insert keys by the category DAO, since they
     * hold the same strings as the category columns.
     */
    public static String T_POIS = "new_pois",
            pois_city_id = "city_id",
            pois_cat_id = "cat_id",
            pois_name = "name",
            pois_share_url = "share_url",
            pois_description = "description",
            pois_thumb_res_id = "thumb_res_id",
            pois_photos_res_id = "photo_res_ids",
            pois_photo360_res_ids = "photo360_res_ids",
            pois_video_res_ids = "video_res_ids",
            pois_video360_res_ids = "video360_res_ids",
            pois_poi_id = "poi_id",
            pois_lat = "lat",
            pois_lng = "lng",
            pois_alt = "altitude",
            pois_address = "address",
            pois_url = "url",
            pois_email = "email",
            pois_visit_time = "visit_time",
            pois_phone = "phone",
            pois_ar_content_ids = "ar_content_ids",
            pois_audio_res_id = "audio_res_id",
            pois_thumb_rate = "thumb_rate",
            pois_tripadvisor_rate = "tripadvisor_rate",
            pois_user_thumb_vote = "user_thumb_vote",
            pois_is_cached = "is_cached",
            pois_download_data_size = "download_data_size";

    /**
     * cat_row_id is the row id used for ordering, separate from the category id in cat_id.
     */
    public static String T_POI_CATS = "new_poi_categories",
            cat_type = "cat_type",
            cat_id = "cat_id",
            cat_name = "name",
            cat_row_id = "_id",
            cat_thumb_res_id = "thumb_res_id",
            cat_icon_name = "icon_name";

    public static String T_GAMES = "new_games",
            games_game_id = "game_id",
            games_city_id = "city_id",
            games_name = "name",
            games_description = "description",
            games_photo_res_id = "photo_res_id",
            games_distance = "distance",
            games_travel_type = "travel_type",
            games_difficulty = "difficulty",
            games_start_lat = "start_lat",
            games_start_lng = "start_lng",
            games_duration = "duration",
            games_order_nr = "order_nr ",
            games_data_size = "data_size",
            games_is_cached = "is_cached";
    public static String T_GAME_TASKS = "new_game_tasks",
            game_tasks_photo_res_id = "photo_res_id",
            game_tasks_audio_res_id = "audio_res_id",
            game_tasks_correct_option = "correct_option",
            game_tasks_game_id = "game_id",
            game_tasks_task_id = "task_id",
            game_tasks_question_type = "question_type",
            game_tasks_answer_type = "answer_type",
            game_tasks_text = "text",
            game_tasks_option = "option",
            game_tasks_type = "type",
            game_tasks_lat = "lat",
            game_tasks_lng = "lng",
            game_tasks_radius = "radius",
            game_tasks_order_nr = "order_nr",
            game_tasks_show_left_task_distance = "show_left_task_distance",
            game_tasks_show_task_track = "show_task_track",
            game_tasks_show_task_marker = "show_task_marker",
            game_tasks_show_finished_track = "show_finished_track",
            game_tasks_help_text = "help_text",
            game_tasks_help_photo_res_id = "help_photo_res_id",
            game_tasks_appendix_text = "appendix_text",
            game_tasks_appendix_photo_url = "appendix_photo_url",
            game_tasks_appendix_audio_url = "appendix_audio_url",
            game_tasks_correct_qr_value = "correct_qr_value",
            game_tasks_help_poi_id = "help_poi_id",
            game_tasks_show_full_photo = "show_full_photo",
            game_tasks_track = "track";
    public static String T_ROUTES = "new_routes",
            routes_id = "route_id",
            routes_city_id = "routes_city_id",
            routes_order = "route_order",
            routes_name = "name",
            routes_surface_forest = "surface_forest",
            routes_photos_res_ids = "photos_res_ids",
            routes_surface_gravel = "surface_gravel",
            routes_surface_asphalt = "surface_asphalt",
            routes_surface_singletrack = "surface_singletrack",
            routes_share_url = "share_url",
            routes_gpx_res_id = "gpx_res_id",
            routes_description = "description",
            routes_thumb_res_id = "thumb_res_id",
            routes_distance = "distance",
            routes_start_lat = "start_lat",
            routes_start_lng = "start_lng",
            routes_duration = "duration",
            routes_difficulty = "difficulty",
            routes_thumb_rate = "thumb_rate",
            routes_user_thumb_vote = "user_thumb_vote",
            routes_audio_res_id = "audio_res_id",
            routes_is_cached = "is_cached",
            routes_download_data_size = "download_data_size",
            routes_purchase_cart_link = "routes_purchase_cart_link",
            routes_price = "routes_price",
            routes_currency_code = "routes_currency_code",
    routes_travel_type = "travel_type";

    /**
     * Links routes to POIs by their ids, with a geofence radius and an order number for each link.
     */
    public static String T_ROUTE_POIS = "new_route_pois",
            rp_id = "id",
            rp_route_id = "route_id",
            rp_poi_id = "poi_id",
            rp_geofence_radius = "geofence_radius",
            rp_order_nr = "order_nr";

    /**
     * Trips carry both an app-side and a server-side id, plus version, hash and last-update
     * columns.
     */
    public static String T_MYTRIPS = "new_mytrips",
            trip_id_app = "trip_id_app",
            trip_id_server = "trip_id_server",
            trip_user_id = "user_id",
            trip_version = "version",
            trip_hash = "trip_hash",
            trip_name = "name",
            trip_gpx_res_id = "gpx_res_id",
            trip_pois = "poi_ids_array",
            trip_last_update = "last_update";

    /**
     * Media entries keep their URLs, a cached flag, a timestamp and a 360 flag.
     */
    public static String T_MEDIA_CACHE = "new_media_cache",
            field_media_id = "media_id",
            field_media_type = "type",
            field_media_is_cached = "is_cached",
            field_media_urls = "urls",
            field_media_cache_timestamp = "timestamp",
            field_media_is_360 = "is_360";

    public static String T_AR_CONTENT = "new_ar_content",
            ar_id = "id",
            ar_media_id = "media_id",
            ar_title = "title",
            ar_type = "type",
            ar_lon = "lon",
            ar_lat = "lat",
            ar_altitude = "altitude";

    /**
     * Shared by all callers; deleteDatabase sets it back to null.
     */
    public static DbHelper instance;

    private static DbHelper getInstance() {
        // Built on first use with whatever DB_VERSION holds at that moment.
        if (instance == null) {
            instance = new DbHelper(App.getAppContext());
        }
        return instance;
    }

    public static DbHelper getInstance(Context context) {
        // The version is read on every call but reaches SQLiteOpenHelper only while instance is
        // still null, so an existing helper keeps the version it was built with.
        DB_VERSION = PreferencesManager.getInstance(context).getPrefValue("DB_VERSION");
        Log.d("DB instance: ", instance + ",  DB_VERSION: " + DB_VERSION);
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    public static SQLiteDatabase getDb() {
        // The first getWritableDatabase call opens the file and runs onCreate or onUpgrade, so the
        // first getDb may rebuild the whole database.
        return getInstance().getWritableDatabase();
    }

    /**
     * Creates DB object using DB_VERSION & DB_NAME definitions
     */
    private DbHelper(Context context) {
        // A null factory makes SQLite use its default cursor factory.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * When creating database, create tables from provided raw SQL source
     * @param db - SQLite database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate()");
        resetDatabaseFromFile(db, R.raw.databasev2);
        App.resetBackendToDatabaseSyncTimestamp();
    }

    /**
     * Handle DB version upgrades here
     * @param db - SQLite database
     * @param oldVersion - old database version
     * @param newVersion - new database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration steps run: the script is replayed on the existing database, and any
        // statement that fails is logged and skipped.
        Log.d(TAG, "onUpgrade() from V." + oldVersion + " to V." + newVersion);

        // Do full DB reset
        onCreate(db);
        // After an upgrade the user is flagged as not having the base map loaded.
        App.user.setBaseMapLoaded(false);
    }

    /**
     * Create database from SQL file
     * @param db - SQLite database
     * @param fileRes - file resource id
     */
    private static void resetDatabaseFromFile(SQLiteDatabase db, int fileRes) {
        Log.d(TAG, "resetDatabaseFromFile()");
        // If the resource cannot be read, the source stays empty, no statements run, and the
        // transaction is still committed.
        String sqlSource = "";
        InputStream is = null;
        try {
            is = App.getAppContext().getResources().openRawResource(fileRes);
            // Read from stream string
            sqlSource = IOUtils.toString(is);
        } catch (IOException e) {
            Log.e(TAG, "Error loading init SQL from raw", e);
        } catch (SQLException e) {
            Log.e(TAG, "Error executing init SQL", e);
        } finally {
            IOUtils.closeQuietly(is);
        }
        // Each match is text without semicolons that ends in a semicolon at a line end, so CREATE
        // TABLE a(x); on one line and INSERT INTO a VALUES(1); on the next give two statements,
        // the second starting with the newline.
        Pattern pattern = Pattern.compile("([^;]+);$", Pattern.MULTILINE);
        final Matcher matcher = pattern.matcher(sqlSource);
        // The whole script runs in one transaction, so the rebuilt tables are committed together.
        db.beginTransaction();
        while (matcher.find()) {
            Log.d(TAG, "=============================");
            String sql = matcher.group();
            final SQLiteStatement statement = db.compileStatement(sql);
            try {
                // A failing statement is logged and skipped, and the rest of the script still
                // runs.
                statement.execute();
            } catch (SQLException e) {
                Log.e(TAG, "Error executing init SQL", e);
            } finally {
                statement.close();
            }
        }
        IOUtils.closeQuietly(is);

        // The transaction is committed even when some statements failed.
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d(TAG, "finished creating tables");
    }

    public static void deleteDatabase(Context context) {
        Log.d(TAG, "deleteDatabase()");
        App.resetBackendToDatabaseSyncTimestamp();
        context.deleteDatabase(DB_NAME);
        // Once the file is gone and the helper is dropped, the next getDb builds a new helper, and
        // SQLiteOpenHelper calls onCreate because no file exists.
        instance = null;
    }
}
