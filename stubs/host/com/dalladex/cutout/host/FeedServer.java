/*
 * Stand-in for the maker's feed server, which can't be had here (host side, test classpath only).
 * A small HTTP server on this machine that serves the files under stubs/feeds by request path.
 * The app's feed URLs stay as written: the JVM's -Dhttp.proxyHost=127.0.0.1 (surefire's argLine) with
 * http.proxyPort set to this server's port sends their requests here, so no request leaves this machine.
 */
package com.dalladex.cutout.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FeedServer {
    private static HttpServer server;

    private FeedServer() {
    }

    /** Starts the server once per JVM on a free loopback port, serving -Dfeed.root, and points the proxy at it. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Path root = Paths.get(System.getProperty("feed.root", "stubs/feeds")).toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A proxied request carries the whole URL; only its path names the file.
            String path = URI.create(exchange.getRequestURI().toString()).getPath();
            Path file = root.resolve(path.substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
