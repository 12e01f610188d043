// Stand-in for the app's HTTPS backend, which can't be had here: a small server written from the
// app's callers. It serves every host of the app on 127.0.0.1:443 (stubs/hosts maps them there),
// keeps its data in memory, seeded from stubs/backend/data.json and changed by the requests that
// change it, and logs each request on one line.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    private static Backend instance;

    private HttpsServer server;
    private String seed;
    /** The tables of data.json, as rows; a test may set up its case through them. */
    public JSONObject data;
    /** Files uploaded to the server, by the path they are read back under. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Routes routes = new Routes(this);

    /**
     * Starts the server once per JVM (or finds it running) and resets its data to the seed.
     */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
            instance.listen(443);
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() throws IOException, JSONException {
        if (seed == null) {
            seed = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
        }
        // A date written "today", "today+N" or "today-N" in the data file, with or without a time,
        // is that day of the run.
        java.util.regex.Matcher day = java.util.regex.Pattern.compile("\"today([+-]\\d+)?( [0-9:]+)?\"").matcher(seed);
        StringBuffer dated = new StringBuffer();
        while (day.find()) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.add(java.util.Calendar.DAY_OF_MONTH, day.group(1) == null ? 0 : Integer.parseInt(day.group(1).replace("+", "")));
            day.appendReplacement(dated, "\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime())
                    + (day.group(2) == null ? "" : day.group(2)) + "\"");
        }
        day.appendTail(dated);
        data = new JSONObject(dated.toString());
        files.clear();
    }

    private void listen(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream("target/backend.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (BindException e) {
            // Another run, or another Robolectric sandbox of this JVM (a test class with another
            // configuration), serves already, with data that this one can't see.
            throw new IllegalStateException("[backend] port " + port + " in use", e);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] reply;
        String type = "application/json";
        try {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), params, uploads);
            } else {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1), params);
            }
            log(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"), path, params, uploads);
            int at = path.indexOf("index.php");
            if (path.equals("/api/ocrSubmit")) {
                reply = routes.stores.ocr(uploads).toString().getBytes(StandardCharsets.UTF_8);
            } else if (at >= 0) {
                String route = path.substring(at + "index.php".length()).replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
                JSONObject json;
                synchronized (this) {
                    json = routes.answer(route, params, uploads);
                }
                reply = json.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                reply = image(path);
                type = "image/png";
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                if (files.containsKey(path)) {
                    type = "image/jpeg";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = ("{\"status\":\"500\",\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void log(String method, String host, String path, Map<String, String> params, Map<String, byte[]> uploads) {
        StringBuilder line = new StringBuilder("[backend] ").append(method).append(' ').append(host).append(path);
        for (Map.Entry<String, String> p : params.entrySet()) {
            String value = p.getKey().contains("password") ? "***" : p.getValue().replace("\n", "\\n");
            line.append(' ').append(p.getKey()).append('=').append(value.length() > 80 ? value.substring(0, 80) + "..." : value);
        }
        for (Map.Entry<String, byte[]> u : uploads.entrySet()) {
            line.append(' ').append(u.getKey()).append("=<").append(u.getValue().length).append(" bytes>");
        }
        System.out.println(line);
    }

    /**
     * Keeps an uploaded file under the path it is read back from, e.g. /photos/x.jpeg.
     */
    synchronized void store(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /**
     * An uploaded file, or a plain placeholder for a file that the data names.
     */
    private synchronized byte[] image(String path) throws IOException {
        if (files.containsKey(path)) {
            return files.get(path);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty() || !data.toString().contains(name + "\"")) {
            return null;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(0x607D8B + (name.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String now(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * Text parts go to params, file parts to uploads; a repeated file name such as files[] gets
     * its index appended.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> uploads) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String key = name.group(1);
            if (headers.contains("filename=")) {
                String unique = key;
                for (int i = 0; uploads.containsKey(unique); i++) {
                    unique = key + i;
                }
                uploads.put(unique, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(key, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
