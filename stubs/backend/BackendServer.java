// Stand-in for the guide's own backend server ("operation-request_v4" API), which cannot be had here.
// A small HTTP server (JDK com.sun.net.httpserver) answering every function the app calls, from the
// data file /backend/data.json and its own state (thumb counts, sessions, registered open codes),
// and serving the placeholder media under /media/. Point the app at it with the system property
// "turizmogidas.api_url" = getBaseUrl().
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer {

    public static final String DATA_RESOURCE = "/backend/data.json";
    private static final String MEDIA_RESOURCE_DIR = "/backend/media/";
    private static final String FUNCTION_PREFIX = "/function-";
    private static final String MEDIA_PREFIX = "/media/";
    private static final String BASE_PLACEHOLDER = "{base}";
    private static final String DEFAULT_LANG = "en";
    private static final Set<String> LANGS = new HashSet<>(Arrays.asList("lt", "en", "ru", "de", "lv", "pl", "it"));

    // error_code values of the reply envelope; 500 is what the app reads as "already up to date",
    // 265 as "object not found", 272-274 as a wrong unlock code.
    public static final int ERR_UP_TO_DATE = 500;
    public static final int ERR_NO_AUTH_TOKEN = 261;
    public static final int ERR_UNKNOWN_FUNCTION = 262;
    public static final int ERR_BAD_PARAMETER = 263;
    public static final int ERR_OBJECT_NOT_FOUND = 265;
    public static final int ERR_INVALID_CODE = 272;
    public static final int ERR_CODE_EXPIRED = 273;

    private static final String VALID_TO_FORMAT = "yyyy-MM-dd HH:mm";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final JsonObject data;

    private HttpServer server;
    private String baseUrl;

    // Own state
    /** "poi:1" / "route:3" -> current thumb count, starting from the data file's thumb_rate. */
    private final Map<String, Integer> thumbRates = new HashMap<>();
    /** list function -> time (epoch seconds) its answer last changed. */
    private final Map<String, Long> listChanged = new HashMap<>();
    /** login_type + token -> user id. */
    private final Map<String, Integer> userIds = new HashMap<>();
    /** session id -> user id. */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** md5(code) -> what the code unlocks. */
    private final Map<String, OpenCode> openCodes = new HashMap<>();
    private int nextUserId = 1;

    private static class OpenCode {
        final List<Integer> routeIds;
        final Date validTo;

        OpenCode(List<Integer> routeIds, Date validTo) {
            this.routeIds = new ArrayList<>(routeIds);
            this.validTo = validTo;
        }
    }

    public BackendServer() {
        this(DATA_RESOURCE);
    }

    public BackendServer(String dataResource) {
        try (InputStream in = BackendServer.class.getResourceAsStream(dataResource)) {
            if (in == null) {
                throw new IllegalArgumentException("data resource not found: " + dataResource);
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataResource, e);
        }
        for (JsonElement poi : array("pois")) {
            JsonObject o = poi.getAsJsonObject();
            thumbRates.put(thumbKey("poi", o.get("poi_id").getAsInt()), intOr(o.get("thumb_rate"), 0));
        }
        for (JsonElement route : array("routes")) {
            JsonObject o = route.getAsJsonObject();
            thumbRates.put(thumbKey("route", o.get("route_id").getAsInt()), intOr(o.get("thumb_rate"), 0));
        }
        long now = nowSeconds();
        listChanged.put("getGeneralAppData", now);
        listChanged.put("getRoutesList", now);
        listChanged.put("getPoiList", now);
    }

    /** Starts on the loopback interface; port 0 takes a free port. */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        server.start();
        String host = loopback.getHostAddress();
        if (host.contains(":")) {
            host = "[" + host + "]";
        }
        baseUrl = "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The API base URL (ends with "/"); the app appends "function-NAME/". Media lie under it at "media/". */
    public synchronized String getBaseUrl() {
        if (baseUrl == null) {
            throw new IllegalStateException("not started");
        }
        return baseUrl;
    }

    /**
     * Lets a test make checkOpenCode accept one code: only the code's md5 is kept, as the app sends
     * md5(code). Not reachable over HTTP.
     */
    public synchronized void registerOpenCode(String code, List<Integer> routeIds, Date validTo) {
        openCodes.put(md5(code), new OpenCode(routeIds, validTo));
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(MEDIA_PREFIX)) {
                serveMedia(exchange, path.substring(MEDIA_PREFIX.length()));
            } else if (path.startsWith(FUNCTION_PREFIX) && path.endsWith("/")) {
                String function = path.substring(FUNCTION_PREFIX.length(), path.length() - 1);
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                JsonObject reply;
                synchronized (this) {
                    reply = answer(function, query);
                }
                sendJson(exchange, reply);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String function, Map<String, String> query) {
        String token = query.get("authToken");
        if (token == null || token.isEmpty()) {
            return error(ERR_NO_AUTH_TOKEN, "authToken missing");
        }
        String lang = query.get("lang_code");
        if (lang == null || !LANGS.contains(lang)) {
            lang = DEFAULT_LANG;
        }
        switch (function) {
            case "getGeneralAppData":
            case "getRoutesList":
            case "getPoiList":
                return listAnswer(function, query.get("last_update_timestamp"), lang);
            case "getThumbRate":
                return thumbAnswer(query.get("item_type"), query.get("item_id"), null);
            case "pushThumbRate":
                return thumbAnswer(query.get("item_type"), query.get("item_id"), query.get("user_rate"));
            case "createSession":
                return createSession(query.get("login_type"), query.get("user_token"));
            case "checkOpenCode":
                return checkOpenCode(query.get("code"));
            default:
                return error(ERR_UNKNOWN_FUNCTION, "Unknown function " + function);
        }
    }

    private JsonObject listAnswer(String function, String lastUpdate, String lang) {
        long since;
        try {
            since = lastUpdate == null ? 0 : Long.parseLong(lastUpdate);
        } catch (NumberFormatException e) {
            return error(ERR_BAD_PARAMETER, "last_update_timestamp is not a number");
        }
        if (since >= listChanged.get(function)) {
            return error(ERR_UP_TO_DATE, "Data is up to date");
        }
        JsonObject out = new JsonObject();
        switch (function) {
            case "getGeneralAppData":
                out.add("cities", localize(array("cities"), lang));
                out.add("poi_categories", localize(array("poi_categories"), lang));
                out.add("games", localize(array("games"), lang));
                break;
            case "getRoutesList":
                out.add("routes", withThumbRates(localize(array("routes"), lang), "route", "route_id"));
                break;
            case "getPoiList":
                out.add("pois", withThumbRates(localize(array("pois"), lang), "poi", "poi_id"));
                break;
        }
        return ok(out);
    }

    private JsonArray withThumbRates(JsonElement list, String type, String idField) {
        JsonArray items = list.getAsJsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("thumb_rate", thumbRates.get(thumbKey(type, o.get(idField).getAsInt())));
        }
        return items;
    }

    private JsonObject thumbAnswer(String itemType, String itemId, String userRate) {
        if (!"poi".equals(itemType) && !"route".equals(itemType)) {
            return error(ERR_BAD_PARAMETER, "item_type must be poi or route");
        }
        int id;
        try {
            id = Integer.parseInt(String.valueOf(itemId));
        } catch (NumberFormatException e) {
            return error(ERR_BAD_PARAMETER, "item_id is not a number");
        }
        String key = thumbKey(itemType, id);
        if (!thumbRates.containsKey(key)) {
            return error(ERR_OBJECT_NOT_FOUND, "Object not found");
        }
        if (userRate != null) {
            int vote;
            try {
                vote = Integer.parseInt(userRate);
            } catch (NumberFormatException e) {
                return error(ERR_BAD_PARAMETER, "user_rate is not a number");
            }
            // 1 / -1 for a first vote, 2 / -2 when the user switches sides.
            if (vote == 0 || Math.abs(vote) > 2) {
                return error(ERR_BAD_PARAMETER, "user_rate must be 1, -1, 2 or -2");
            }
            thumbRates.put(key, thumbRates.get(key) + vote);
            listChanged.put("poi".equals(itemType) ? "getPoiList" : "getRoutesList", nowSeconds());
        }
        JsonObject out = new JsonObject();
        out.addProperty("thumb_rate", thumbRates.get(key));
        return ok(out);
    }

    private JsonObject createSession(String loginType, String userToken) {
        if (loginType == null || loginType.isEmpty() || userToken == null || userToken.isEmpty()) {
            return error(ERR_BAD_PARAMETER, "login_type and user_token are required");
        }
        String key = loginType + "\n" + userToken;
        Integer userId = userIds.get(key);
        if (userId == null) {
            userId = nextUserId++;
            userIds.put(key, userId);
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, userId);
        JsonObject out = new JsonObject();
        out.addProperty("user_id", String.valueOf(userId));
        out.addProperty("session_id", sessionId);
        return ok(out);
    }

    private JsonObject checkOpenCode(String code) {
        OpenCode openCode = code == null ? null : openCodes.get(code.toLowerCase(Locale.ROOT));
        if (openCode == null) {
            return error(ERR_INVALID_CODE, "Invalid code");
        }
        if (!openCode.validTo.after(new Date())) {
            return error(ERR_CODE_EXPIRED, "Code expired");
        }
        SimpleDateFormat format = new SimpleDateFormat(VALID_TO_FORMAT, Locale.ROOT);
        JsonArray routes = new JsonArray();
        for (Integer routeId : openCode.routeIds) {
            JsonObject r = new JsonObject();
            r.addProperty("route_id", routeId);
            r.addProperty("valid_to", format.format(openCode.validTo));
            routes.add(r);
        }
        JsonObject purchases = new JsonObject();
        purchases.add("routes", routes);
        JsonObject out = new JsonObject();
        out.add("purchases", purchases);
        return ok(out);
    }

    // ---------------------------------------------------------------------------------------------

    /** Copy of the element with "{base}" filled in and language maps reduced to one text. */
    private JsonElement localize(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(localize(item, lang));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (isLanguageMap(o)) {
                JsonElement text = o.has(lang) ? o.get(lang)
                        : o.has(DEFAULT_LANG) ? o.get(DEFAULT_LANG)
                        : o.entrySet().iterator().next().getValue();
                return localize(text, lang);
            }
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                out.add(entry.getKey(), localize(entry.getValue(), lang));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace(BASE_PLACEHOLDER, baseUrl));
        }
        return e;
    }

    private static boolean isLanguageMap(JsonObject o) {
        if (o.size() == 0) {
            return false;
        }
        for (String key : o.keySet()) {
            if (!LANGS.contains(key)) {
                return false;
            }
        }
        return true;
    }

    private JsonArray array(String name) {
        JsonElement e = data.get(name);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private static JsonObject ok(JsonObject payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", 0);
        reply.addProperty("error_description", "");
        reply.add("data", payload);
        return reply;
    }

    private static JsonObject error(int code, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("error_description", description);
        reply.add("data", JsonNull.INSTANCE);
        return reply;
    }

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream in = BackendServer.class.getResourceAsStream(MEDIA_RESOURCE_DIR + name)) {
            if (in == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            send(exchange, 200, contentType(name), buffer.toByteArray());
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "gpx": return "application/gpx+xml";
            default: return "application/octet-stream";
        }
    }

    private void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String thumbKey(String type, int id) {
        return type + ":" + id;
    }

    private static int intOr(JsonElement e, int fallback) {
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Usage: BackendServer PORT — starts on that port (0 = a free one) and prints the base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer backend = new BackendServer();
        backend.start(port);
        System.out.println(backend.getBaseUrl());
    }
}
