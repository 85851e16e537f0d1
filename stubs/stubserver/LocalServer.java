/*
 * Serves a folder's files over loopback so the app can be run against fixed station and feed
 * responses. The /7.html status page wraps the file's stored text, so its listener counts and song
 * title stay fixed instead of changing live as a real Shoutcast server's do.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the radio stations and the feed server: serves the files of one folder on loopback.
 * GET /7.html answers a Shoutcast-style status page built from the folder's 7.html file, whose text
 * is CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,UNIQUELISTENERS,BITRATE,SONGTITLE.
 * A missing file answers 404.
 */
public final class LocalServer {
    private final HttpServer server;
    private final File root;

    private LocalServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LocalServer start(File root, int port) throws IOException {
        return new LocalServer(root, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final File file = new File(root, path).getCanonicalFile();
        byte[] body;
        int code = 200;
        if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/7.html")) {
            final String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            body = ("<html><body>" + csv + "</body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? contentType(path) : "text/plain");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".html")) return "text/html";
        if (path.endsWith(".xml") || path.endsWith(".rss")) return "application/rss+xml";
        if (path.endsWith(".pls")) return "audio/x-scpls";
        if (path.endsWith(".m3u")) return "audio/x-mpegurl";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    /** Serves the folder given first on the port given second until the process ends. */
    public static void main(String[] args) throws IOException {
        final LocalServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " on 127.0.0.1:" + server.port());
    }
}
