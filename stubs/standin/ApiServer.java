// Stand-in for the app's HTTP API server (data.app-backend.example) and media host (cdn.example):
// HTTPS on 127.0.0.1:443 with the stand-ins' certificate (stubs/tls/server.jks).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in (not project code) for the app's servers over HTTPS: POST https://data.app-backend.example/v2/&lt;path&gt;
 * (form-urlencoded or multipart/form-data alike, session by the X-Token header) is answered by the one
 * {@link ApiStore}; GET https://cdn.example/User/... serves the uploaded files from target/standin-media/.
 * The Host header tells the two apart. Paths are found from the working directory (user.dir), the project root.
 */
public final class ApiServer {
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"", Pattern.CASE_INSENSITIVE);
    private static HttpsServer server;
    private static ApiStore store;

    private ApiServer() {
    }

    /** The one store of this JVM (also what the XMPP stand-in reads). */
    public static synchronized ApiStore store() {
        if (store == null) {
            store = new ApiStore(root());
        }
        return store;
    }

    /** Starts the server once per JVM; a second call leaves the running one. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(root().resolve("stubs/tls/server.jks"))) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", ApiServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-api");
                t.setDaemon(true);
                return t;
            }));
            store();
            Thread starter = new Thread(s::start); // the dispatcher thread inherits daemon: never holds the JVM
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.out.println("[standin-api] listening on https://127.0.0.1:443");
        } catch (BindException e) {
            System.out.println("[standin-api] port 443 is taken, leaving the server that runs there: " + e);
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in did not start", e);
        }
    }

    private static Path root() {
        return Paths.get(System.getProperty("user.dir"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            if (host.equals("cdn.example")) {
                media(ex, path);
            } else if (path.startsWith("/v2/")) {
                api(ex, path.substring(4));
            } else {
                reply(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String path) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            multipart(body, boundary.group(1), params, files);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String answer = store().request(path, params, files, ex.getRequestHeaders().getFirst("X-Token")).toString();
        System.out.println("[standin-api] " + path + " " + params.keySet() + (files.isEmpty() ? "" : " files " + files.keySet())
                + " -> " + (answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
        reply(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Splits a multipart/form-data body into text fields and file parts (those with a filename). */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the delimiter and its CRLF (or "--" at the end)
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                if (FILENAME.matcher(head).find()) {
                    files.put(name.group(1), content);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    /** GET /User/&lt;uid&gt;/&lt;folder&gt;/&lt;id&gt;.jpg|.amr: the file the app uploaded. */
    private static void media(HttpExchange ex, String path) throws IOException {
        Path root = store().mediaRoot().toAbsolutePath().normalize();
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        reply(ex, 200, path.endsWith(".amr") ? "audio/amr" : "image/jpeg", Files.readAllBytes(file));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
