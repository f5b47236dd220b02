// Stand-in for the player REST server and file host; signed calls need a key id, signature and future expiry.
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads devices, playlists, assets, schedules and app configs from JSON files in the data
 * directory and serves them over HTTP on 127.0.0.1. Requests for existing files under /files/ get
 * the raw bytes. Requests to /api or /url get 403 unless accessKeyId and signature are non-empty
 * and expires is a future epoch second. Device routes find the device by the UUID query value or
 * the body's uuid and change it in memory. Unknown routes and unknown devices give 404, and every
 * path and query is added to requests.
 */
public class PlayerServer {
    interface R { JsonElement on(Map<String, String> q, JsonObject b); }

    interface U { void on(Map<String, String> q, JsonObject b, JsonObject d); }

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    Gson gson = new Gson();
    Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    Map<String, R> routes = new HashMap<>();
    ExecutorService pool = Executors.newCachedThreadPool();
    Path dir;
    HttpServer server;

    PlayerServer(int port, File dir) throws IOException {
        this.dir = dir.toPath();
        for (JsonElement e : load("devices.json").getAsJsonArray())
            devices.put(e.getAsJsonObject().get("uuid").getAsString(), e.getAsJsonObject());
        JsonElement pls = load("playlists.json"), as = load("assets.json"), sch = load("schedules.json");
        JsonObject cfg = load("appcfgs.json").getAsJsonObject();
        routes.put("registerDevice", (q, b) -> {
            b.addProperty("id", "dev-" + b.get("uuid").getAsString());
            devices.put(b.get("uuid").getAsString(), b);
            return b;
        });
        upd("autoPairAndroid", (q, b, d) -> d.add("pairCode", b.get("pairCode")));
        upd("provisionDevice", (q, b, d) -> d.add("provisioning", b.get("id")));
        upd("unpairDevice", (q, b, d) -> d.remove("pairCode"));
        upd("updateHeartBeat", (q, b, d) -> d.addProperty("lastHeartBeat", q.get("lastHeartBeat")));
        upd("updateDeviceInfo", (q, b, d) -> d.add("info", b));
        upd("updateDeviceFeature", (q, b, d) -> d.add("feature", b));
        upd("updateEsperMeta", (q, b, d) -> d.add("esper", b));
        upd("rotateScreen", (q, b, d) -> d.addProperty("orientation", q.get("orientation")));
        upd("getDeviceByUUID", (q, b, d) -> { });
        routes.put("findPlaylistById", (q, b) -> find(pls, q, "id", "playlist_id"));
        routes.put("findAssetById", (q, b) -> find(as, q, "id", "asset_id"));
        routes.put("findScheduleItemsByIdAndDate", (q, b) -> find(sch, q, "scheduleId", "schedule_id", "date", "date"));
        routes.put("appCfgs", (q, b) -> cfg.get("" + q.get("platform")));
        routes.put("/url/getSmallUrl", (q, b) -> new JsonPrimitive("http://127.0.0.1:" + port + "/s/"
                + Integer.toString(q.get("Id").hashCode() & 0x7fffffff, 36)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlayerServer start(int port, File dataDir) throws IOException {
        return new PlayerServer(port, dataDir);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    JsonElement load(String name) throws IOException {
        return gson.fromJson(Files.readString(dir.resolve(name)), JsonElement.class);
    }

    void upd(String name, U u) {
        routes.put(name, (q, b) -> {
            JsonObject d = devices.get(q.getOrDefault("UUID", b.has("uuid") ? b.get("uuid").getAsString() : ""));
            if (d != null) u.on(q, b, d);
            return d;
        });
    }

    static JsonArray find(JsonElement a, Map<String, String> q, String... kv) {
        JsonArray r = new JsonArray();
        next:
        for (JsonElement e : a.getAsJsonArray()) {
            for (int i = 0; i < kv.length; i += 2)
                if (!new JsonPrimitive("" + q.get(kv[i + 1])).equals(e.getAsJsonObject().get(kv[i]))) continue next;
            r.add(e);
        }
        return r;
    }

    void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), raw = Objects.toString(x.getRequestURI().getRawQuery(), "");
        requests.add(p + "?" + raw);
        Path f = dir.resolve("files/" + p.substring(p.lastIndexOf('/') + 1));
        Object out;
        int code = 200;
        Map<String, String> q = new HashMap<>();
        for (String kv : raw.split("&")) {
            String[] s = kv.split("=", 2);
            q.put(URLDecoder.decode(s[0], UTF_8), s.length > 1 ? URLDecoder.decode(s[1], UTF_8) : "");
        }
        if (p.startsWith("/files/") && Files.isRegularFile(f)) {
            out = Files.readAllBytes(f);
        } else if (p.matches("/(api|url)/.*") && (q.getOrDefault("accessKeyId", "").isEmpty()
                || q.getOrDefault("signature", "").isEmpty()
                || Long.parseLong(q.getOrDefault("expires", "0")) <= System.currentTimeMillis() / 1000)) {
            code = 403;
            out = Map.of("error", "forbidden");
        } else {
            R r = routes.get(p.startsWith("/api/v5.0/") ? p.substring(10) : p);
            JsonElement b = gson.fromJson(new String(x.getRequestBody().readAllBytes(), UTF_8), JsonElement.class);
            out = r == null ? null : r.on(q, b instanceof JsonObject ? (JsonObject) b : new JsonObject());
        }
        if (out == null) {
            code = 404;
            out = Map.of("error", "not found");
        }
        byte[] b = out instanceof byte[] ? (byte[]) out : gson.toJson(out).getBytes(UTF_8);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }
}
