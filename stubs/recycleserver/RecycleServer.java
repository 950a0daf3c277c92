// Stands in for the recycling server that the app talks to (see README): answers the eight
// recycling.* methods POSTed as JSON to /api from recycle-server.json next to this class, and
// serves the images and pages those answers point to.
package recycleserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class RecycleServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String HTML = "text/html; charset=UTF-8";

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base; // http://127.0.0.1:<port>

    private RecycleServer(JsonObject data, HttpServer server, ExecutorService executor) {
        this.data = data;
        this.server = server;
        this.executor = executor;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Binds 127.0.0.1 on a free port, starts serving and returns the running server. */
    public static RecycleServer start() {
        // Every answer comes from the bundled recycle-server.json, parsed once here, so edits to
        // it need a restart, and it never reflects a live catalogue.
        try (InputStream in = RecycleServer.class.getResourceAsStream("recycle-server.json")) {
            if (in == null) {
                throw new IllegalStateException("recycle-server.json is not on the classpath next to RecycleServer");
            }
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            ExecutorService executor = Executors.newCachedThreadPool();
            RecycleServer server = new RecycleServer(data, http, executor);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The url the app posts to: http://127.0.0.1:<port>/api. */
    public String getUrl() {
        return base + "/api";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/api")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(ex, 200, JSON, GSON.toJson(answer(body)).getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/img/[\\w-]+\\.png")) {
            String name = path.substring(5, path.length() - 4);
            boolean banner = name.startsWith("banner");
            // Each picture is generated on request: a rectangle coloured from the file name,
            // 360x150 for names starting with banner and 96x96 otherwise. No real banner or logo
            // is ever served.
            send(ex, 200, "image/png", png(name, banner ? 360 : 96, banner ? 150 : 96));
        } else if (path.matches("/(page|brand)/[\\w-]+")) {
            send(ex, 200, HTML, page(pageTitle(path), "<p>" + escape(path) + "</p>"));
        } else if (path.equals("/pinggu")) {
            // The evaluation page: the posted model and each posted detection code.
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            StringBuilder body = new StringBuilder("<p>机型: " + escape(query.getOrDefault("model_name", "")) + "</p><ul>");
            for (String code : query.getOrDefault("detect_params", "").split(",")) {
                if (!code.trim().isEmpty()) {
                    body.append("<li>").append(escape(code.trim())).append("</li>");
                }
            }
            send(ex, 200, HTML, page("评估结果", body.append("</ul>").toString()));
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer to one /api request body; always sent with HTTP 200. */
    private JsonObject answer(String body) {
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return result(3, "请求不是JSON对象");
        }
        String method = field(req, "method");
        String missing = method.equals("recycling.doGetModelListByDevice") ? missing(req, "brand_name", "model_name")
                : method.equals("recycling.doGetPingguUrl") ? missing(req, "model_name", "detect_params") : null;
        if (missing != null) {
            return result(2, "缺少参数: " + missing);
        }
        JsonObject res = result(0, "");
        switch (method) {
            case "recycling.doGetConfig" -> res.add("requestUrl", object("url", getUrl()));
            case "recycling.doGetModelListByDevice" ->
                    res.add("list", models(field(req, "brand_name"), field(req, "model_name")));
            case "recycling.doGetHotBrandList" -> res.add("data", withBase(data.getAsJsonArray("hot_brands")));
            case "recycling.doGetCarouselList" -> res.add("data", withBase(data.getAsJsonArray("banners")));
            case "recycling.doGetIndexTabUrl" -> res.add("data", withBase(data.getAsJsonArray("tabs")));
            case "recycling.doGetRecycleSlogan" -> res.add("data", object("slogan", data.get("slogan").getAsString()));
            case "recycling.doGetStartUrlWithoutModel" ->
                    res.add("data", object("url", base + data.get("start_url").getAsString()));
            case "recycling.doGetPingguUrl" -> res.add("data", object("url", base + "/pinggu?model_name="
                    + URLEncoder.encode(field(req, "model_name"), StandardCharsets.UTF_8)
                    + "&detect_params=" + URLEncoder.encode(field(req, "detect_params"), StandardCharsets.UTF_8)));
            default -> res = result(1, "未知接口: " + method);
        }
        return res;
    }

    /** Models of the posted brand (ignoring case) whose codes hold the posted Build.MODEL. */
    private JsonArray models(String brand, String model) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("models")) {
            JsonObject m = e.getAsJsonObject();
            boolean match = false;
            for (JsonElement code : m.getAsJsonArray("codes")) {
                match |= code.getAsString().equalsIgnoreCase(model);
            }
            if (match && m.get("brand").getAsString().equalsIgnoreCase(brand)) {
                JsonObject phone = object("model_name", m.get("model_name").getAsString());
                phone.addProperty("aver_price", m.get("aver_price").getAsInt());
                list.add(phone);
            }
        }
        return list;
    }

    /** A copy of the entries where relative img_url and href values get this server's address. */
    private JsonArray withBase(JsonArray entries) {
        JsonArray copy = entries.deepCopy();
        for (JsonElement e : copy) {
            for (String key : new String[] {"img_url", "href"}) {
                String value = field(e.getAsJsonObject(), key);
                if (value.startsWith("/")) {
                    e.getAsJsonObject().addProperty(key, base + value);
                }
            }
        }
        return copy;
    }

    /** A brand page is titled with the brand's name, other pages from page_titles, else by name. */
    private String pageTitle(String path) {
        for (JsonElement e : data.getAsJsonArray("hot_brands")) {
            if (path.equals(field(e.getAsJsonObject(), "href"))) {
                return field(e.getAsJsonObject(), "brand_name");
            }
        }
        String title = field(data.getAsJsonObject("page_titles"), path);
        return title.isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : title;
    }

    private static JsonObject result(int errno, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", errmsg);
        return o;
    }

    private static JsonObject object(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** A field as a string, "" when absent or null. */
    private static String field(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String missing(JsonObject req, String... names) {
        for (String name : names) {
            if (field(req, name).isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An RGB PNG: a filled rectangle in a colour derived from the name, on a light grey margin. */
    private static byte[] png(String name, int width, int height) throws IOException {
        int h = name.hashCode();
        int margin = Math.min(width, height) / 8;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF4F4F4));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(h & 0xBFBFBF));
        g.fillRect(margin, margin, width - 2 * margin, height - 2 * margin);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
