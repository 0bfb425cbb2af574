/*
 * Stand-in for the app's backend server: a small loopback replacement of the api/www/webui hosts
 * and of the media host, run with the JDK's HTTP server on 127.0.0.1. Not part of the app.
 *
 * HTTP  (port 80):  www.appsite.example (icon images), www.media-server.example (uploaded media),
 *                   any other host name from the data folder's sites/<host>/ (pages the stub's
 *                   URL lookups fetch).
 * HTTPS (port 443): api.appsite.example (the JSON API under /client/4/ and the v3 terms path);
 *                   api.ads.example (the ad SDK's ad server, AdHostHandler).
 *
 * The data folder given at start holds everything the server serves and records:
 *   input  (put there by a run):  tos.txt, tos_<lang>.txt, board.json, histories/<dranelioId>.json,
 *                                 icons/<id>.<ext>, icons/plain/<id>.<ext>, sites/<host>/<path>,
 *                                 server.properties (status, message, version, noticeRev,
 *                                 iconSheetRev), quit.txt (accounts the server has ended),
 *                                 ads/ (movie and image files of the ads; ads/out-of-stock: no ads)
 *   state  (written by the server): registered-icons.json, exchanges.json, push.json,
 *                                 webui-tokens.json, purchases.json, board-reports.json, media/,
 *                                 envelopes.json (each request's logs, viewCounts, exceptions and settings),
 *                                 ad-views.json (the ad SDK's view.php reports)
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts and stops the stand-in server. Tests use the static {@link #start(File)} /
 * {@link #stop()}; {@link #main(String[])} runs it by hand.
 */
public final class StubServer {
    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int DEFAULT_HTTPS_PORT = 443;

    /** The server started through the static API, or null. */
    private static StubServer running;

    private final StubData data;
    private final int httpPort;
    private final int httpsPort;
    private final File keyStore;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    public StubServer(File dataDir) {
        this(dataDir, DEFAULT_HTTP_PORT, DEFAULT_HTTPS_PORT, defaultKeyStore());
    }

    public StubServer(File dataDir, int httpPort, int httpsPort, File keyStore) {
        this.data = new StubData(dataDir);
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        this.keyStore = keyStore;
    }

    /** Keystore path: -Dstubserver.keystore, else target/stub-keystore.p12. */
    public static File defaultKeyStore() {
        return new File(System.getProperty("stubserver.keystore", "target/stub-keystore.p12"));
    }

    public File getDataDir() {
        return data.dir;
    }

    public int getHttpPort() {
        return http == null ? httpPort : http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https == null ? httpsPort : https.getAddress().getPort();
    }

    /**
     * Binds both ports on the address the app's API host resolves to through the hosts file given
     * to the JVM (stubs/hosts: 127.0.0.1); the keystore is made first when missing.
     */
    public synchronized void open() throws IOException {
        if (http != null) {
            return;
        }
        StubKeys.ensureKeyStore(keyStore);
        InetAddress loopback = InetAddress.getByName(StubHosts.API);
        executor = Executors.newCachedThreadPool();

        WebHostHandler web = new WebHostHandler(data);
        HostRouter plain = new HostRouter(web);
        plain.add(StubHosts.WWW, web);
        plain.add(StubHosts.MEDIA, web);

        HostRouter secure = new HostRouter(web);
        secure.add(StubHosts.API, new ApiHandler(data));
        secure.add(StubHosts.ADS, new AdHostHandler(data));

        HttpServer h = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        h.createContext("/", plain);
        h.setExecutor(executor);
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        } catch (IOException e) {
            h.stop(0);
            executor.shutdownNow();
            throw e;
        }
        s.setHttpsConfigurator(new HttpsConfigurator(StubKeys.serverContext(keyStore)));
        s.createContext("/", secure);
        s.setExecutor(executor);
        h.start();
        s.start();
        http = h;
        https = s;
        StubLog.info("stub server on " + loopback.getHostAddress() + ":" + getHttpPort() + " (http) and :" + getHttpsPort()
                + " (https), data " + data.dir.getAbsolutePath());
    }

    public synchronized void close() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Starts the shared server on ports 80/443 (restarts it when another folder is given). */
    public static synchronized StubServer start(File dataDir) throws IOException {
        return start(dataDir, DEFAULT_HTTP_PORT, DEFAULT_HTTPS_PORT);
    }

    public static synchronized StubServer start(File dataDir, int httpPort, int httpsPort) throws IOException {
        if (running != null) {
            if (running.getDataDir().getAbsoluteFile().equals(dataDir.getAbsoluteFile())
                    && running.httpPort == httpPort && running.httpsPort == httpsPort) {
                return running;
            }
            stop();
        }
        StubServer server = new StubServer(dataDir, httpPort, httpsPort, defaultKeyStore());
        server.open();
        running = server;
        return server;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public static synchronized StubServer current() {
        return running;
    }

    /** Usage: StubServer &lt;dataDir&gt; [httpPort [httpsPort]] */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: stubserver.StubServer <dataDir> [httpPort [httpsPort]]");
            System.exit(2);
        }
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_HTTP_PORT;
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_HTTPS_PORT;
        StubLog.verbose = true;
        start(new File(args[0]), httpPort, httpsPort);
        Runtime.getRuntime().addShutdownHook(new Thread(new StopTask(), "stub-server-stop"));
        Thread.currentThread().join();
    }
}
