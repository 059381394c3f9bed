/*
 * Stand-in for the maker's feed server, which can't be had here (host side, test classpath only).
 * A small HTTP server on this machine that serves the files under stubs/feeds by request path.
 * The app's feed URLs stay as written: the JVM's -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<feed.port>
 * (surefire's argLine) sends their requests here, so no request leaves this machine.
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

    /** Starts the server once per JVM on the port of -Dfeed.port, serving -Dfeed.root. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Path root = Paths.get(System.getProperty("feed.root", "stubs/feeds")).toAbsolutePath().normalize();
        int port = Integer.getInteger("feed.port", 18089);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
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
    }
}
