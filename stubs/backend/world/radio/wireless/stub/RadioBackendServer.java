// Stand-in for the app's backend, which can't be had: a small working server over the JSON data
// file beside it (radio-data.json). Every answer is computed from that data and the request.
package world.radio.wireless.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class RadioBackendServer {
    static class Category { int cid; String category_name, category_image, category_image2; }
    static class Station { String radio_id, radio_name, category_name, radio_image, radio_url; }
    static class App { String package_name, app_name, logo, app_link; }
    static class Data { List<Category> categories; List<Station> stations; List<App> more_apps; }

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Data data;
    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();

    public RadioBackendServer(String dataFile, int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        routes.put("/api/get_category_index", q -> categoryIndex());
        routes.put("/api/get_search_results", this::search);
        routes.put("/api/get_category_posts", this::categoryPosts);
        routes.put("/api/get_more_apps", q -> data.more_apps);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        Function<Map<String, String>, Object> answer = routes.get(exchange.getRequestURI().getPath());
        if (answer == null) {
            send(exchange, 404, "{\"status\":\"error\",\"error\":\"not found\"}");
            return;
        }
        try {
            send(exchange, 200, gson.toJson(answer.apply(query(exchange))));
        } catch (NumberFormatException e) {
            send(exchange, 400, "{\"status\":\"error\",\"error\":\"bad number\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static int number(Map<String, String> q, String key, int fallback) {
        String value = q.get(key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    private List<Station> stationsOf(String categoryName) {
        List<Station> found = new ArrayList<>();
        for (Station s : data.stations) if (s.category_name.equals(categoryName)) found.add(s);
        return found;
    }

    private Map<String, Object> categoryJson(Category c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cid", c.cid);
        m.put("category_name", c.category_name);
        m.put("category_image", c.category_image);
        m.put("category_image2", c.category_image2);
        m.put("radio_count", String.valueOf(stationsOf(c.category_name).size()));
        return m;
    }

    private Map<String, Object> categoryIndex() {
        List<Object> list = new ArrayList<>();
        for (Category c : data.categories) list.add(categoryJson(c));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "ok");
        m.put("count", list.size());
        m.put("categories", list);
        return m;
    }

    /** Builds a paged answer; extra entries (like "category") go before "posts". */
    private static Map<String, Object> page(List<Station> all, int page, int size, Map<String, Object> extra) {
        int from = Math.min(all.size(), (page - 1) * size);
        List<Station> posts = all.subList(from, Math.min(all.size(), from + size));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "ok");
        m.put("count", posts.size());
        m.put("count_total", all.size());
        m.put("pages", (all.size() + size - 1) / size);
        m.putAll(extra);
        m.put("posts", posts);
        return m;
    }

    private Object search(Map<String, String> q) {
        String needle = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<Station> found = new ArrayList<>();
        for (Station s : data.stations) {
            if (s.radio_name.toLowerCase(Locale.ROOT).contains(needle)) found.add(s);
        }
        return page(found, 1, Math.max(1, number(q, "count", 100)), Map.of());
    }

    private Object categoryPosts(Map<String, String> q) {
        int id = number(q, "id", -1);
        Category category = null;
        for (Category c : data.categories) if (c.cid == id) category = c;
        List<Station> all = category == null ? List.of() : stationsOf(category.category_name);
        Map<String, Object> extra = new HashMap<>();
        extra.put("category", category == null ? null : categoryJson(category));
        return page(all, Math.max(1, number(q, "page", 1)), Math.max(1, number(q, "count", 10)), extra);
    }

    public static void main(String[] args) throws IOException {
        String file = args.length > 0 ? args[0] : "stubs/backend/radio-data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        RadioBackendServer server = new RadioBackendServer(file, port);
        server.start();
        System.out.println("Radio backend stand-in listening on " + server.baseUrl());
    }
}
