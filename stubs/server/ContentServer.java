/*
 * Stand-in for the platform server the app's engine talks to (app data, issue catalogue and ZIPs, page-by-page PDF,
 * today package, audio catalog and tracks, TMGS search and bookmarks, login service). The real server cannot be had
 * here, so this small one, on the JDK's HttpServer, serves the data set in stubs/data (or the folder named by the
 * system property "server.data") on this machine. The app finds it through its base URL setting (AppConfig,
 * system property "app.baseUrl"). Run: java -cp <classes>:<gson.jar> server.ContentServer [port]
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers every request through one handler that matches the path against fixed routes and regex
 * patterns, builds the reply from ContentData, TmgsService or Media, and writes it through send,
 * which turns a null body into 404 and serves a "bytes=N-" range with 206. Login checks basic auth
 * against accounts.json, stores a random session id in the shared sessions map and sets it as a
 * cookie beside an HS256 token. Issue downloads read that map back through the SSOID query
 * parameter when secure checks apply. start must run before stop, and any exception in a request
 * becomes a 500 reply.
 */
public class ContentServer {

    private static final Pattern ISSUE_ZIP = Pattern.compile("/issues/(\\d+)\\.zip");
    private static final Pattern ISSUE_PAGE = Pattern.compile("/issues/(\\d+)/pages/(\\d+)\\.zip");
    private static final Pattern ISSUE_FILE = Pattern.compile("/issues/(\\d+)/files/(.+)");
    private static final Pattern COVER = Pattern.compile("/covers/([\\w/-]+)\\.png");
    private static final Pattern AUDIO = Pattern.compile("/audio/(\\d+)\\.wav");
    private static final Pattern TMGS = Pattern.compile("/tmgs/(\\w+)");

    private final ContentData data;
    private final TmgsService tmgs;
    /** Login sessions: session id (the SSOID) to the account it belongs to. */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public ContentServer() {
        data = new ContentData(new File(System.getProperty("server.data", "stubs/data")));
        tmgs = new TmgsService(data);
    }

    /** Starts serving on the port (0 = a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(System.getProperty("app.baseUrl", "http://127.0.0.1:8580")).getPort();
        int bound = new ContentServer().start(port);
        System.out.println("Content server stand-in on http://127.0.0.1:" + bound);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            route(ex, ex.getRequestURI().getPath(), "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, String base) throws IOException {
        JsonObject config = data.config();
        Matcher m;
        if (path.equals(config.get("appDataPath").getAsString())) {
            String[] user = basicAuth(ex);
            if (user == null || !user[0].equals(config.get("httpUser").getAsString()) || !user[1].equals(config.get("httpPassword").getAsString())) {
                challenge(ex);
            } else {
                json(ex, appData(config, base));
            }
        } else if (path.equals("/p4p/pdfplaces.json")) {
            json(ex, data.contentStore(base));
        } else if (path.equals("/p4p/purchase.zip")) {
            send(ex, 200, "application/zip", data.folderZip("purchase"));
        } else if (path.equals("/login")) {
            login(ex, config);
        } else if ((m = ISSUE_ZIP.matcher(path)).matches()) {
            JsonObject meta = data.issueMeta(Integer.parseInt(m.group(1)));
            if (allowed(ex, meta, config)) {
                send(ex, 200, "application/zip", data.issueZip(meta));
            }
        } else if ((m = ISSUE_PAGE.matcher(path)).matches()) {
            JsonObject meta = data.issueMeta(Integer.parseInt(m.group(1)));
            if (allowed(ex, meta, config)) {
                send(ex, 200, "application/zip", data.ppdPageZip(meta, Integer.parseInt(m.group(2))));
            }
        } else if ((m = ISSUE_FILE.matcher(path)).matches()) {
            JsonObject meta = data.issueMeta(Integer.parseInt(m.group(1)));
            send(ex, 200, m.group(2).endsWith(".png") ? "image/png" : "text/html; charset=utf-8", meta == null ? null : data.issueFile(meta, m.group(2)));
        } else if ((m = COVER.matcher(path)).matches()) {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            send(ex, 200, "image/png", Media.png(m.group(1), Integer.parseInt(q.getOrDefault("w", "634")), Integer.parseInt(q.getOrDefault("h", "826"))));
        } else if (path.equals("/today/package.zip")) {
            send(ex, 200, "application/zip", data.todayZip(base));
        } else if (path.equals("/audio/catalog.json")) {
            json(ex, data.audioCatalog(base));
        } else if ((m = AUDIO.matcher(path)).matches()) {
            send(ex, 200, "audio/wav", data.audioFile(Integer.parseInt(m.group(1))));
        } else if ((m = TMGS.matcher(path)).matches() && ex.getRequestMethod().equals("POST")) {
            json(ex, tmgs.answer(m.group(1), requestParams(ex), base));
        } else if (path.startsWith("/pages/")) {
            send(ex, 200, "text/html; charset=utf-8", data.page(path.substring(7)));
        } else {
            send(ex, 404, "text/plain", null);
        }
    }

    /** The app data: appdata.json plus the settings and the URLs and dates of everything else this server serves. */
    private JsonObject appData(JsonObject config, String base) throws IOException {
        JsonObject app = data.json("appdata.json", base).getAsJsonObject();
        app.addProperty("appIdentifier", config.get("appIdentifier").getAsString());
        JsonObject settings = app.getAsJsonObject("settings");
        settings.addProperty("secureDownload", config.get("secureDownload").getAsBoolean());
        settings.addProperty("tmgsApiBaseUrl", base + "/tmgs/");
        app.addProperty("pdfPlacesUrl", base + "/p4p/pdfplaces.json");
        app.addProperty("pdfPlacesDate", ContentData.format(Math.max(data.modified("groups.json"), data.modified("issues"))));
        JsonObject extras = new JsonObject();
        extras.addProperty("contentJsonUrl", base + "/audio/catalog.json");
        extras.addProperty("contentJsonModified", ContentData.format(data.modified("audio/catalog.json")));
        app.add("extras", extras);
        app.addProperty("homePageZip", base + "/today/package.zip");
        app.addProperty("homePageZipPhone", base + "/today/package.zip");
        // The package carries today's date, so it is new each day as well as on each change of its data.
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        app.addProperty("homePageUpdate", ContentData.format(Math.max(dayStart, Math.max(data.modified("today"), data.modified("issues")))));
        JsonObject purchase = new JsonObject();
        purchase.addProperty("zipUrl", base + "/p4p/purchase.zip");
        purchase.addProperty("version", ContentData.format(data.modified("purchase")));
        app.add("purchaseInfo", purchase);
        return app;
    }

    /**
     * The login service: HTTP basic auth with e-mail and password against accounts.json. 401 for none or a wrong one,
     * 403 for an account without subscription, 200 with the customer token and the session cookie otherwise.
     */
    private void login(HttpExchange ex, JsonObject config) throws IOException {
        String[] user = basicAuth(ex);
        JsonObject account = null;
        if (user != null) {
            for (JsonElement e : data.json("accounts.json", "").getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("email").getAsString().equalsIgnoreCase(user[0]) && a.get("password").getAsString().equals(user[1])) {
                    account = a;
                }
            }
        }
        if (account == null) {
            challenge(ex);
        } else if (!account.get("subscription").getAsBoolean()) {
            send(ex, 403, "text/plain", "no subscription".getBytes(StandardCharsets.UTF_8));
        } else {
            String session = UUID.randomUUID().toString();
            sessions.put(session, account);
            JsonObject claims = new JsonObject();
            claims.addProperty("id", account.get("customerId").getAsString());
            claims.addProperty("email", account.get("email").getAsString());
            claims.addProperty("iat", System.currentTimeMillis() / 1000);
            ex.getResponseHeaders().add("Set-Cookie", "zeit_sso_201501=" + token(claims, config) + "; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "zeit_sso_session_201501=" + session + "; Path=/; HttpOnly");
            send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A JWT (HS256, signed with the data set's token key) holding the claims. */
    private static String token(JsonObject claims, JsonObject config) throws IOException {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(config.get("tokenKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Checks a download's secure-download parameters (UDID, APPID, SSOID in the query): when given, or when the data set
     * asks for secure downloads, the app id must match, the device id be set and, unless the issue is free, the SSOID be
     * a login session of an account with subscription. Answers 404 or 403 itself and returns false when refused.
     */
    private boolean allowed(HttpExchange ex, JsonObject meta, JsonObject config) throws IOException {
        if (meta == null) {
            send(ex, 404, "text/plain", null);
            return false;
        }
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        boolean secure = config.get("secureDownload").getAsBoolean() || q.containsKey("UDID") || q.containsKey("APPID") || q.containsKey("SSOID");
        if (!secure) {
            return true;
        }
        JsonObject account = sessions.get(q.getOrDefault("SSOID", ""));
        boolean ok = config.get("appIdentifier").getAsString().equals(q.get("APPID")) && !q.getOrDefault("UDID", "").isEmpty()
                && (meta.get("free").getAsBoolean() || account != null && account.get("subscription").getAsBoolean());
        if (!ok) {
            send(ex, 403, "text/plain", "download refused".getBytes(StandardCharsets.UTF_8));
        }
        return ok;
    }

    private static String[] basicAuth(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[] {pair.substring(0, colon), pair.substring(colon + 1)};
    }

    private static void challenge(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"platform\"");
        send(ex, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
    }

    /** The query and, for a form POST, the body's parameters. */
    private static Map<String, String> requestParams(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            params.putAll(params(body.toString(StandardCharsets.UTF_8)));
        }
        return params;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body (null = 404); a "Range: bytes=N-" request, as a resumed download sends it, gets the rest with 206. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (body == null) {
            status = status == 200 ? 404 : status;
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (status == 200 && m != null && m.matches() && Integer.parseInt(m.group(1)) < body.length) {
            int from = Integer.parseInt(m.group(1));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            body = Arrays.copyOfRange(body, from, body.length);
            status = 206;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
