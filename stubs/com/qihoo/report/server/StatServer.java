// Stand-in for the stats, cloud-control and A/B test servers: a loopback HTTP server that keeps every request and answers from the settings it holds.
package com.qihoo.report.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatServer implements Closeable {

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /** Every request received, in order */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Cloud control configuration answered at /su/index.php */
    public volatile String control = "{}";
    /** A/B test plan answered at /abtest/... */
    public volatile String testPlan = "{}";
    /** A/B control settings answered at /abtest/...?type=control */
    public volatile String abControl = "{}";
    /** HTTP status answered to stats posts at /pstat/... */
    public volatile int reportStatus = 200;
    private final HttpServer server;

    public StatServer() throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The requests received at a path */
    public List<Request> at(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        in.transferTo(body);
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(new Request(exchange.getRequestMethod(), path, query, body.toString(StandardCharsets.UTF_8)));
        String answer = "ok";
        if (path.equals("/su/index.php")) {
            answer = control;
        } else if (path.startsWith("/abtest/")) {
            answer = query != null && query.contains("type=control") ? abControl : testPlan;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(path.startsWith("/pstat/") ? reportStatus : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
