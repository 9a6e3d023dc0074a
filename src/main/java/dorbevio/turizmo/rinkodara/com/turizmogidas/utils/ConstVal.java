/*
 * Declares a single interface of shared constants: string keys for tables, columns and other named
 * values, URL path segments, and int request and event codes. Every field is implicitly public,
 * static and final. The String and int fields are compile-time constants that the compiler copies
 * into each class that reads them, so changing a value means rebuilding those classes too. Several
 * constant names differ from their string values, so code that compares stored keys must match the
 * value and not the Java name.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

public interface ConstVal {

    /** ACTIVITIES */
    String ACTIVITY_POI_LIST = "poi_list";
    /**
     * The value carries a game_ prefix that the constant name lacks.
     */
    String ACTIVITY_REGION_LIST = "game_region_list";

    /** tourism */
    String h = "h";
    String w = "w";
    /**
     * Holds the same string as type_name further down, so the two constants compare equal and
     * select the same key.
     */
    String pretty_url = "type_name";

    // POI models
    String id = "id";
    String lat = "lat";
    String lng = "lng";
    String img = "img";
    String pic = "pic";
    String x = "x";
    String y = "y";
    String name = "name";
    String lid = "lid";
    String rate = "rate";
    String segment_id = "segment_id";
    String value = "value";
    String email = "email";
    String last_update = "last_update";
    String letter = "letter";
    String created = "created";
    /**
     * The constant text maps to the string qtext, not to text.
     */
    String text = "qtext";
    String editAction = "editAction";
    String type = "type";
    String object_id = "object_id";
    String property_id = "property_id";
    String option = "option";
    String value_numeric_from = "value_numeric_from";
    String value_numeric_to = "value_numeric_to";
    String value_id = "value_id";
    String text_value = "text_value";
    String has_audio = "has_audio";
    String is_master = "is_master";
    String order_position = "order_position";
    String route_id = "route_id";
    String session_id = "session_id";
    String active = "active";
    String name_lid = "name_lid";
    String description = "description";
    String meta_desc = "meta_desc";
    String meta_title = "meta_title";
    String photo_id = "photo_id";
    String service_id = "service_id";
    String numeric_backoffice_def_value = "numeric_backoffice_def_value";
    String option_name = "option_name";
    String option_value = "option_value";
    String relation_id = "relation_id";
    /**
     * From here down to tourism_property_value_sets, each value repeats its constant name
     * character for character.
     */
    String tourism_routes_settings = "tourism_routes_settings";
    String tourism_routes = "tourism_routes";
    String tourism_route_trans = "tourism_route_trans";
    String tourism_route_name = "tourism_route_name";
    String tourism_route_property_values = "tourism_route_property_values";
    String tourism_route_property_trans = "tourism_route_property_trans";
    String tourism_route_properties = "tourism_route_properties";
    String tourism_route_category_rel = "tourism_route_category_rel";
    String tourism_route_photos = "tourism_route_photos";
    String tourism_route_photo_trans = "tourism_route_photo_trans";
    String tourism_route_photo_crops = "tourism_route_photo_crops";
    String tourism_route_segments = "tourism_route_segments";
    String tourism_route_segment_trans = "tourism_route_segment_trans";
    String tourism_route_segment_objects_rel = "tourism_route_segment_objects_rel";
    String tourism_route_segment_track_photo_crops = "tourism_route_segment_track_photo_crops";
    String tourism_route_segment_track_photos = "tourism_route_segment_track_photos";
    String tourism_route_segment_track_photo_trans = "tourism_route_segment_track_photo_trans";
    String tourism_route_segment_track_trans = "tourism_route_segment_track_trans";
    String tourism_route_segment_tracks = "tourism_route_segment_tracks";
    String tourism_route_segment_tracks_current = "tourism_route_segment_tracks_current";
    String tourism_filters_settings = "tourism_filters_settings";
    String tourism_category_rel = "tourism_category_rel";
    String tourism_category_trans = "tourism_category_trans";
    String tourism_categories = "tourism_categories";
    String tourism_category = "tourism_category";
    String tourism_object_trans = "tourism_object_trans";
    String tourism_object_property_trans = "tourism_object_property_trans";
    String tourism_objects = "tourism_objects";
    String tourism_object_properties = "tourism_object_properties";
    String tourism_object_services = "tourism_object_services";
    String tourism_object_photos = "tourism_object_photos";
    String tourism_properties_type_sets = "tourism_properties_type_sets";
    String tourism_properties = "tourism_properties";
    String tourism_object_requests = "tourism_object_requests";
    String tourism_property_values = "tourism_property_values";
    String tourism_property_trans = "tourism_property_trans";
    String tourism_property_value_trans = "tourism_property_value_trans";
    String tourism_object_property_values = "tourism_object_property_values";
    String tourism_object_photo_trans = "tourism_object_photo_trans";
    String tourism_object_service_trans = "tourism_object_service_trans";
    String tourism_object_service_photos = "tourism_object_service_photos";
    String tourism_property_value_sets = "tourism_property_value_sets";
    /**
     * This value and those of the other underscore-named constants down to selectable_display_type
     * also repeat their names exactly.
     */
    String tripadvisor_id = "tripadvisor_id";
    String request_active = "request_active";
    String request_email = "request_email";
    String search_coalition_type = "search_coalition_type";
    /**
     * routeName, routeId and route_name (below) are three different strings, so camel-case and
     * underscore spellings select different keys.
     */
    String routeName = "routeName";
    String function = "function";
    String property_type = "property_type";
    String numeric_value_min = "numeric_value_min";
    String numeric_frontoffice_def_value = "numeric_frontoffice_def_value";
    String numeric_backoffice_def_value_from = "numeric_backoffice_def_value_from";
    String numeric_value_max = "numeric_value_max";
    String numeric_backoffice_def_value_to = "numeric_backoffice_def_value_to";
    String numeric_frontoffice_def_value_from = "numeric_frontoffice_def_value_from";
    String numeric_frontoffice_def_value_to = "numeric_frontoffice_def_value_to";
    String numeric_value_integer_only = "numeric_value_integer_only";
    String selectable_condition_for_backoffice = "selectable_condition_for_backoffice";
    String numeric_backoffice_interval_option = "numeric_backoffice_interval_option";
    String selectable_condition_for_frontoffice = "selectable_condition_for_frontoffice";
    String numeric_frontoffice_interval_option = "numeric_frontoffice_interval_option";
    String selectable_display_type = "selectable_display_type";


    /**
     * The game* keys from here on use camel-case values, unlike the snake_case tourism_* values
     * above.
     */
    String gameUrl = "gameUrl"; // xml base url
    String gameNum = "gameNum"; // selected game number
    String info = "info"; // long game description
    String gameSize = "gameSize"; // game file size string, like 21 MB
    String gameDifficulty = "gameDifficulty"; // game difficulty
    String gameImgUrl = "gameImgUrl"; // game picture url
    String gamePlaceName = "gamePlaceName"; // place name
    String gameDescriptionName = "gameDescriptionName";
    String gameStartLat = "gameStartLat";
    String gameStartLng = "gameStartLng";
    String quality = "quality"; // game route quality
    String objectsCount = "objectsCount"; // game POI count
    String position = "position";
    /**
     * The constant name audio maps to audioFileName, so the stored key differs from the Java name.
     */
    String audio = "audioFileName"; // just audio file name, no path
    String distance = "distance";
    String gameDuration = "gameDuration";
    String estimated_time = "estimated_time";
    String gameId = "gameId";
    String rateVal = "rateVal"; // value for game rating
    String voteVal = "voteVal"; // value of voting
    String nr = "nr"; // number of the POI in order
    String zoom = "zoom";
    String pic_id = "pic_id"; // number of picture for POI
    String data_division = "data_division";
    String travelId = "trip_id_app"; // trip id in the app
    /**
     * This differs from route_id, declared earlier, only in spelling style, yet the two strings
     * are different keys.
     */
    String routeId = "routeId";
    String route_name = "route_name";
    String routeEditName = "routeEditName";
    String placeId = "placeId";
    String radius = "radius";
    String address = "address";
    String time = "time";
    String message = "message";
    String file_name = "file_name";
    String view_url = "view_url";
    String view_action = "view_action";
    String mark_description = "mark_description";
    String phone = "phone"; // mark phone number
    String phone_2 = "phone_2"; // second mark phone number
    String routePropTable = "routePropTable";
    String point_id = "point_id"; // POI id from database
    String objOrRouteId = "objOrRouteId";
    /**
     * These two table names use lowercase values that differ from their constant names, while most
     * other table constants repeat their names.
     */
    String mytripsTable = "mytrips";
    String mytripPoisTable = "mytrip_pois";
    String dimension = "dimension"; // picture size option
    String gameName = "gameName";
    String commentKey = "commentKey";
    String auto_cords = "auto_cords";
    String mark_pic = "mark_pic";
    String track = "track"; // gps coordinates
    String type_id = "type_id";
    String icon_class = "icon_class";
    /**
     * category, first_category and category_id (below) are separate keys; each value matches its
     * own name.
     */
    String category = "category";
    String first_category = "first_category";
    String type_name = "type_name";
    String geofence = "geofence"; // geofence points
    String geo_radius = "geo_radius"; // geofence radius
    // db columns
    String record_id = "_id";// id name for cursor raw id column
    /**
     * Its value, Key_Id, has nothing in common with the value of the lowercase id constant above.
     */
    String Id = "Key_Id";
    String gameShortInfoTable = "gameShortInfoTable";//info table
    String helpTable = "helpTable";
    String gameSequenceTable = "gameSequenceTable";
    String gameQuizTable = "gameQuizTable";
    String answersTable = "answersTable";
    String questionsTable = "questionsTable";
    String correctAnswer = "correctAnswer";
    String gameDescriptionTable = "gameDescriptionTable";
    String gameRegionsTable = "gameRegionsTable";
    String gameRegionNamesTable = "gameRegionNamesTable";
    String gameNameTable = "gameNameTable";
    String gameDownloadLinkTable = "gameDownloadLinkTable";
    String gameDataSizeTable = "gameDataSizeTable";
    /**
     * The offline route and object table names repeat their constant names exactly.
     */
    String createOfflineRoutesTable = "createOfflineRoutesTable";
    String createOfflineObjectsTable = "createOfflineObjectsTable";
    String forestTrack = "forestTrack";
    String asphalt = "asphalt";

    // db audio,poto files
    String commentImg = "commentImg";// comment photo file name
    /**
     * The comment* column keys share a camel-case prefix, while comment_tag uses an underscore and
     * forms a separate key.
     */
    String commentText = "commentText";
    String commentTitle = "commentTitle";
    String commentTimestamp = "commentTimestamp";
    String comment_tag = "comment_tag";
    String commentsTable = "commentsTable";
    String commentsImgsTable = "commentsImgsTable";
    String syncTable = "syncTable";
    String photo_table = "photo_table";
    String audio_files_table = "audio_files_table";
    String audio_files_all_route_table = "audio_files_all_route_table";
    String routes_count = "routes_count";
    String routes_distance_table = "routes_distance_table";
    String routes_time_table = "routes_time_table";

    //comm. with server
    String authToken = "authToken";
    /**
     * These keys are plain camel-case strings that equal their constant names.
     */
    String languageId = "languageId";
    String cnt = "cnt";
    String authorImgUrl = "authorImgUrl";
    String syncTime = "syncTime";
    String authorName = "authorName";
    String photos = "photos";
    String category_id = "category_id";

    // for route rating
    String gameDistance = "gameDistance";
    String gameTravelType = "gameTravelType";
    String ratedUsersTable = "ratedUsersTable";
    /**
     * The constant name userId maps to user_id.
     */
    String userId = "user_id";

    //for comments
    String gamePhoto = "gamePhoto";
    String votedUsersTable = "votedUsersTable";
    String question = "question";

    // global variables
    String routesRateTable = "routesRateTable";
    String itemId = "itemId";
    /**
     * objectId and object_id, declared above, are distinct strings despite their similar names.
     */
    String objectId = "objectId";
    String regionId = "regionId";
    String regionPic = "regionPic";
    String url = "url";
    String properties = "properties";

    /**
     * The route display options here and in the block below store values identical to their names.
     */
    String min_distance_to_track = "min_distance_to_track";
    String wheel_zoom = "wheel_zoom";
    String show_task_track = "show_task_track";

    String track_id = "track_id";

    // added options for routes
    String show_left_task_distance = "show_left_task_distance";
    String show_finished_track = "show_finished_track";
    /**
     * Both fullSize and smallSize end in a slash, so a segment appended after them needs no
     * separator of its own; the two differ only by the digit 2.
     */
    String fullSize = "mobile2/";
    String smallSize = "mobile/";
    /**
     * The constant name gameDirectionTasks maps to gameRouteTable, a string unrelated to its own
     * name.
     */
    String gameDirectionTasks = "gameRouteTable";
    String gameRouteTrackTable = "gameRouteTrackTable";
    String show_user_path = "show_user_path";
    String tmpRouteNameEditTable = "tmpRouteNameEditTable";
    String deleteTravelsTable = "deleteTravelsTable";
    String show_task_marker = "show_task_marker";
    String filter_show_type = "filter_show_type";
    String show_items_in_page = "show_items_in_page";

    // POI info
    String last_update_by = "last_update_by";
    String last_update_date = "last_update_date";
    String last_action = "last_action";

    /**
     * The leading zero makes 06 an octal literal; its value is 6, the same as decimal 6.
     */
    int REQ_GPS_PERMISSION = 06;
    /**
     * Every int code from REQ_GPS_PERMISSION through REQ_POIS_MAP has a different value, so
     * comparing a received code against them matches at most one.
     */
    int DIALOG_ASK_GPS = 1001;
    int REQ_TURN_ON_GPS_PROVIDER5 = 5;
    int REQ_READ_WRITE_EXT_STORAGE = 4;
    int MYTRIPS_DELETE_EVENT = 3;
    int MYTRIPS_SORT_EVENT = 11;
    int REQ_GetUserRoutesData = 115161519;
    int REQ_MYTRIPS_ADD_POIS = 519;
    int API_PUSH_UPDATE_ROUTE = 556719;
    int REQ_MYTRIPS_CREATE_TRIP = 988991515;
    /**
     * The three POI codes are the powers of two 1024, 2048 and 4096.
     */
    int REQ_POI_LIST_FILTER = 2048; // request codes
    int REQ_POI_DETAIL_PAGE = 1024; // request codes
    int REQ_POIS_MAP = 4096; // request codes

    /**
     * Each _old_ key repeats its constant name, leading underscore included.
     */
    String _old_tripadvisor_url = "_old_tripadvisor_url";
    String _old_stars = "_old_stars";
    String _old_bookingcom_url = "_old_bookingcom_url";

    //db
    String DB_READY = "db_ready";
    /**
     * DB_READY and DB_TIMESTAMP store lowercase forms of their own names.
     */
    String DB_TIMESTAMP = "db_timestamp";

    /**
     * Declared as Integer, not int, so it is a boxed object and not a compile-time constant, and
     * callers read it at run time instead of inlining it; assigning it to an int unboxes the value
     * 22.
     */
    Integer poi_card_cat_max_length = 22;
}
