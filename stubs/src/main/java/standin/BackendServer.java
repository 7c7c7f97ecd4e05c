/*
 * Stand-in for the shop-screen content server (WCMS, OAMP, update server, play API and media files),
 * which no registry serves. It keeps stores, positions, devices, programs, floating data, update info
 * and live channels from the JSON data file it is given, and computes every reply from the request and
 * that state. It serves HTTP on 127.0.0.1 only.
 *
 * Data file (JSON; examples in stubs/data/): "files": folder of the served files, relative to the
 * data file (GET /x serves files/x; a string value in a reply that names such a file becomes an
 * absolute URL); "apps": AppInfo objects plus "appCode"; "deviceTypes": [{name, code}]; "stores":
 * [{storeCode, storeName, deviceTypeCode, positions: [{positionId, positionName, commonVersion,
 * orderVersion, floateVersion, common / order / carousel: one ProgramData with times of day only
 * (generateDate, deviceId and version are filled in per request), floate: [FloateInfoData]}]}];
 * "devices": [{deviceId, deviceSn, storeCode, positionId}] (a position with a device is taken; the
 * server adds lastBeat, and a test may set "screenshot": true or "deviceControl"); "channels":
 * [{vid, title, playlist}] for the play API; "fileRate": bytes per second at which files are served (a slow
 * link; absent or 0 = at once); "clockOffset": milliseconds the server's clock is ahead of this machine's
 * (the timestamps of heartbeat and program replies).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Start with {@link #start(int, Path)}; tests and a person read or change the state through
 * {@link #read} and {@link #edit} (synchronized with the request handlers), and read uploaded
 * screenshots through {@link #screenshot}. A person asks for a screenshot with
 * {@code POST standin/screenshot?deviceId=ID}.
 */
public class BackendServer {
    private static final String[] SETTINGS = {"src/main/assets/urls.properties", "../src/main/assets/urls.properties"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject state;
    private final Path files;
    private final Path uploads;
    private final String salt;
    private final Map<String, byte[]> screenshots = new HashMap<>();
    private int deviceSeq;

    private BackendServer(int port, Path dataFile, Path settings) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Path dir = dataFile.toAbsolutePath().getParent();
        files = dir.resolve(str(state, "files", "media")).normalize();
        uploads = dir.resolve("uploads");
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(settings, StandardCharsets.ISO_8859_1)) {
            props.load(reader);
        }
        salt = props.getProperty("salt", "");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port, Path dataFile) throws IOException {
        for (String candidate : SETTINGS) {
            if (Files.isRegularFile(Paths.get(candidate))) {
                return start(port, dataFile, Paths.get(candidate));
            }
        }
        throw new IOException("settings file not found: " + Arrays.toString(SETTINGS));
    }

    public static BackendServer start(int port, Path dataFile, Path settings) throws IOException {
        return new BackendServer(port, dataFile, settings);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs f on the live state (the data file format above) under the server's lock. */
    public synchronized <T> T read(Function<JsonObject, T> f) {
        return f.apply(state);
    }

    /** Changes the live state under the server's lock; replies made afterwards follow it. */
    public synchronized void edit(Consumer<JsonObject> f) {
        f.accept(state);
    }

    /** The last image the device uploaded, or null. */
    public synchronized byte[] screenshot(String deviceId) {
        return screenshots.get(deviceId);
    }

    /** The first object of the array whose key equals value (ignoring case), or null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        if (array == null || value == null) {
            return null;
        }
        for (JsonElement e : array) {
            if (e.isJsonObject() && value.equalsIgnoreCase(str(e.getAsJsonObject(), key, null))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The store holding the position, or null. */
    public synchronized JsonObject storeOf(String positionId) {
        for (JsonElement store : array(state, "stores")) {
            if (find(array(store.getAsJsonObject(), "positions"), "positionId", positionId) != null) {
                return store.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonObject position(String positionId) {
        JsonObject store = storeOf(positionId);
        return store == null ? null : find(array(store, "positions"), "positionId", positionId);
    }

    /** The device with this id, else the one with this serial number at this position, or null. */
    public synchronized JsonObject device(String deviceId, String deviceSn, String positionId) {
        JsonObject device = find(array(state, "devices"), "deviceId", deviceId);
        if (device != null || deviceSn == null) {
            return device;
        }
        for (JsonElement e : array(state, "devices")) {
            JsonObject d = e.getAsJsonObject();
            if (deviceSn.equals(str(d, "deviceSn", null)) && str(d, "positionId", "").equalsIgnoreCase(positionId)) {
                return d;
            }
        }
        return null;
    }

    private JsonObject holder(String positionId) {
        return find(array(state, "devices"), "positionId", positionId);
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int status;
        try {
            Map<String, String> p = params(ex);
            String base = "http://" + header(ex, "Host", "127.0.0.1:" + port()) + "/";
            if (path.startsWith("oamp-web/") && !signOk(p)) {
                status = send(ex, 200, "application/json", oamp(false, "sign error", null).toString());
            } else if (path.equals("play/info")) {
                status = send(ex, 200, "text/xml; charset=UTF-8", playXml(p, header(ex, "Host", "")));
            } else {
                JsonElement reply = api(ex.getRequestMethod(), path, p, base);
                status = reply != null ? send(ex, 200, "application/json", reply.toString()) : file(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = send(ex, 500, "text/plain", String.valueOf(e));
        }
        System.out.println(ex.getRequestMethod() + " /" + path + " " + status);
        ex.close();
    }

    /** The JSON reply to an API request, or null when the path names no API (then it is a file). */
    private synchronized JsonElement api(String method, String path, Map<String, String> p, String base) throws IOException {
        switch (path) {
            case "sawp/client/freeLoginUpgrade.htm": {
                JsonObject app = find(array(state, "apps"), "appCode", p.get("appCode"));
                JsonObject r = new JsonObject();
                r.addProperty("success", true);
                r.addProperty("errorMessage", "");
                r.add("data", app == null ? null : absolute(app.deepCopy(), base));
                return r;
            }
            case "wcms-web/store/storeInfo.do": {
                JsonObject store = find(array(state, "stores"), "storeCode", p.get("storeCode"));
                if (store == null) {
                    return wcms("1", "Store " + p.get("storeCode") + " not found", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("strId", str(store, "storeCode", null));
                data.addProperty("strCd", str(store, "storeCode", null));
                data.addProperty("strNm", str(store, "storeName", null));
                data.addProperty("strBusiFmtCd", str(store, "deviceTypeCode", null));
                data.add("list", positions(store));
                return wcms("0", "ok", data);
            }
            case "wcms-web/device/login.do":
                return login(p, "1".equals(p.get("replaceFlag")), false);
            case "oamp-web/registerDevice":
                return login(p, true, true);
            case "wcms-web/device/logout.do":
            case "oamp-web/unregisterDevice": {
                JsonObject device = device(p.get("deviceId"), p.get("deviceSn"), p.get("positionId"));
                boolean found = device != null && array(state, "devices").remove(device);
                return path.startsWith("oamp") ? oamp(found, found ? "" : "device not registered", null)
                        : wcms(found ? "0" : "1", found ? "ok" : "device not registered", null);
            }
            case "wcms-web/device/heartbeat.do": {
                JsonObject device = device(p.get("deviceId"), p.get("deviceSn"), p.get("positionId"));
                JsonObject position = position(device != null ? str(device, "positionId", null) : p.get("positionId"));
                JsonObject data = new JsonObject();
                data.addProperty("deviceId", p.get("deviceId"));
                data.addProperty("commonVersion", str(position, "commonVersion", null));
                data.addProperty("orderVersion", str(position, "orderVersion", null));
                data.addProperty("floate", str(position, "floateVersion", null));
                data.addProperty("timestamp", String.valueOf(now()));
                JsonElement screenshot = device != null ? device.remove("screenshot") : null;
                data.addProperty("isScreenshot", String.valueOf(screenshot != null && screenshot.getAsBoolean()));
                data.addProperty("deleteStatus", device != null);
                data.addProperty("playFlag", false);
                JsonObject info = new JsonObject();
                info.addProperty("deviceId", device != null ? str(device, "deviceId", null) : p.get("deviceId"));
                info.addProperty("positionId", device != null ? str(device, "positionId", null) : p.get("positionId"));
                data.add("deviceInfo", info);
                if (device != null) {
                    device.addProperty("lastBeat", System.currentTimeMillis());
                }
                return wcms("0", "ok", data);
            }
            case "wcms-web/device/upload.do": {
                byte[] image;
                try {
                    image = Base64.getMimeDecoder().decode(p.getOrDefault("imageStr", ""));
                } catch (IllegalArgumentException e) {
                    return wcms("1", "imageStr is not base64", null);
                }
                String id = p.getOrDefault("deviceId", "unknown");
                if (image.length == 0) {
                    return wcms("1", "empty image", null);
                }
                screenshots.put(id, image);
                Files.createDirectories(uploads);
                Files.write(uploads.resolve(id.replaceAll("[^A-Za-z0-9._-]", "_") + ".jpg"), image);
                return wcms("0", "ok", null);
            }
            case "wcms-web/api3/program/getCommonProgram.do":
                return programs(p, "common", "commonVersion", base);
            case "wcms-web/api3/program/getOrderProgram.do":
                return programs(p, "order", "orderVersion", base);
            case "wcms-web/api2/program/getCarouselProgram.do":
                return programs(p, "carousel", "commonVersion", base);
            case "wcms-web/floate/getFloateInfo.do": {
                JsonObject position = position(p.get("positionId"));
                if (position == null) {
                    return wcms("1", "Position " + p.get("positionId") + " not found", null);
                }
                return wcms("0", "ok", absolute(array(position, "floate").deepCopy(), base));
            }
            case "oamp-web/deviceTypes":
                return oamp(true, "", array(state, "deviceTypes"));
            case "oamp-web/storeAndPositions": {
                JsonObject store = find(array(state, "stores"), "storeCode", p.get("storeCode"));
                if (store == null) {
                    return oamp(false, "Store " + p.get("storeCode") + " not found", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("storeCode", str(store, "storeCode", null));
                data.addProperty("storeName", str(store, "storeName", null));
                data.addProperty("deviceTypeCode", p.getOrDefault("deviceTypeCode", str(store, "deviceTypeCode", null)));
                data.add("positions", positions(store));
                return oamp(true, "", data);
            }
            case "oamp-web/createPositions": {
                JsonObject store = find(array(state, "stores"), "storeCode", p.get("storeCode"));
                if (store == null) {
                    return oamp(false, "Store " + p.get("storeCode") + " not found", null);
                }
                JsonArray list = array(store, "positions");
                int n = list.size() + 1;
                while (position(String.format("%s-%02d", str(store, "storeCode", ""), n)) != null) {
                    n++;
                }
                JsonObject position = new JsonObject();
                position.addProperty("positionId", String.format("%s-%02d", str(store, "storeCode", ""), n));
                position.addProperty("positionName", "Position " + n);
                list.add(position);
                return oamp(true, "", position);
            }
            case "oamp-web/refreshDevice": {
                JsonObject device = device(p.get("deviceId"), p.get("deviceSn"), p.get("positionId"));
                JsonObject data = new JsonObject();
                data.addProperty("enable", device != null ? "1" : "0");
                JsonElement control = device == null ? null : device.remove("deviceControl");
                data.addProperty("deviceControl", control == null ? null : control.getAsString());
                if (device != null) {
                    device.addProperty("lastBeat", System.currentTimeMillis());
                }
                return oamp(true, "", data);
            }
            case "standin/screenshot": {
                JsonObject device = "POST".equals(method) ? find(array(state, "devices"), "deviceId", p.get("deviceId")) : null;
                if (device != null) {
                    device.addProperty("screenshot", true);
                }
                return wcms(device != null ? "0" : "1", device != null ? "requested" : "POST with a known deviceId", null);
            }
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> p, boolean replace, boolean isOamp) {
        JsonObject store = find(array(state, "stores"), "storeCode", p.get("storeCode"));
        JsonObject position = find(array(store, "positions"), "positionId", p.get("positionId"));
        if (store == null || position == null) {
            String error = store == null ? "Store " + p.get("storeCode") + " not found" : "Position " + p.get("positionId") + " not found";
            return isOamp ? oamp(false, error, null) : wcms("1", error, null);
        }
        JsonObject holder = holder(p.get("positionId"));
        String sn = p.getOrDefault("deviceSn", "");
        if (holder != null && !sn.equals(str(holder, "deviceSn", null))) {
            if (!replace) {
                return wcms("905", "Position " + p.get("positionId") + " is taken by another device", null);
            }
            array(state, "devices").remove(holder);
            holder = null;
        }
        if (holder == null) {
            holder = new JsonObject();
            holder.addProperty("deviceId", String.format("D-%s-%s-%d", str(store, "storeCode", ""), p.get("positionId"), ++deviceSeq));
            holder.addProperty("deviceSn", sn);
            holder.addProperty("storeCode", str(store, "storeCode", null));
            holder.addProperty("positionId", str(position, "positionId", null));
            holder.addProperty("deviceType", p.getOrDefault("deviceType", p.get("deviceTypeCode")));
            array(state, "devices").add(holder);
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", str(holder, "deviceId", null));
        return isOamp ? oamp(true, "", data) : wcms("0", "ok", data);
    }

    private JsonArray positions(JsonObject store) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(store, "positions")) {
            JsonObject item = new JsonObject();
            item.addProperty("positionId", str(e.getAsJsonObject(), "positionId", null));
            item.addProperty("positionName", str(e.getAsJsonObject(), "positionName", null));
            item.addProperty("isOccupied", holder(str(e.getAsJsonObject(), "positionId", null)) != null ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    /** ProgramListData: the position's program of that kind on the requested day, with its version. */
    private JsonObject programs(Map<String, String> p, String kind, String versionKey, String base) {
        JsonObject position = position(p.get("positionId"));
        if (position == null) {
            return wcms("1", "Position " + p.get("positionId") + " not found", null);
        }
        String date = p.get("startDate");
        JsonArray list = new JsonArray();
        if (position.get(kind) != null && position.get(kind).isJsonObject()) {
            JsonObject program = absolute(position.getAsJsonObject(kind).deepCopy(), base);
            JsonObject holder = holder(p.get("positionId"));
            program.addProperty("deviceId", holder != null ? str(holder, "deviceId", null) : "");
            program.addProperty("generateDate", date == null || date.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : date);
            program.addProperty("version", str(position, versionKey, null));
            list.add(program);
        }
        JsonObject data = new JsonObject();
        data.addProperty("timestamp", now());
        data.add("list", list);
        return wcms("0", "ok", data);
    }

    /** The server's clock for the timestamps of its replies: this machine's, moved by "clockOffset". */
    private long now() {
        return System.currentTimeMillis() + (state.has("clockOffset") ? state.get("clockOffset").getAsLong() : 0);
    }

    /** Makes every string value that names a file under the files folder an absolute URL. */
    private <T extends JsonElement> T absolute(T element, String base) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && fileOf(v.getAsString()) != null) {
                    e.setValue(new JsonPrimitive(base + v.getAsString()));
                } else {
                    absolute(v, base);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement v : element.getAsJsonArray()) {
                absolute(v, base);
            }
        }
        return element;
    }

    private boolean signOk(Map<String, String> p) {
        String[] parts = {p.get("nonce"), p.get("appKey"), p.get("timestamp"), salt};
        if (Arrays.asList(parts).contains(null) || p.get("sign") == null) {
            return false;
        }
        Arrays.sort(parts);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(p.get("sign"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String playXml(Map<String, String> p, String host) {
        String vid = p.containsKey("vid") ? p.get("vid") : p.get("id");
        JsonObject channel = find(array(state, "channels"), "vid", vid);
        if (channel == null) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><error code=\"404\"/></root>\n";
        }
        long now = System.currentTimeMillis() / 1000;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n"
                + "  <channel id=\"" + xml(vid) + "\" nm=\"" + xml(str(channel, "title", vid)) + "\" vt=\"4\" pt=\"2\" dur=\"0\" ts=\"" + now + "\">\n"
                + "    <stream cft=\"1\" delay=\"0\" interval=\"10\">\n"
                + "      <item rid=\"" + xml(str(channel, "playlist", "live/" + vid + ".m3u8"))
                + "\" ft=\"1\" bitrate=\"800\" width=\"1280\" height=\"720\" vip=\"0\"/>\n"
                + "    </stream>\n  </channel>\n"
                + "  <dt ft=\"1\"><sh>" + xml(host) + "</sh><st>" + now + "</st><bwt>0</bwt><key></key></dt>\n</root>\n";
    }

    // ---------------------------------------------------------------- files

    private Path fileOf(String relative) {
        if (relative.isEmpty() || relative.contains("://")) {
            return null;
        }
        Path f = files.resolve(relative).normalize();
        return f.startsWith(files) && Files.isRegularFile(f) ? f : null;
    }

    private int file(HttpExchange ex, String path) throws IOException {
        Path f = fileOf(path);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (f == null || !(head || "GET".equals(ex.getRequestMethod()))) {
            return send(ex, 404, "text/plain", "not found: /" + path);
        }
        long size = Files.size(f);
        long from = 0;
        long to = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type(path));
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) {
                from = Math.max(0, size - Long.parseLong(r[1]));
            } else {
                from = Long.parseLong(r[0]);
                to = r[1].isEmpty() ? size - 1 : Math.min(Long.parseLong(r[1]), size - 1);
            }
            if (from > to || from >= size) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                return send(ex, 416, "text/plain", "range not satisfiable");
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        long length = to - from + 1;
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return status;
        }
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        int rate = read(s -> s.has("fileRate") ? s.get("fileRate").getAsInt() : 0);
        try (RandomAccessFile in = new RandomAccessFile(f.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[rate > 0 ? Math.max(1, rate / 10) : 64 * 1024];
            while (length > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, length));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                length -= n;
                if (rate > 0) {
                    out.flush();
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            return 499; // the client went away (or the server stops) before the end
        }
        return status;
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "ts": return "video/mp2t";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "apk": return "application/vnd.android.package-archive";
            case "html": return "text/html; charset=UTF-8";
            default: return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Query parameters plus the form or JSON body's fields (nested values as JSON text). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        String text = new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) {
                    p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            form(text, p);
        }
        return p;
    }

    private static void form(String raw, Map<String, String> p) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.contains("charset") || !type.startsWith("application/json") ? type : type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    private static String header(HttpExchange ex, String name, String fallback) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    private static JsonObject wcms(String retCode, String retMsg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", retCode);
        r.addProperty("retMsg", retMsg);
        r.add("data", data);
        return r;
    }

    private static JsonObject oamp(boolean ok, String errorMsg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("flag", ok ? "1" : "0");
        r.addProperty("errorCode", ok ? "" : "1");
        r.addProperty("errorMsg", errorMsg);
        r.add("data", data);
        return r;
    }

    private static JsonArray array(JsonObject o, String key) {
        if (o == null) {
            return new JsonArray();
        }
        if (o.get(key) == null || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static String str(JsonObject o, String key, String fallback) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? fallback : v.getAsString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** {@code --port N --data <file.json> [--settings <urls.properties>]} */
    public static void main(String[] args) throws IOException {
        Map<String, String> a = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            a.put(args[i], args[i + 1]);
        }
        int port = Integer.parseInt(a.getOrDefault("--port", "8080"));
        Path data = Paths.get(a.getOrDefault("--data", "stubs/data/demo.json"));
        BackendServer server = a.containsKey("--settings") ? start(port, data, Paths.get(a.get("--settings"))) : start(port, data);
        System.out.println("Backend stand-in at " + server.url() + " with " + data);
    }
}
