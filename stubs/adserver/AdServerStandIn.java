// Stand-in for the ad SDK's strategy and tracking servers: a loopback HTTP server (no ad service is rebuilt).
package adserver;

import com.ak.torch.base.config.Api;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the strategy POST with a strategy for the request's agspaceid/displaytype, offering the
 * platforms set with {@link #offer}; keeps every strategy request and tracking post for reading.
 */
public final class AdServerStandIn {

    /** A tracking post: path, query (e.g. "type=201") and body. */
    public static final class Post {
        public final String path;
        public final String query;
        public final String body;

        Post(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /** Settings of the strategy answer. */
    public volatile int code = 0;
    public volatile int httpStatus = 200;
    /** A Location header sent with the strategy answer (for a redirect status); none when null. */
    public volatile String location = null;
    public volatile boolean brokenJson = false;
    public volatile int validityPeriod = 0;
    public volatile int timeOut = 5000;

    private final List<Integer> plIds = new CopyOnWriteArrayList<>();
    private final List<String> appKeys = new CopyOnWriteArrayList<>();
    private final List<String> slotIds = new CopyOnWriteArrayList<>();
    private final List<JSONObject> strategyRequests = new CopyOnWriteArrayList<>();
    private final List<Post> posts = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts on an ephemeral loopback port and points Api's URLs at it. */
    public static AdServerStandIn start() throws IOException {
        AdServerStandIn s = new AdServerStandIn();
        String base = "http://127.0.0.1:" + s.server.getAddress().getPort();
        Api.TORCH_STRATEGY_CONFIG = base + "/rec/v2";
        Api.TORCH_HOST = base + "/aggregate?type=";
        Api.TORCH_VIDEO_HOST = base + "/videotrace?type=";
        Api.TORCH_SCENE_HOST = base + "/collect?t=pageInfo";
        return s;
    }

    private AdServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rec/v2", this::strategy);
        server.createContext("/", this::track);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Offers platform plId (its app key appKey) in every strategy; its space id is agspaceid + "_" + displaytype. */
    public AdServerStandIn offer(int plId, String appKey) {
        return offer(plId, appKey, "");
    }

    /** Offers platform plId with a fixed space id, for platforms whose space ids are numbers. */
    public AdServerStandIn offer(int plId, String appKey, String slotId) {
        plIds.add(plId);
        appKeys.add(appKey);
        slotIds.add(slotId);
        return this;
    }

    public List<JSONObject> strategyRequests() {
        return new ArrayList<>(strategyRequests);
    }

    public List<Post> posts() {
        return new ArrayList<>(posts);
    }

    private void strategy(HttpExchange ex) throws IOException {
        String answer;
        try {
            JSONObject req = new JSONObject(read(ex));
            strategyRequests.add(req);
            JSONArray spaces = new JSONArray();
            for (int i = 0; i < plIds.size(); i++) {
                spaces.put(new JSONObject()
                        .put("pl_id", plIds.get(i))
                        .put("appkey", appKeys.get(i))
                        .put("pl_spaceid", slotIds.get(i).isEmpty()
                                ? req.optString("agspaceid") + "_" + req.optInt("displaytype") : slotIds.get(i))
                        .put("adcount", 1).put("zjs_num", 1).put("position", 1).put("finish_sign", 1));
            }
            JSONObject data = new JSONObject().put("time_out", timeOut).put("finish_sign", 1)
                    .put("validity_period", validityPeriod).put("spaces", spaces);
            answer = brokenJson ? "{\"code\":0,\"data\":" : new JSONObject().put("code", code).put("data", data).toString();
        } catch (Exception e) {
            answer = new JSONObject().toString();
        }
        if (location != null) {
            ex.getResponseHeaders().set("Location", location);
        }
        reply(ex, httpStatus, answer);
    }

    private void track(HttpExchange ex) throws IOException {
        posts.add(new Post(ex.getRequestURI().getPath(), ex.getRequestURI().getQuery(), read(ex)));
        reply(ex, 200, "{}");
    }

    private static String read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
