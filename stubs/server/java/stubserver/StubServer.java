/*
 * Stand-in for the app's REST server (the real one cannot be had here). It listens on 127.0.0.1
 * only, speaks the envelope {"h":{code,msg,time},"b":...} to form-encoded POSTs, keeps its state
 * (users, tokens, codes, uploads, ...) in memory and loads the admin content from seed.json beside
 * this folder. Every answer is computed from that state and the request.
 * Start alone: see README ("the server stand-in").
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    /** Where the API lives under the server's root. */
    public static final String API = "/zjcs/v3";

    /** A route answers one path: a body (code 200) or an {@link Err}. */
    public interface Route {
        Object handle(Req req);
    }

    /** An answer with a code other than 200. */
    public static class Err {
        final int code;
        final String msg;

        public Err(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** One request: its form parameters and the user its Auth token names. */
    public class Req {
        public final String path;
        public final Map<String, String> params;
        public final String auth;

        Req(String path, Map<String, String> params, String auth) {
            this.path = path;
            this.params = params;
            this.auth = auth;
        }

        public String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public long num(String name, long dflt) {
            try {
                return Long.parseLong(str(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** The logged-in user, or null. */
        public JsonObject user() {
            Long id = auth == null ? null : tokens.get(auth);
            return id == null ? null : users.get(id);
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final JsonObject seed;
    public final Map<String, Route> routes = new HashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    /** Users by id; each is the PersonInfo JSON plus "password". */
    public final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** Messages of each user (a reply or comment to the user's topic or reply), newest last. */
    public final Map<Long, List<JsonObject>> messages = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, Integer> uploadTokens = new HashMap<>();
    public final AtomicLong ids = new AtomicLong(1000);
    /** The log, so the SMS codes and other notes can be read. */
    public final List<String> log = new ArrayList<>();

    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        seed = loadSeed();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        new SysRoutes(this).register();
        new UserRoutes(this).register();
        new TicketRoutes(this).register();
        new WeekendRoutes(this).register();
        new CircleRoutes(this).register();
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The API base URL, the value of the app's zjcs.host setting. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("server stand-in at " + server.base());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    /**
     * A message for a user: type 0 system, 1 a reply to the user's topic, 2 a comment on the
     * user's reply (target = the reply to open); icon = the sender's picture.
     */
    public synchronized void addMessage(long userId, int type, long target, String title, String content, String icon) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ids.incrementAndGet());
        m.addProperty("type", type);
        m.addProperty("target", target);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("createTime", now());
        m.addProperty("icon", icon);
        m.addProperty("read", false);
        messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
    }

    /** Stores a new user (PersonInfo fields plus its password) and gives it back. */
    public synchronized JsonObject addUser(String mobile, String password) {
        long id = ids.incrementAndGet();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("userId", id);
        u.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.addProperty("profileImg", "");
        u.addProperty("mobile", mobile);
        u.addProperty("sex", "");
        u.addProperty("age", "");
        u.addProperty("district", "");
        u.addProperty("province", "");
        u.addProperty("identityCard", "");
        u.addProperty("type", 0);
        u.addProperty("password", password);
        users.put(id, u);
        return u;
    }

    /** The stored user with this mobile, or null. */
    public JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile.equals(u.get("mobile").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** A new token for a user, kept until the server stops. */
    public String login(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The PersonInfo JSON the app reads (the stored user without its password). */
    public JsonObject personInfo(JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        return p;
    }

    /** A URL of this server for a stored upload key. */
    public String fileUrl(String key) {
        return base() + "/files/" + key;
    }

    /** One page of a list: pageNo from 1, pageSize 20 by default. */
    public JsonArray page(List<? extends JsonElement> all, Req req) {
        int size = (int) Math.max(1, req.num("pageSize", 20));
        int from = (int) Math.max(0, (req.num("pageNo", 1) - 1) * size);
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** {"data":[...]} with "cursor" echoed (or now's millis). */
    public JsonObject dataPage(List<? extends JsonElement> all, Req req) {
        JsonObject b = new JsonObject();
        b.addProperty("cursor", req.num("cursor", 0) != 0 ? req.num("cursor", 0) : System.currentTimeMillis());
        b.add("data", page(all, req));
        return b;
    }

    public static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    // ---- seed ----

    private static final Pattern RELATIVE = Pattern.compile("^@([+-]\\d+)([dhm])$");

    private JsonObject loadSeed() throws IOException {
        Path file = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
        return (JsonObject) resolve(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
    }

    /** "@+2d", "@-3h", "@+30m" become times relative to now; "img:NAME" an image of this server. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                o.add(k, resolve(o.get(k)));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = RELATIVE.matcher(s);
            if (m.matches()) {
                long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
                return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(System.currentTimeMillis() + Long.parseLong(m.group(1)) * unit)));
            }
            if (s.startsWith("img:")) {
                return new JsonPrimitive("IMG:" + s.substring(4));
            }
        }
        return e;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith(API)) {
                path = path.substring(API.length());
            }
            if (path.startsWith("/img/") || path.startsWith("/files/") || path.startsWith("/page/")) {
                serveFile(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if (path.equals("/upload/file")) {
                send(ex, 200, "application/json", upload(params, body));
                return;
            }
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            String auth = ex.getRequestHeaders().getFirst("Auth");
            Req req = new Req(path, params, auth == null || auth.isEmpty() ? null : auth);
            Route route = routes.get(path);
            JsonObject reply = new JsonObject();
            JsonObject h = new JsonObject();
            Object b;
            synchronized (this) {
                log(path + " " + params);
                b = route == null ? new Err(404, "no such path " + path) : route.handle(req);
            }
            if (b instanceof Err) {
                h.addProperty("code", ((Err) b).code);
                h.addProperty("msg", ((Err) b).msg);
                b = new JsonObject();
            } else {
                h.addProperty("code", 200);
                h.addProperty("msg", "ok");
            }
            h.addProperty("time", now());
            reply.add("h", h);
            reply.add("b", b instanceof JsonElement ? (JsonElement) b : gson.toJsonTree(b));
            send(ex, 200, "application/json;charset=utf-8",
                    images(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Seed images and pages are kept as IMG:NAME / PAGE:NAME and given this server's URL on the way out. */
    private String images(String json) {
        return json.replace("\"PAGE:", "\"" + base() + "/page/").replace("\"IMG:", "\"" + base() + "/img/").replaceAll("(/img/[A-Za-z0-9_]+)\"", "$1.png\"");
    }

    private byte[] upload(Map<String, String> params, byte[] body) {
        String token = params.get("token");
        Integer left = token == null ? null : uploadTokens.get(token);
        JsonObject reply = new JsonObject();
        if (left == null || left <= 0 || body.length == 0) {
            reply.addProperty("error", "bad token");
            return reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        String key = params.get("key");
        if (key == null || key.isEmpty()) {
            key = "u" + ids.incrementAndGet();
        }
        synchronized (this) {
            files.put(key, body);
            uploadTokens.put(token, left - 1);
            log("stored upload " + key + " (" + body.length + " bytes)");
        }
        reply.addProperty("key", key);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/files/")) {
            byte[] data = files.get(path.substring(7));
            send(ex, data == null ? 404 : 200, "image/png", data == null ? new byte[0] : data);
        } else if (path.startsWith("/page/")) {
            JsonElement page = seed.getAsJsonObject("pages").get(path.substring(6));
            send(ex, page == null ? 404 : 200, "text/html;charset=utf-8",
                    page == null ? new byte[0] : page.getAsString().getBytes(StandardCharsets.UTF_8));
        } else {
            String name = path.substring(5).replace(".png", "");
            send(ex, 200, "image/png", placeholder(name));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(k, v);
        }
        return map;
    }

    /** A plain 64x64 PNG of one colour taken from the name, so different images look different. */
    static byte[] placeholder(String name) {
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        int w = 64;
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        for (long v : new long[] {data.length}) {
            out.write((int) (v >> 24));
            out.write((int) (v >> 16));
            out.write((int) (v >> 8));
            out.write((int) v);
        }
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.write((int) (c >> 24));
        out.write((int) (c >> 16));
        out.write((int) (c >> 8));
        out.write((int) c);
    }
}
