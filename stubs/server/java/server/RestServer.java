/*
 * Stand-in for the app's REST server (BASE_URL http://rest.transit.example/v2/), used by tests and
 * local runs. Every answer is computed from /timetable.json on the classpath; nothing is canned.
 * Reach it directly (http://127.0.0.1:PORT/v2/...) or as an HTTP proxy (absolute URIs).
 *
 * Test data (timetable.json):
 *   lines:     1 "1" (type 1): stations 5, 1, 2, 4
 *              2 "2" (type 1): stations 8, 6, 2, 7; info legend "Samo radnim danima;Samo subotom",
 *                              times tagged 1 and 2 among tag 0
 *              3 "*" (type 2): stations 9, 10 (isolated, shares no station)
 *              4 "14" (type 2): stations 4, 3, 6
 *   direct pair:        5 -> 4 (line 1; also 8 -> 7 on line 2)
 *   one-transfer pair:  5 -> 7 (no direct line; connection station 2: line 1 then line 2)
 *   no-route pairs:     9 -> 5 (isolated line 3) and 7 -> 5 (7 ends line 2, nothing leaves it)
 *   "00:00" station:    3 (its only time on line 4: no starts today)
 *   info legend line:   2
 */
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

public class RestServer {

    private final Map<Integer, JsonObject> stations = new LinkedHashMap<>();
    private final List<JsonObject> lines = new ArrayList<>();
    private final JsonArray notifications;
    private final Map<String, String> registrations = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private HttpServer http;

    private RestServer(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("stations"))
            stations.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("lines")) lines.add(e.getAsJsonObject());
        notifications = data.getAsJsonArray("notifications");
    }

    public static RestServer start(int port) throws IOException {
        InputStream in = RestServer.class.getResourceAsStream("/timetable.json");
        if (in == null) throw new IOException("timetable.json not found on the classpath");
        RestServer s;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { s = new RestServer(JsonParser.parseReader(r).getAsJsonObject()); }
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); ((ExecutorService) http.getExecutor()).shutdownNow(); }

    public Map<String, String> getRegistrations() { synchronized (registrations) { return new LinkedHashMap<>(registrations); } }

    public static void main(String[] args) throws IOException {
        RestServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("RestServer listening on 127.0.0.1:" + s.getPort());
    }

    /** Thrown to answer with a status code and a small JSON error. */
    @SuppressWarnings("serial")
    private static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            body = route(ex);
        } catch (RuntimeException e) {
            status = e instanceof Fail ? ((Fail) e).status : 400;
            body = error(true, e instanceof Fail ? e.getMessage() : "Bad request: " + e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private JsonElement route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path == null || !path.startsWith("/v2/")) throw new Fail(404, "Not found: " + path);
        List<String> p = new ArrayList<>();
        for (String s : path.substring(4).split("/")) if (!s.isEmpty()) p.add(s);
        String method = ex.getRequestMethod();
        boolean post = "POST".equals(method);
        JsonArray out = new JsonArray();
        List<JsonObject> all = new ArrayList<>(stations.values());
        switch (p.isEmpty() ? "" : p.get(0) + "/" + (p.size() - 1)) {
            case "home/0": {
                List<JsonObject> near = nearest(all, form(ex, post));
                return pair("busStations", plain(near.subList(0, Math.min(5, near.size()))), "notifications", notifications.deepCopy());
            }
            case "bus-stations/0":
                return plain(post ? nearest(all, form(ex, true)) : requireGet(method, all));
            case "destinations/0": {
                Map<String, String> f = form(ex, post);
                int target = station(f.get("bus_station_id"));
                List<JsonObject> from = new ArrayList<>();
                for (JsonObject st : all) {
                    int id = st.get("id").getAsInt();
                    if (id != target && !direct(id, target).isEmpty()) from.add(st);
                }
                return plain(nearest(from, f));
            }
            case "gcm-registration/0": {
                Map<String, String> f = form(ex, post);
                String token = f.get("token");
                if (token == null || token.isEmpty()) return error(true, "Missing token");
                registrations.put(token, f.containsKey("deviceId") ? f.get("deviceId") : "");
                return error(false, "Token registered");
            }
            case "bus-lines/1":
                for (JsonObject l : requireGet(method, lines))
                    if (l.get("type").getAsInt() == id(p.get(1))) out.add(line(l, new JsonArray(), false));
                return out;
            case "bus-station-info/1": {
                int st = station(p.get(1));
                for (JsonObject l : requireGet(method, lines)) {
                    int i = stops(l).indexOf(st);
                    if (i >= 0) out.add(line(l, cut(l, i, i), true));
                }
                return out;
            }
            case "bus-line-stations/1":
                for (JsonObject l : requireGet(method, lines))
                    if (l.get("id").getAsInt() == id(p.get(1))) return pair("busStations", cut(l, 0, stops(l).size() - 1), "route", routeOf(l));
                throw new Fail(404, "Unknown bus line " + p.get(1));
            case "direct-bus-lines/2":
                for (JsonObject l : requireGet(method, direct(station(p.get(1)), station(p.get(2))))) out.add(l);
                return out;
            case "connection-bus-stations/2": {
                int o = station(p.get(1)), d = station(p.get(2));
                List<Integer> seen = new ArrayList<>();
                for (JsonObject l : requireGet(method, lines)) {
                    List<Integer> s = stops(l);
                    for (int k = s.indexOf(o) + 1; k > 0 && k < s.size(); k++) {
                        int c = s.get(k);
                        if (c != o && c != d && !seen.contains(c) && !direct(c, d).isEmpty()) {
                            seen.add(c);
                            out.add(withTimes(stations.get(c), new JsonArray()));
                        }
                    }
                }
                return out;
            }
            case "connection-bus-lines/3": {
                int o = station(p.get(1)), c = station(p.get(2)), d = station(p.get(3));
                for (JsonObject l : requireGet(method, direct(o, c))) out.add(l);
                for (JsonObject l : direct(c, d)) out.add(l);
                return out;
            }
            default:
                throw new Fail(404, "Not found: " + path);
        }
    }

    /** Lines stopping at origin and later at destination, cut from origin through destination. */
    private List<JsonObject> direct(int origin, int destination) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : lines) {
            List<Integer> s = stops(l);
            int i = s.indexOf(origin), j = s.lastIndexOf(destination);
            if (i >= 0 && j > i) out.add(line(l, cut(l, i, j), true));
        }
        return out;
    }

    private static List<Integer> stops(JsonObject line) {
        return line.getAsJsonArray("stops").asList().stream().map(e -> e.getAsJsonObject().get("station").getAsInt()).collect(Collectors.toList());
    }

    /** The line's stops from index i through j, each a station carrying its start times on the line. */
    private JsonArray cut(JsonObject line, int i, int j) {
        JsonArray out = new JsonArray();
        JsonArray st = line.getAsJsonArray("stops");
        for (int k = i; k <= j; k++) {
            JsonObject stop = st.get(k).getAsJsonObject();
            out.add(withTimes(stations.get(stop.get("station").getAsInt()), stop.getAsJsonArray("times").deepCopy()));
        }
        return out;
    }

    private static JsonObject line(JsonObject l, JsonArray busStations, boolean withRoute) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "number", "name", "color", "info"}) o.add(k, l.get(k));
        o.add("busStations", busStations);
        o.add("route", withRoute ? routeOf(l) : new JsonArray());
        return o;
    }

    private static JsonArray routeOf(JsonObject l) {
        JsonArray out = new JsonArray();
        for (JsonElement e : l.getAsJsonArray("route"))
            out.add(pair("latitude", e.getAsJsonArray().get(0), "longitude", e.getAsJsonArray().get(1)));
        return out;
    }

    private static JsonObject withTimes(JsonObject station, JsonArray times) {
        JsonObject o = station.deepCopy();
        o.add("startTimes", times);
        return o;
    }

    private static JsonArray plain(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject s : list) out.add(withTimes(s, new JsonArray()));
        return out;
    }

    /** Sorts stations by equirectangular distance from the form's latitude/longitude, nearest first. */
    private static List<JsonObject> nearest(List<JsonObject> list, Map<String, String> form) {
        final double lat = num(form, "latitude"), lng = num(form, "longitude");
        final double cos = Math.cos(Math.toRadians(lat));
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingDouble((JsonObject s) -> Math.pow(s.get("latitude").getAsDouble() - lat, 2)
                + Math.pow((s.get("longitude").getAsDouble() - lng) * cos, 2)));
        return sorted;
    }

    private static double num(Map<String, String> form, String key) {
        try { return Double.parseDouble(form.get(key)); } catch (RuntimeException e) { throw new Fail(400, "Missing or bad " + key); }
    }

    private static int id(String s) {
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { throw new Fail(404, "Bad id " + s); }
    }

    private int station(String s) {
        if (!stations.containsKey(id(s))) throw new Fail(404, "Unknown bus station " + s);
        return id(s);
    }

    /** Passes value through on GET; any other method answers 405. */
    private static <T> T requireGet(String method, T value) {
        if (!"GET".equals(method)) throw new Fail(405, "Method not allowed");
        return value;
    }

    private static Map<String, String> form(HttpExchange ex, boolean post) throws IOException {
        if (!post) throw new Fail(405, "Method not allowed");
        BufferedReader in = new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        Map<String, String> out = new HashMap<>();
        for (String pair : in.lines().collect(Collectors.joining()).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    private static JsonObject pair(String k1, JsonElement v1, String k2, JsonElement v2) {
        JsonObject o = new JsonObject();
        o.add(k1, v1);
        o.add(k2, v2);
        return o;
    }

    private static JsonObject error(boolean error, String message) {
        return pair("error", new JsonPrimitive(error), "message", new JsonPrimitive(message));
    }
}
