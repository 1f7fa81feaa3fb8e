/*
 * Stand-in for the analytics collector behind the IWA SDK (pl.obsalix.iwamobilesdk), whose server
 * can't be had: a tiny HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that prints each JSON
 * event POSTed to it and keeps it for whoever started it in-process (the tests).
 * Start: java stubs/pl/obsalix/collector/CollectorServer.java [port]   (default 8099, the port of
 * the app's default collector address R.string.iwa_collector_url; port 0 takes a free port).
 */
package pl.obsalix.collector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CollectorServer {
    private final HttpServer server;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    public CollectorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(body);
                events.add(body);
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The address to point the app's collector setting at. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
    }

    /** The next event received, or null if none comes within the timeout. */
    public String next(long timeoutMillis) throws InterruptedException {
        return events.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CollectorServer collector = new CollectorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Collector listening on " + collector.getUrl());
    }
}
