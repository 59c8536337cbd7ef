// Stand-in for the rider app's server (the real one can't be had). Serves every path NetTool posts
// to on 127.0.0.1, with the reply envelope HttpUtil reads, plus the few files the app GETs.
// Plumbing only: routing, form and multipart parsing, the token check and static files.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class RiderServer {
    /** An endpoint: takes the parsed request, returns the reply fields besides "success". */
    interface Api {
        JsonObject call(Req req);
    }

    /** Thrown by an endpoint to answer {"success": code, "mag": message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String mag) { super(mag); this.code = code; }
    }

    static Fail fail(String mag) {
        return new Fail("1", mag);
    }

    /** One parsed request. rider is set for token calls. */
    static final class Req {
        final Map<String, String> form = new HashMap<>();
        JsonObject rider;
        String fileName;
        byte[] fileBytes;

        String p(String name) {
            String v = form.get(name);
            return v == null ? "" : v.trim();
        }
    }

    private record Route(Api api, boolean token, String riderField) {
    }

    static final long MAX_BODY = 20L << 20;

    private final HttpServer server;
    private final ExecutorService executor;
    final Store store;
    final Path uploadDir;
    private final Map<String, Route> routes = new HashMap<>();

    private RiderServer(HttpServer server, Store store) throws IOException {
        this.server = server;
        this.store = store;
        this.uploadDir = Files.createTempDirectory("rider-stub-uploads");
        this.executor = Executors.newFixedThreadPool(4);
        new Accounts(this);
        new Orders(this);
        new Wallet(this);
        new Extras(this);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. dataFile may be null for an empty server. */
    public static RiderServer start(int port, File dataFile) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            RiderServer s = new RiderServer(http, Store.load(dataFile));
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** The last SMS code /addUser/code made for this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            String[] c = store.smsCodes.get(phone);
            return c == null ? null : c[0];
        }
    }

    /** Args: [port] [data.json path]; defaults 8080 and stubs/server/data.json. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        RiderServer s = start(port, data);
        System.err.println("Rider stand-in server on http://127.0.0.1:" + s.port() + " (data " + data + ")");
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        done.await();
    }

    // ---- routing ------------------------------------------------------------------------------------

    /** A plain POST endpoint (no token). */
    void plain(String path, Api api) {
        routes.put(path, new Route(api, false, null));
    }

    /**
     * A POST endpoint behind the "token" header. riderField names the form field that carries the
     * rider's own id on this call; when it is sent it must match the token's rider.
     */
    void token(String path, String riderField, Api api) {
        routes.put(path, new Route(api, true, riderField));
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            Route route = routes.get(path);
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                sendJson(ex, 404, reply("404", "接口不存在"));
                return;
            }
            Req req = new Req();
            parseQuery(ex.getRequestURI().getRawQuery(), req.form);
            byte[] body = readBody(ex);
            if (body == null) {
                sendJson(ex, 413, reply("1", "文件过大"));
                return;
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) Multipart.parse(body, type, req);
            else parseQuery(new String(body, StandardCharsets.UTF_8), req.form);
            JsonObject out;
            synchronized (store) {
                out = dispatch(route, req, ex.getRequestHeaders().getFirst("token"));
            }
            sendJson(ex, 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, reply("1", "服务器内部错误"));
        }
    }

    private JsonObject dispatch(Route route, Req req, String token) {
        try {
            if (route.token()) {
                String riderId = token == null ? null : store.tokens.get(token.trim());
                req.rider = riderId == null ? null : store.riderById(riderId);
                if (req.rider == null) return reply("403", "登录已失效，请重新登录");
                String claimed = route.riderField() == null ? "" : req.p(route.riderField());
                if (!claimed.isEmpty() && !claimed.equals(Store.str(req.rider, "id")))
                    return reply("403", "账号信息不一致，请重新登录");
            }
            JsonObject out = route.api().call(req);
            if (!out.has("mag")) out.addProperty("mag", "操作成功");
            JsonObject full = reply("0", out.get("mag").getAsString());
            out.entrySet().forEach(e -> full.add(e.getKey(), e.getValue()));
            return full;
        } catch (Fail f) {
            return reply(f.code, f.getMessage());
        }
    }

    static JsonObject reply(String success, String mag) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("mag", mag);
        return o;
    }

    /** A success body with the given message, for endpoints to fill. */
    static JsonObject ok(String mag) {
        JsonObject o = new JsonObject();
        o.addProperty("mag", mag);
        return o;
    }

    static JsonObject ok(String mag, JsonElement data) {
        JsonObject o = ok(mag);
        o.add("data", data);
        return o;
    }

    // ---- files ------------------------------------------------------------------------------------

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        String type = "text/html; charset=utf-8";
        if (path.startsWith("/upload/files/")) {
            String name = path.substring("/upload/files/".length());
            Path f = uploadDir.resolve(name);
            if (name.matches("[A-Za-z0-9._-]+") && Files.isRegularFile(f)) {
                bytes = Files.readAllBytes(f);
                type = URLConnection.guessContentTypeFromName(name);
                if (type == null) type = "application/octet-stream";
            }
        } else if (path.matches("/invite/qrcode/\\d+\\.png")) {
            String id = path.replaceAll("\\D", "");
            synchronized (store) {
                if (store.riderById(id) != null) bytes = Assets.qrPng(Extras.inviteLink(id));
            }
            type = "image/png";
        } else {
            String html = Assets.page(path);
            if (html != null) bytes = html.getBytes(StandardCharsets.UTF_8);
        }
        boolean found = bytes != null;
        if (!found) bytes = "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", found ? type : "text/html; charset=utf-8");
        ex.sendResponseHeaders(found ? 200 : 404, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- request/response helpers --------------------------------------------------------------------

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = in.readNBytes((int) MAX_BODY + 1);
            return b.length > MAX_BODY ? null : b;
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Minimal multipart/form-data reader: text parts go to the form, the "file" part to the request. */
    static final class Multipart {
        static void parse(byte[] body, String contentType, Req req) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) return;
            String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headerEnd < 0 || next < 0) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int contentEnd = Math.max(headerEnd + 4, next - 2); // drop the CRLF before the delimiter
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, contentEnd);
                String name = attr(headers, "name"), fileName = attr(headers, "filename");
                if (fileName != null) {
                    if ("file".equals(name)) {
                        req.fileName = fileName;
                        req.fileBytes = content;
                    }
                } else if (name != null) {
                    req.form.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
