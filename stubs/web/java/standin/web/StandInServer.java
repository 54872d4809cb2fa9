// Stand-in for every outside web site the app reads and for its backend: one local HTTP/HTTPS
// server (127.0.0.1 or -Dstandin.address, ports 80 and 443) dispatching on the Host header and path.
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static boolean started;

    /** One answer: status, content type and body. */
    static final class Resp {
        final int code; final String type; final byte[] body;
        Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        Resp(int code, String type, String body) { this(code, type, body.getBytes(StandardCharsets.UTF_8)); }
        String text() { return new String(body, StandardCharsets.UTF_8); }
    }

    static Resp html(String s) { return new Resp(200, "text/html; charset=utf-8", s); }
    static Resp json(String s) { return new Resp(200, "application/json; charset=utf-8", s); }
    static Resp xml(String s) { return new Resp(200, "application/rss+xml; charset=utf-8", s); }
    static Resp notFound() { return new Resp(404, "text/html; charset=utf-8", "<html><body><h1>404 Not Found</h1></body></html>"); }

    /** Binds the servers once per JVM (also across class loaders); later calls do nothing. */
    public static synchronized void start() {
        if (started || System.getProperty("standin.web.running") != null) { started = true; return; }
        HttpServer http = null;
        try {
            String address = System.getProperty("standin.address", "127.0.0.1");
            int httpPort = Integer.getInteger("standin.httpPort", 80);
            int httpsPort = Integer.getInteger("standin.httpsPort", 443);
            http = HttpServer.create(new InetSocketAddress(address, httpPort), 64);
            HttpsServer https = null;
            String ksPath = System.getProperty("standin.keystore", "target/standin/standin.p12");
            if (new java.io.File(ksPath).isFile()) {
                https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 64);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ksPath)));
            } else {
                System.err.println("[standin.web] no keystore at " + ksPath + ": https is not served");
            }
            final HttpServer[] servers = https == null ? new HttpServer[]{http} : new HttpServer[]{http, https};
            ThreadFactory daemons = new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "standin-web"); t.setDaemon(true); return t;
                }
            };
            for (HttpServer s : servers) {
                s.createContext("/", new Handler());
                s.setExecutor(Executors.newCachedThreadPool(daemons));
            }
            // The servers' dispatcher threads inherit the daemon flag of the thread that starts them.
            Thread starter = daemons.newThread(new Runnable() {
                public void run() { for (HttpServer s : servers) s.start(); }
            });
            starter.start();
            starter.join();
            started = true;
            System.setProperty("standin.web.running", "true");
        } catch (java.net.BindException e) {
            if (http != null) http.stop(0);
            System.err.println("[standin.web] port in use, assuming the stand-in already runs: " + e);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in web server failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[standin.web] serving on " + System.getProperty("standin.address", "127.0.0.1"));
        Thread.sleep(Long.MAX_VALUE);
    }

    private static SSLContext sslContext(String path) throws Exception {
        char[] pass = "standin".toCharArray();
        KeyStore ks;
        try {
            ks = KeyStore.getInstance("PKCS12", "SUN");
        } catch (java.security.GeneralSecurityException e) {
            ks = KeyStore.getInstance("PKCS12");
        }
        InputStream in = new FileInputStream(path);
        try { ks.load(in, pass); } finally { in.close(); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        // Conscrypt when present (a private instance, not installed): once a test runtime installs
        // it as the first provider, the JDK's own server-side TLS fails to set up its EC groups.
        SSLContext ctx;
        try {
            Object conscrypt = Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            ctx = SSLContext.getInstance("TLS", (java.security.Provider) conscrypt);
        } catch (Throwable e) {
            ctx = SSLContext.getInstance("TLS");
        }
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine().setUseClientMode(false); // fails here, not at the first request
        return ctx;
    }

    private static final class Handler implements HttpHandler {
        public void handle(HttpExchange ex) {
            try {
                Resp r;
                try {
                    String host = ex.getRequestHeaders().getFirst("Host");
                    host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
                    // Raw target: "//a/b" must stay a path (URI would read "a" as an authority).
                    String target = ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "");
                    int qi = target.indexOf('?');
                    String path = URLDecoder.decode((qi < 0 ? target : target.substring(0, qi)).replace("+", "%2B"), "UTF-8");
                    r = dispatch(host, path, query(qi < 0 ? null : target.substring(qi + 1)));
                } catch (Exception e) {
                    e.printStackTrace();
                    r = new Resp(500, "text/plain", "stand-in error: " + e);
                }
                ex.getResponseHeaders().set("Content-Type", r.type);
                boolean head = "HEAD".equals(ex.getRequestMethod());
                ex.sendResponseHeaders(r.code, head || r.body.length == 0 ? -1 : r.body.length);
                if (!head && r.body.length > 0) {
                    OutputStream out = ex.getResponseBody();
                    out.write(r.body);
                    out.close();
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                ex.close();
            }
        }
    }

    /** Answers one request; also used by the feed service to read feeds from this same server. */
    static Resp dispatch(String host, String path, Map<String, String> q) throws Exception {
        if (path == null || path.isEmpty()) path = "/";
        path = path.replaceAll("/{2,}", "/");
        if (host.equals("ajax.googleapis.com")) {
            // On this host only the feed-loading path is answered, and every other path gets the
            // 404 page. The real ajax.googleapis.com also serves other content, such as the hosted
            // JavaScript libraries under /ajax/libs/.
            return path.equals("/ajax/services/feed/load") ? Json.feed(q) : notFound();
        }
        // Any path ending in .png, .jpg, .jpeg, .gif or .bmp, on any host except the backend, gets
        // status 200 with a generated 16x16 PNG, and the content type is always image/png. Real
        // hosts serve the stored file in its own format, so a .jpg comes back as image/jpeg, and
        // they answer 404 for an image that does not exist.
        if (!host.equals("zennovex.appspot.com") && path.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)$")) {
            return new Resp(200, "image/png", png(host + path));
        }
        if (host.equals("www.gosugamers.net") || host.equals("gosugamers.net")) return Pages.gosu(path, q);
        if (host.equals("www.reddit.com")) return Json.reddit(path, q);
        if (host.equals("blog.dota2.com")) return Pages.blog(path);
        if (host.equals("steamdb.info")) return path.equals("/api/SteamRailgun/") ? Json.steam() : notFound();
        if (host.equals("api.twitch.tv")) return path.equals("/kraken/streams") ? Json.twitch(q) : notFound();
        if (host.equals("imgur.com") || host.equals("i.imgur.com") || host.equals("gfycat.com")) return Pages.media(host, path);
        if (host.equals("zennovex.appspot.com")) return Json.backend(path);
        return notFound();
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    /** A 16x16 one-colour PNG whose colour follows the URL, so different images differ. */
    static byte[] png(String seed) throws java.io.IOException {
        int c = seed.hashCode() | 0x404040;
        byte[] raw = new byte[16 * 49]; // 16 rows: filter byte + 16 RGB pixels
        for (int i = 0; i < raw.length; i++) raw[i] = i % 49 == 0 ? 0 : (byte) (c >> (8 * (2 - (i % 49 - 1) % 3)));
        ByteArrayOutputStream z = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw);
        d.close();
        DataOutputStream out = new DataOutputStream(b);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return b.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
