/*
 * Plain stand-in for the app's backend: a local HTTP server (JDK httpserver) that answers the mtop
 * gateway's POST/GET /gw/<api>/<version>/ from one JSON file per API in a data folder
 * (<api>.json holding the "data" object, or a whole {api, v, ret, data} envelope when it has "ret"),
 * (or /gw/?api=<api>&v=<version>, as the older SDK sends it), answers an unknown API with a
 * FAIL_SYS_API_NOT_FOUNDED envelope, stores files POSTed to
 * /upload/<bizCode> and serves them under /files/, serves <data>/static/<path> for any other path,
 * and keeps a log of every request it was sent.
 *
 * Gateway.start() serves stubs/gateway-data on a free port of this machine and points the mtop
 * client (every environment of MtopSetting) at it.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.intf.MtopSetting;

public class Gateway {

    public static final String DEFAULT_DATA_DIR = "stubs/gateway-data";

    /** One request that the gateway was sent. */
    public static class Call {
        public final String method;
        public final String path;
        /** api and version for /gw/ calls, else null. */
        public final String api;
        public final String version;
        /** Query and form parameters together. */
        public final Map<String, String> params;
        public final byte[] body;

        Call(String method, String path, String api, String version, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.api = api;
            this.version = version;
            this.params = params;
            this.body = body;
        }

        /** The "data" parameter of a /gw/ call as JSON (an empty object when absent). */
        public JsonObject data() {
            String d = params.get("data");
            return d == null ? new JsonObject() : JsonParser.parseString(d).getAsJsonObject();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final File filesDir;
    private final File logFile;
    private final List<Call> log = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, String> overrides = new ConcurrentHashMap<String, String>();
    private final AtomicInteger fileCount = new AtomicInteger();

    private Gateway(File dataDir, int port, File logFile) throws IOException {
        this.dataDir = dataDir;
        this.logFile = logFile;
        this.filesDir = Files.createTempDirectory("gateway-files").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Serves stubs/gateway-data (or the folder in the system property "gateway.data") on a free port. */
    public static Gateway start() {
        return start(new File(System.getProperty("gateway.data", DEFAULT_DATA_DIR)));
    }

    public static Gateway start(File dataDir) {
        return start(dataDir, 0, null);
    }

    /**
     * Serves dataDir on port (0: a free one), logs each request as a line to logFile when it is not
     * null, and points the mtop client at this gateway.
     */
    public static Gateway start(File dataDir, int port, File logFile) {
        try {
            Gateway g = new Gateway(dataDir, port, logFile);
            g.pointClientHere();
            return g;
        } catch (IOException e) {
            throw new IllegalStateException("gateway could not start", e);
        }
    }

    /** Every environment of the mtop client sends to this gateway. */
    public void pointClientHere() {
        String host = getHost();
        MtopSetting.setMtopDomain(host, host, host);
        System.setProperty("mtop.gateway", host);
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** host:port of this gateway. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public String getBaseUrl() {
        return "http://" + getHost();
    }

    public File getDataDir() {
        return dataDir;
    }

    /** Answers api from this text (data object or envelope) instead of its data file. */
    public void put(String api, String json) {
        overrides.put(api, json);
    }

    public List<Call> getLog() {
        synchronized (log) {
            return new ArrayList<Call>(log);
        }
    }

    public List<Call> calls(String api) {
        List<Call> out = new ArrayList<Call>();
        for (Call c : getLog()) {
            if (api.equals(c.api)) {
                out.add(c);
            }
        }
        return out;
    }

    public Call lastCall(String api) {
        List<Call> c = calls(api);
        return c.isEmpty() ? null : c.get(c.size() - 1);
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String[] parts = path.split("/");
        String api = null;
        String version = null;
        if (parts.length >= 4 && "gw".equals(parts[1])) {
            api = parts[2];
            version = parts[3];
        } else if (parts.length >= 2 && "gw".equals(parts[1]) && params.containsKey("api")) {
            // the older SDK's form: /gw/?api=...&v=...&data=...
            api = params.get("api");
            version = params.containsKey("v") ? params.get("v") : "*";
        }
        Call call = new Call(method, path, api, version, params, body);
        log.add(call);
        writeLog(call);

        if (api != null) {
            send(ex, 200, "application/json;charset=UTF-8", answer(api, version).getBytes(StandardCharsets.UTF_8));
        } else if (parts.length >= 3 && "upload".equals(parts[1]) && "POST".equals(method)) {
            String name = fileCount.incrementAndGet() + "_" + new File(params.getOrDefault("fileName", "file")).getName();
            File dir = new File(filesDir, parts[2]);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(body);
            out.close();
            JsonObject answer = new JsonObject();
            answer.addProperty("url", getBaseUrl() + "/files/" + parts[2] + "/" + name);
            send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (parts.length >= 4 && "mc".equals(parts[1])) {
            resumableUpload(ex, parts[2], parts[3], params.getOrDefault("fileName", "file"), body);
        } else {
            File f = path.startsWith("/files/") ? new File(filesDir, path.substring(7)) : new File(new File(dataDir, "static"), path);
            if (!path.contains("..") && f.isFile()) {
                send(ex, 200, guessType(f.getName()), Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Bytes received so far and the whole length, per upload token and file name. */
    private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<String, ByteArrayOutputStream>();
    private final Map<String, Long> uploadLengths = new ConcurrentHashMap<String, Long>();

    /**
     * The resumable upload of the upload session: POST /mc/post/<token> (header Entity-Length, the
     * first chunk), POST /mc/patch/<token> (header Offset, the next chunk), HEAD /mc/head/<token>
     * (answers the Offset received). A chunk that completes the file answers 200 with its Location;
     * a first chunk that does not answers 201, a later one 200.
     */
    private void resumableUpload(HttpExchange ex, String step, String token, String fileName, byte[] body) throws IOException {
        String key = token + "/" + fileName;
        if ("post".equals(step)) {
            String length = ex.getRequestHeaders().getFirst("Entity-Length");
            uploadLengths.put(key, length == null ? body.length : Long.parseLong(length));
            uploads.put(key, new ByteArrayOutputStream());
        }
        ByteArrayOutputStream received = uploads.get(key);
        Long length = uploadLengths.get(key);
        if (received == null || length == null) {
            ex.getResponseHeaders().set("Error-Message", "NO_SUCH_UPLOAD");
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if ("head".equals(step)) {
            ex.getResponseHeaders().set("Offset", String.valueOf(received.size()));
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        if ("patch".equals(step)) {
            String offset = ex.getRequestHeaders().getFirst("Offset");
            if (offset == null || Long.parseLong(offset) != received.size()) {
                ex.getResponseHeaders().set("Error-Message", "OFFSET_MISMATCH");
                send(ex, 409, "text/plain", new byte[0]);
                return;
            }
        }
        received.write(body);
        if (received.size() >= length) {
            String name = fileCount.incrementAndGet() + "_" + new File(fileName).getName();
            File dir = new File(filesDir, "mc");
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), received.toByteArray());
            uploads.remove(key);
            ex.getResponseHeaders().set("Location", getBaseUrl() + "/files/mc/" + name);
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            send(ex, "post".equals(step) ? 201 : 200, "text/plain", new byte[0]);
        }
    }

    /** The envelope for api: from an override or the data file, else FAIL_SYS_API_NOT_FOUNDED. */
    String answer(String api, String version) throws IOException {
        String text = overrides.get(api);
        File file = new File(dataDir, api + ".json");
        if (text == null && file.isFile()) {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        if (text != null) {
            text = text.replace("{{host}}", getHost()).replace("{{now}}", String.valueOf(System.currentTimeMillis()));
        }
        JsonObject envelope;
        if (text == null) {
            envelope = new JsonObject();
            JsonArray ret = new JsonArray();
            ret.add("FAIL_SYS_API_NOT_FOUNDED::API不存在");
            envelope.add("ret", ret);
            envelope.add("data", new JsonObject());
        } else {
            JsonElement content = JsonParser.parseString(text);
            if (content.isJsonObject() && content.getAsJsonObject().has("ret")) {
                envelope = content.getAsJsonObject();
            } else {
                envelope = new JsonObject();
                JsonArray ret = new JsonArray();
                ret.add("SUCCESS::调用成功");
                envelope.add("ret", ret);
                envelope.add("data", content);
            }
        }
        if (!envelope.has("api")) {
            envelope.addProperty("api", api);
        }
        if (!envelope.has("v")) {
            envelope.addProperty("v", version);
        }
        return envelope.toString();
    }

    private void writeLog(Call call) {
        if (logFile == null) {
            return;
        }
        synchronized (this) {
            try (Writer w = new java.io.OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
                w.write(call.toString() + "\n");
            } catch (IOException e) {
                // the in-memory log still has it
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) {
            return "application/json;charset=UTF-8";
        }
        if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html;charset=UTF-8";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
