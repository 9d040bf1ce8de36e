/*
 * Stand-in for the outside servers the SDK talks to: the ad server (www.ad-host.example) and the two IP-location
 * services (api.map.baidu.com, restapi.amap.com). It is not the real ad server; it answers the contract the SDK's
 * code reads (../../../../README.md, "Stand-ins"). The SDK reaches it as an HTTP proxy: point the JVM's
 * http.proxyHost/http.proxyPort at it, so proxied requests arrive with the absolute URL in the request line.
 *
 * Ads come from stubs/ads/<slot id>.json, images are plain PNGs made here and stubs/img/anim.gif for *.gif.
 * /upload answers with the request body it was sent.
 * Every request is printed as one line and kept in received().
 *
 * Run: java stubs/com/dorrodor/stubs/AdServer.java [port]   (default 8089)
 */
package com.dorrodor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class AdServer {
    private final HttpServer server;
    private final File dir;
    private final List<String> received = new ArrayList<>();
    /** Province the first location service reports; empty makes the SDK fall back to the second one. */
    public volatile String baiduProvince = "Beijing";

    public AdServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public AdServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The absolute URLs received so far, oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = uri.getPath() == null ? "/" : uri.getPath();
        String line = ex.getRequestMethod() + " " + uri;
        synchronized (this) {
            received.add(uri.toString());
        }
        System.out.println("[ad-server] " + line);
        try {
            if ("api.map.baidu.com".equals(host)) {
                send(ex, 200, "application/json", json("{\"address\":\"CN|" + baiduProvince + "\",\"content\":{\"address\":\""
                        + baiduProvince + "\",\"address_detail\":{\"province\":\"" + baiduProvince + "\",\"city\":\""
                        + baiduProvince + "\"},\"point\":{\"x\":\"116.40\",\"y\":\"39.90\"}},\"status\":0}"));
            } else if ("restapi.amap.com".equals(host)) {
                send(ex, 200, "application/json",
                        json("{\"status\":\"1\",\"province\":\"Shanghai\",\"city\":\"Shanghai\",\"rectangle\":\"121.0,31.0;122.0,32.0\"}"));
            } else if (path.equals("/app.php")) {
                File ad = new File(dir, "ads/" + param(uri.getRawQuery(), "id") + ".json");
                if (ad.isFile()) {
                    send(ex, 200, "application/json", Files.readAllBytes(ad.toPath()));
                } else {
                    send(ex, 404, "text/plain", json("no slot"));
                }
            } else if (path.startsWith("/img/")) {
                if (path.endsWith(".gif")) {
                    send(ex, 200, "image/gif", Files.readAllBytes(new File(dir, "img/anim.gif").toPath()));
                } else {
                    send(ex, 200, "image/png", png(path));
                }
            } else if (path.equals("/upload")) {
                send(ex, 200, "text/plain", ex.getRequestBody().readAllBytes());
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html", json("<html><body><h1>Landing " + path.substring(6) + "</h1></body></html>"));
            } else if (path.equals("/api/api.php") && "original_configure".equals(param(uri.getRawQuery(), "type"))) {
                send(ex, 200, "application/json",
                        json("{\"status\":1,\"msg\":\"ok\",\"system_config\":{\"interval_time\":\"60000\"}}"));
            } else {
                send(ex, 200, "application/json", json("{}"));
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] json(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String query, String name) {
        if (query == null) {
            return "";
        }
        for (String pair : query.split("[?&]")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    /** A 16x16 PNG of one solid colour picked from the path, so different images look different. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        AdServer s = new AdServer(port, new File("stubs")).start();
        System.out.println("[ad-server] listening on 127.0.0.1:" + s.port()
                + " - run the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
    }
}
