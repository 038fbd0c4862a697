package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.rules.ExternalResource;

/**
 * Stands in for the vendors' web servers: every host named in stubs/hosts, on the loopback address
 * the test JVM's hosts file (-Djdk.net.hosts.file) gives them. Answers HTTP on port 80 and HTTPS on 443 and 8880 with the file
 * stubs/www/&lt;Host header&gt;/&lt;path&gt;; where the path names a directory, the file named by
 * the query string inside it. Any method (GET, POST) gets the same file. It answers only 200 or
 * 404, never a redirect, so the licence checks (vexid.php, check.php: a pass is a 302) are always
 * refused. HTTPS uses the key that stubs/server/make-tls.sh makes at build time and the test JVM
 * trusts (javax.net.ssl.trustStore in surefire's argLine).
 */
public class StubServer {
    private static final File WWW = new File("stubs/www").getAbsoluteFile();
    private static final String RUNNING = "stubserver.running";
    /**
     * While a test sets this system property to a folder (e.g. src/test/resources/www), files there
     * (&lt;host&gt;/&lt;path&gt;) are served before stubs/www: the test's own copies of documents.
     */
    public static final String OVERLAY = "stubserver.overlay";
    /**
     * While a test sets this system property (to any value), plain HTTP is answered 404: what the
     * test's job fetches then reaches it only over HTTPS.
     */
    public static final String PLAIN_REFUSED = "stubserver.plainRefused";

    /** A test class's rule: plain HTTP is refused (PLAIN_REFUSED) during each of its tests. */
    public static ExternalResource plainRefused() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty(PLAIN_REFUSED, "true");
            }

            @Override
            protected void after() {
                System.clearProperty(PLAIN_REFUSED);
            }
        };
    }

    /**
     * Starts the server once per JVM: the mark is a system property, which every Robolectric
     * sandbox shares. A port held by another JVM (another test run in this working copy) is waited for.
     */
    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            bind(HttpServer.create(), 80);
            HttpsConfigurator tls = new HttpsConfigurator(tls());
            for (int port : new int[]{443, 8880}) {
                HttpsServer https = HttpsServer.create();
                https.setHttpsConfigurator(tls);
                bind(https, port);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        System.setProperty(RUNNING, WWW.getPath());
    }

    private static void bind(HttpServer server, int port) throws IOException, InterruptedException {
        for (int wait = 0; ; wait++) {
            try {
                server.bind(new InetSocketAddress(address(), port), 0);
                break;
            } catch (BindException e) {
                if (wait == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The address of the first host in the hosts file that is not localhost. */
    private static InetAddress address() throws IOException {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file")))) {
            String[] fields = line.trim().split("\\s+");
            if (!line.startsWith("#") && fields.length > 1 && !"localhost".equals(fields[1])) {
                return InetAddress.getByName(fields[0]);
            }
        }
        throw new IOException("no host in " + System.getProperty("jdk.net.hosts.file"));
    }

    private static SSLContext tls() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            while (body.read() != -1) {
                // the request body (a POST's) is read and dropped
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        URI uri = exchange.getRequestURI();
        File file = new File(new File(WWW, host), uri.getPath());
        String overlay = System.getProperty(OVERLAY);
        if (overlay != null && new File(new File(overlay, host), uri.getPath()).exists()) {
            file = new File(new File(overlay, host), uri.getPath());
        }
        if (file.isDirectory() && uri.getQuery() != null) {
            file = new File(file, uri.getQuery());
        }
        if (!file.isFile() || System.getProperty(PLAIN_REFUSED) != null && !(exchange instanceof HttpsExchange)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : data.length);
        if (!"HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseBody().write(data);
        }
        exchange.close();
    }

    private static String contentType(String name) {
        if (name.endsWith(".xml")) {
            return "text/xml";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return "text/plain";
    }
}
