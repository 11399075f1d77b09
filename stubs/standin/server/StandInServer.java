// Stand-in for the app's backend (REST API, sign-in page, file host, PubNub realtime): an in-memory server on 127.0.0.1:443.
package standin.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the server once per JVM. Host names (start.example, {@link #DOMAIN}, pubsub-*.pubnub.com) reach it
 * through the hosts file stubs/standin/hosts (-Djdk.net.hosts.file); the certificate comes from the keystore
 * named by -Dstandin.keystore (default: -Djavax.net.ssl.trustStore), its password from
 * -Dstandin.keystore.password (default: -Djavax.net.ssl.trustStorePassword). The seed is read from
 * -Dstandin.seed (default stubs/standin/seed.json under the working directory).
 */
public final class StandInServer {

    /** The team's domain: the sign-in redirect names it, and a self-service app then calls https://DOMAIN/api/2/. */
    public static final String DOMAIN = "team.example";
    public static final String BASE_URL = "https://" + DOMAIN + "/";
    /** The app's default URL (BeekeeperConfig.SELF_SERVICE_LOGIN_URL) and its sign-in page. */
    public static final String START_URL = "https://start.example/";
    public static final String LOGIN_URL = START_URL + "login";
    /** The seeded user to sign in with (stubs/standin/seed.json). */
    public static final String USERNAME = "anna";
    public static final String PASSWORD = "honey-anna-1";

    /**
     * A CONNECT proxy to port 443: with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PROXY_PORT host names are
     * not resolved by the client, so PubNub's changing origins (pubsub-<random>.pubnub.com, after an
     * unsubscribe or an error) still reach the server.
     */
    public static final int PROXY_PORT = 3128;

    private static final String STARTED = "standin.server.started";
    /** A system property, so that every class loader's copy of the server sees it. */
    private static final String OFFLINE = "standin.server.offline";
    private static Store store;

    private StandInServer() {
    }

    /**
     * Starts the server unless it already runs in this JVM (also when an other class loader, e.g. another
     * Robolectric sandbox, started it). Returns BASE_URL.
     */
    public static synchronized String ensureStarted() {
        if (store != null || System.getProperty(STARTED) != null) {
            return BASE_URL;
        }
        try {
            Store s = new Store(readSeed());
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            Api api = new Api(s);
            server.createContext("/", ex -> dispatch(ex, s, api));
            // the dispatcher thread inherits the daemon flag: started from a daemon, it lets the JVM end
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            try {
                tunnel(new ServerSocket(PROXY_PORT, 50, InetAddress.getByName("127.0.0.1")));
            } catch (IOException e) {
                System.err.println("stand-in server: no CONNECT proxy on port " + PROXY_PORT + ": " + e);
            }
            store = s;
            System.setProperty(STARTED, BASE_URL);
            return BASE_URL;
        } catch (BindException e) {
            if (answers()) {
                // another JVM on this machine runs the stand-in: its sign-in page and API serve this one too
                System.setProperty(STARTED, BASE_URL);
                return BASE_URL;
            }
            throw new IllegalStateException("port 443 of 127.0.0.1 is taken (or needs root)", e);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start: " + e, e);
        }
    }

    /** The host's part of a run: while offline, every connection is dropped unanswered, as when the network is gone. */
    public static void setOffline(boolean offline) {
        System.setProperty(OFFLINE, String.valueOf(offline));
    }

    private static void tunnel(ServerSocket proxy) {
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    Thread t = new Thread(() -> {
                        try (Socket c = client; Socket target = new Socket("127.0.0.1", 443)) {
                            StringBuilder head = new StringBuilder();
                            InputStream in = c.getInputStream();
                            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                                head.append((char) b);
                            }
                            OutputStream out = c.getOutputStream();
                            if (!head.toString().startsWith("CONNECT ")) {
                                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                                return;
                            }
                            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                            out.flush();
                            Thread up = new Thread(() -> pipe(in, target));
                            up.setDaemon(true);
                            up.start();
                            pipe(target.getInputStream(), c);
                        } catch (IOException ignored) {
                            // either side closed
                        }
                    }, "standin-proxy");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-proxy-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                to.getOutputStream().write(buf, 0, n);
                to.getOutputStream().flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // either side closed
        }
    }

    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(LOGIN_URL).openConnection();
            return c.getResponseCode() == 200
                    && new String(readAll(c.getInputStream()), StandardCharsets.UTF_8).contains("Sign in to " + DOMAIN);
        } catch (IOException e) {
            return false;
        }
    }

    private static String readSeed() throws IOException {
        String path = System.getProperty("standin.seed", "stubs/standin/seed.json");
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", System.getProperty("javax.net.ssl.trustStore"));
        String pass = System.getProperty("standin.keystore.password",
                System.getProperty("javax.net.ssl.trustStorePassword", "changeit"));
        if (path == null) {
            throw new IllegalStateException("set -Dstandin.keystore or -Djavax.net.ssl.trustStore");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass.toCharArray());
        }
        // The first provider's TLS: under Robolectric that is Conscrypt, which breaks SunJSSE's own setup.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void dispatch(HttpExchange ex, Store s, Api api) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (Boolean.getBoolean(OFFLINE)) {
                return;
            } else if (path.startsWith("/api/2/")) {
                api.handle(ex);
            } else if (path.equals("/login")) {
                login(ex, s);
            } else if (path.startsWith("/quick-login/")) {
                quickLogin(ex, s, path.substring("/quick-login/".length()));
            } else if (path.startsWith("/files/")) {
                Store.Upload up = s.upload(path);
                if (up == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, up.type, up.bytes);
                }
            } else if (path.startsWith("/qr-onboarding/")) {
                qrOnboarding(ex, s, URLDecoder.decode(path.substring("/qr-onboarding/".length()), StandardCharsets.UTF_8));
            } else if (s.pubsub.handles(path)) {
                s.pubsub.handle(ex);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // a client that went away during a long poll, or a bug: answer if still possible
            try {
                send(ex, 500, "application/json", ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the exchange is gone
            }
        } finally {
            ex.close();
        }
    }

    /** The sign-in page: a form; a good name and password redirect to beekeeper://login/DOMAIN/token. */
    private static void login(HttpExchange ex, Store s) throws IOException {
        String error = "";
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String token = s.signIn(form.get("username"), form.get("password"));
            if (token != null) {
                ex.getResponseHeaders().set("Location", "beekeeper://login/" + DOMAIN + "/" + token);
                send(ex, 302, "text/plain", new byte[0]);
                return;
            }
            error = "<p class=\"error\">Wrong username or password.</p>";
        }
        String html = "<!DOCTYPE html><html><head><title>Sign in</title></head><body><h1>Sign in to "
                + DOMAIN + "</h1>" + error + "<form method=\"post\" action=\"/login\">"
                + "<input name=\"username\" placeholder=\"Username\"><input name=\"password\" type=\"password\""
                + " placeholder=\"Password\"><button type=\"submit\">Sign in</button></form>"
                + "<p><a href=\"beekeeper://qr-scanner\">Sign in with a QR code</a></p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A quick-login link, as a QR code carries it: a known code signs its user in like the sign-in page. */
    private static void quickLogin(HttpExchange ex, Store s, String code) throws IOException {
        String token = s.quickLogin(code);
        if (token == null) {
            send(ex, 404, "text/plain", "unknown login code".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Location", "beekeeper://login/" + DOMAIN + "/" + token);
        send(ex, 302, "text/plain", new byte[0]);
    }

    /**
     * The page with which a signed-in user onboards a colleague: its QR code carries the team's sign-in
     * link. Only for the user the request's token belongs to.
     */
    private static void qrOnboarding(HttpExchange ex, Store s, String profile) throws IOException {
        String user;
        synchronized (s) {
            user = s.userOf(ex.getRequestHeaders().getFirst("Authorization"));
        }
        if (user == null || !user.equals(profile)) {
            send(ex, user == null ? 401 : 403, "text/plain", "not your onboarding code".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String link = BASE_URL + "login";
        String html = "<!DOCTYPE html><html><head><title>QR onboarding</title></head><body><h1>"
                + s.users.get(user).get("display_name").getAsString() + " invites you to "
                + s.config.getAsJsonObject("general").get("name").getAsString() + "</h1>"
                + "<p>Scan this code to sign in:</p><p class=\"qr\" data-text=\"" + link + "\"><a href=\"" + link + "\">"
                + link + "</a></p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> map = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) {
            return map;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Store.clean(json).toString().getBytes(StandardCharsets.UTF_8));
    }
}
