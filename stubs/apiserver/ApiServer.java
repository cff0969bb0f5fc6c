/* Replacement for the app's API server (the real one can't be had here): a small HTTP server on
 * com.sun.net.httpserver that answers every ApiCalls call from data.json beside it and from what it
 * has stored (users, favourites, feedback, read notifications), in the request's language, and
 * serves placeholder PNGs for the image URLs it hands out. */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {
    private static final int PER_PAGE = 4;
    private static final String[] DAYS = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };

    private final HttpServer server;
    private final String base;
    private final JSONObject data;
    private final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
    private final Map<Integer, Set<Integer>> favourites = new HashMap<Integer, Set<Integer>>();
    private final List<String[]> feedback = new ArrayList<String[]>();
    private final Set<String> readNotifications = new HashSet<String>();

    private ApiServer(int port) throws IOException, JSONException {
        InputStream in = ApiServer.class.getResourceAsStream("data.json");
        data = new JSONObject(new String(readAll(in), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on this machine's loopback address; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException, JSONException {
        return new ApiServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored users, each as its fields (id, facebook_id, names, email, language, device_token, device_id, notifications). */
    public synchronized List<Map<String, String>> getUsers() {
        return new ArrayList<Map<String, String>>(users);
    }

    /** Each feedback kept, as {user_id, email, comment}. */
    public synchronized List<String[]> getFeedback() {
        return new ArrayList<String[]>(feedback);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18480);
        System.out.println("API server at " + server.base + "/api/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith("/api/")) {
                Map<String, String> params = parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                Object answer;
                synchronized (this) {
                    answer = answer(path.substring(5), params);
                }
                if (answer == null) {
                    send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes("UTF-8"));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private Object answer(String call, Map<String, String> params) throws JSONException {
        String lang = "bg".equals(params.get("language")) ? "bg" : "en";
        int userId = number(params.get("user_id"));
        switch (call) {
            case "login":
                return new JSONObject().put("id", login(params, lang));
            case "notifications/off":
                Map<String, String> user = user(userId);
                if (user == null) return null;
                user.put("notifications", "0");
                return new JSONObject().put("id", userId);
            case "categories":
                return categories(lang);
            case "cities":
                JSONArray cities = new JSONArray();
                JSONArray all = data.getJSONArray("cities");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject city = all.getJSONObject(i);
                    cities.put(new JSONObject().put("id", city.getInt("id")).put("name", text(city, "name", lang))
                            .put("latitude", city.getDouble("latitude")).put("longitude", city.getDouble("longitude"))
                            .put("sort_order", city.getInt("sort_order")));
                }
                return cities;
            case "places":
                return places(params, lang, userId);
            case "place":
                JSONObject place = find("places", number(params.get("location_id")));
                if (place == null) return null;
                JSONObject answer = place(place, lang, null).put("followed", favourites(userId).contains(place.getInt("id")) ? 1 : 0);
                return new JSONArray().put(answer);
            case "favourites/add":
            case "favourites/remove":
                int placeId = number(params.get("location_id"));
                if (find("places", placeId) == null) return null;
                if (call.endsWith("add")) favourites(userId).add(placeId); else favourites(userId).remove(placeId);
                return new JSONObject().put("success", 1);
            case "feedback":
                feedback.add(new String[] { String.valueOf(userId), params.get("email"), params.get("comment") });
                return new JSONObject().put("feedback_id", feedback.size());
            case "notification":
                JSONObject notification = find("notifications", number(params.get("notification_id")));
                if (notification == null) return null;
                readNotifications.add(userId + "/" + notification.getInt("id"));
                return new JSONObject().put("id", notification.getInt("id")).put("title", text(notification, "title", lang))
                        .put("text", text(notification, "text", lang));
            default:
                return null;
        }
    }

    /** The user with the given id, else the one with the given Facebook id, else a new one. */
    private int login(Map<String, String> params, String lang) {
        Map<String, String> user = user(number(params.get("user_id")));
        String facebookId = params.get("facebook_id");
        for (int i = 0; user == null && facebookId != null && i < users.size(); i++) {
            if (facebookId.equals(users.get(i).get("facebook_id"))) user = users.get(i);
        }
        if (user == null) {
            user = new HashMap<String, String>();
            user.put("id", String.valueOf(users.size() + 1));
            users.add(user);
        }
        for (String key : new String[] { "facebook_id", "first_name", "last_name", "email", "device_token", "device_id" }) {
            user.put(key, params.get(key));
        }
        user.put("language", lang);
        user.put("notifications", "1");
        return Integer.parseInt(user.get("id"));
    }

    private Map<String, String> user(int id) {
        return id > 0 && id <= users.size() ? users.get(id - 1) : null;
    }

    private Set<Integer> favourites(int userId) {
        if (!favourites.containsKey(userId)) favourites.put(userId, new HashSet<Integer>());
        return favourites.get(userId);
    }

    private JSONObject categories(String lang) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONArray all = data.getJSONArray("categories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject category = all.getJSONObject(i);
            int id = category.getInt("id");
            answer.put(String.valueOf(id), new JSONObject().put("id", id).put("name", text(category, "name", lang))
                    .put("parent_id", category.getInt("parent_id"))
                    .put("map_icon", image("category_" + id + "_map.png"))
                    .put("category_icon", image("category_" + id + ".png")));
        }
        return answer;
    }

    private JSONObject places(Map<String, String> params, String lang, int userId) throws JSONException {
        int category = number(params.get("category_id"));
        String search = params.get("search") == null ? "" : params.get("search").toLowerCase(Locale.ROOT);
        int parentId = number(params.get("parent_id"));
        String newDate = params.get("new_date") == null ? "" : params.get("new_date");
        Double lat = params.containsKey("lat") ? Double.valueOf(params.get("lat")) : null;
        Double lng = params.containsKey("lng") ? Double.valueOf(params.get("lng")) : null;

        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("places");
        for (int i = 0; i < all.length(); i++) {
            JSONObject place = all.getJSONObject(i);
            int placeCategory = place.getInt("category");
            boolean keep = category == -1 || placeCategory == category || find("categories", placeCategory).getInt("parent_id") == category;
            keep &= text(place, "name", lang).toLowerCase(Locale.ROOT).contains(search);
            keep &= number(params.get("with_promotions")) != 1 || place.has("promotions");
            keep &= number(params.get("malls")) != 1 || place.optInt("is_mall") == 1;
            keep &= place.getInt("parent_id") == (parentId > 0 ? parentId : 0);
            keep &= place.getString("created_at").compareTo(newDate) >= 0;
            keep &= number(params.get("favourites")) != 1 || favourites(userId).contains(place.getInt("id"));
            if (keep) {
                found.add(place(place, lang, lat == null || lng == null ? null : new double[] { lat, lng }));
            }
        }
        found.sort((a, b) -> Double.compare(a.optDouble("distance", 0), b.optDouble("distance", 0)));

        int lastPage = Math.max(1, (found.size() + PER_PAGE - 1) / PER_PAGE);
        int page = Math.max(1, number(params.get("page")));
        int from = Math.min(found.size(), (page - 1) * PER_PAGE);
        int to = Math.min(found.size(), from + PER_PAGE);
        JSONArray items = new JSONArray();
        for (JSONObject place : found.subList(from, to)) items.put(place);
        return new JSONObject().put("total", found.size()).put("per_page", PER_PAGE).put("current_page", page)
                .put("last_page", lastPage).put("from", found.isEmpty() ? 0 : from + 1).put("to", to).put("data", items);
    }

    /** A place as the app reads it, with its distance in km from the point when one is given. */
    private JSONObject place(JSONObject place, String lang, double[] point) throws JSONException {
        JSONObject answer = new JSONObject().put("id", place.getInt("id")).put("parent_id", place.getInt("parent_id"))
                .put("name", text(place, "name", lang)).put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))
                .put("categories", new JSONArray().put(new JSONObject().put("id", place.getInt("category"))))
                .put("is_mall", place.optInt("is_mall")).put("has_promotion", place.has("promotions") ? 1 : 0)
                .put("show_work_time", place.optInt("show_work_time")).put("created_at", place.getString("created_at"));
        if (point != null) {
            answer.put("distance", distance(point[0], point[1], place.getDouble("lat"), place.getDouble("lng")));
        }
        for (String key : new String[] { "phone", "mobile_phone", "email", "facebook", "website", "unicredit_promotion" }) {
            if (place.has(key)) answer.put(key, place.getString(key));
        }
        for (String key : new String[] { "description", "unicredit_promotion_info" }) {
            if (place.has(key)) answer.put(key, text(place, key, lang));
        }
        if (place.has("logo")) answer.put("logo", image(place.getString("logo")));
        JSONArray images = new JSONArray();
        for (int i = 0; i < place.getJSONArray("images").length(); i++) images.put(image(place.getJSONArray("images").getString(i)));
        answer.put("images", images);
        if (place.has("address")) {
            answer.put("address", new JSONObject().put("street", text(place.getJSONObject("address"), "street", lang))
                    .put("city", text(place.getJSONObject("address"), "city", lang)));
        }
        JSONArray workTime = place.optJSONArray("work_time");
        for (int day = 0; workTime != null && day < 7; day++) {
            JSONArray hours = workTime.optJSONArray(day);
            answer.put("work_time_" + DAYS[day], hours == null ? JSONObject.NULL : new JSONObject().put("from", hours.getInt(0)).put("to", hours.getInt(1)));
        }
        if (place.has("promotions")) {
            JSONObject promotions = new JSONObject();
            JSONArray ids = place.getJSONObject("promotions").names();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject promotion = place.getJSONObject("promotions").getJSONObject(ids.getString(i));
                JSONObject item = new JSONObject().put("title", text(promotion, "title", lang)).put("content", text(promotion, "content", lang))
                        .put("starts", promotion.getString("starts")).put("ends", promotion.getString("ends"));
                if (promotion.has("image")) item.put("image", image(promotion.getString("image")));
                promotions.put(ids.getString(i), item);
            }
            answer.put("promotions", promotions);
        }
        return answer;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject image(String name) throws JSONException {
        return new JSONObject().put("url", base + "/images/" + name);
    }

    private static String text(JSONObject item, String key, String lang) throws JSONException {
        return item.getJSONObject(key).getString(lang);
    }

    private JSONObject find(String list, int id) throws JSONException {
        JSONArray all = data.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        }
        return null;
    }

    private static int number(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) > 0; ) out.write(buffer, 0, count);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 64 x 64 PNG of one solid colour taken from the seed. */
    private static byte[] png(int seed) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (seed >> 16 | 0x40);
                raw[at + 1] = (byte) (seed >> 8 | 0x40);
                raw[at + 2] = (byte) (seed | 0x40);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) compressed.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
