/*
 * ContentServer: a stand-in for the app's content server, serving stubs/content.
 *
 * The real content server cannot be reached here, so this small static HTTP server
 * (JDK com.sun.net.httpserver, no dependencies) serves the files of a directory
 * (default: stubs/content, resolved against the working directory) on 127.0.0.1.
 *
 *  - GET (and HEAD) of any file under the directory; 404 for a missing file or a
 *    directory, 403 for a path that escapes the directory, 405 for other methods.
 *  - Content types by extension: .json, .png, .webp (others: text or octet-stream).
 *  - In .json files and "*-timestamp" files the placeholder {BASE_URL} is replaced
 *    by baseUrl() (e.g. "http://127.0.0.1:8089/"), so the URLs in app-content.json
 *    point back at this same server.
 *
 * Usage: java stubs.contentserver.ContentServer [port] [dir]   (port default 8089; 0 = any free port)
 * From code: ContentServer s = ContentServer.start(dir, 0); s.baseUrl(); ... s.stop();
 */
package stubs.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {

    /** Placeholder replaced by {@link #baseUrl()} in served .json and timestamp files. */
    public static final String BASE_URL_PLACEHOLDER = "{BASE_URL}";
    /** Default content directory, relative to the working directory. */
    public static final String DEFAULT_DIR = "stubs/content";
    /** Default port of {@link #main(String[])}. */
    public static final int DEFAULT_PORT = 8089;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path root;
    private final String baseUrl;

    private ContentServer(HttpServer server, ExecutorService executor, Path root) {
        this.server = server;
        this.executor = executor;
        this.root = root;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Starts a server for the files of {@code dir} (null: stubs/content under the working
     * directory) on 127.0.0.1:{@code port} (0: any free port).
     *
     * @throws UncheckedIOException if the server cannot be bound
     * @throws IllegalArgumentException if {@code dir} is not a directory
     */
    public static ContentServer start(File dir, int port) {
        File d = dir != null ? dir : defaultDir();
        if (!d.isAbsolute()) {
            d = new File(System.getProperty("user.dir"), d.getPath());
        }
        if (!d.isDirectory()) {
            throw new IllegalArgumentException("Not a directory: " + d);
        }
        Path root;
        try {
            root = d.toPath().toRealPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot bind 127.0.0.1:" + port, e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        ContentServer cs = new ContentServer(http, executor, root);
        http.createContext("/", cs::handle);
        http.setExecutor(executor);
        http.start();
        return cs;
    }

    /** The server's base URL, e.g. "http://127.0.0.1:8089/" (always ends in '/'). */
    public String baseUrl() {
        return baseUrl;
    }

    /** The port the server listens on. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** The (real, absolute) directory being served. */
    public File dir() {
        return root.toFile();
    }

    /** Stops the server at once. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Args: [port (default 8089; 0 = any free port)] [dir (default stubs/content)]. Blocks. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = args.length > 1 ? new File(args[1]) : defaultDir();
        ContentServer cs = start(dir, port);
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            cs.stop();
            stopped.countDown();
        }));
        System.out.println("ContentServer serving " + cs.dir() + " at " + cs.baseUrl());
        stopped.await();
    }

    private static File defaultDir() {
        return new File(System.getProperty("user.dir"), DEFAULT_DIR);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            boolean head = "HEAD".equalsIgnoreCase(method);
            if (!head && !"GET".equalsIgnoreCase(method)) {
                ex.getResponseHeaders().set("Allow", "GET, HEAD");
                sendText(ex, 405, "Method Not Allowed", false);
                return;
            }
            Path file = resolve(ex.getRequestURI().getPath());
            if (file == null) {
                sendText(ex, 403, "Forbidden", head);
                return;
            }
            if (!Files.isRegularFile(file)) {
                sendText(ex, 404, "Not Found", head);
                return;
            }
            // Refuse symlinks that lead outside the served directory.
            Path real = file.toRealPath();
            if (!real.startsWith(root)) {
                sendText(ex, 403, "Forbidden", head);
                return;
            }
            String name = real.getFileName().toString();
            byte[] body = Files.readAllBytes(real);
            if (substitutes(name)) {
                String text = new String(body, StandardCharsets.UTF_8);
                body = text.replace(BASE_URL_PLACEHOLDER, baseUrl).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", contentType(name));
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            send(ex, 200, body, head);
        } catch (IOException | RuntimeException e) {
            try {
                sendText(ex, 500, "Internal Server Error", false);
            } catch (IOException | RuntimeException ignored) {
                // response already started; nothing more to do
            }
        } finally {
            ex.close();
        }
    }

    /** Maps a request path to a file under root, or null if it escapes root or is malformed. */
    private Path resolve(String uriPath) {
        if (uriPath == null) {
            return null;
        }
        String rel = uriPath.replace('\\', '/');
        while (rel.startsWith("/")) {
            rel = rel.substring(1);
        }
        if (rel.indexOf('\0') >= 0) {
            return null;
        }
        try {
            Path p = root.resolve(rel).normalize();
            return p.startsWith(root) ? p : null;
        } catch (InvalidPathException e) {
            return null;
        }
    }

    private static boolean substitutes(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".json") || n.endsWith("timestamp");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith("timestamp") || n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void sendText(HttpExchange ex, int code, String msg, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(ex, code, (code + " " + msg + "\n").getBytes(StandardCharsets.UTF_8), head);
    }

    private static void send(HttpExchange ex, int code, byte[] body, boolean head) throws IOException {
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
