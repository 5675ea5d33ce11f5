package trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Stand-in for the attribution server, which can't be had here. On localhost, for one app key:
 * activate checks the sign (24-char key, then the 3DES payload) against the request and the app key and
 * issues trackDeviceId (one per OAID) and a new trackToken; registerEvent, loginEvent and payEvent are
 * accepted only with their fields and the token issued for that trackDeviceId. Every answer is HTTP
 * 200 with a JSON status; each request is printed with what was decided.
 * Run: java -cp target/classes trackserver.TrackServer PORT APP_KEY
 */
public class TrackServer {
    private static final Map<String, String[]> EVENT_FIELDS = Map.of(
            "registerEvent", new String[]{"accountId", "channelId", "trackDeviceId"},
            "loginEvent", new String[]{"accountId", "channelId", "trackDeviceId"},
            "payEvent", new String[]{"channelId", "currencyType", "paymentAmount", "paymentOrderId", "productName", "trackDeviceId"});
    /** The fields of each accepted request, with its last path segment under "event". */
    public final List<Map<String, String>> accepted = new CopyOnWriteArrayList<>();
    private final Map<String, String> deviceIds = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final String appKey;
    private final HttpServer server;

    public TrackServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/track/mobile/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        TrackServer trackServer = new TrackServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("attribution server stand-in on http://127.0.0.1:" + trackServer.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : ((query == null ? "" : query + "&") + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String event = path.substring(path.lastIndexOf('/') + 1);
        String answer = event.equals("activate") ? activate(fields)
                : event(event, exchange.getRequestHeaders().getFirst("trackToken"), fields);
        if (answer.startsWith("{\"status\":200,")) {
            fields.put("event", event);
            accepted.add(fields);
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + fields + " -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String activate(Map<String, String> fields) {
        String sign = fields.getOrDefault("sign", "");
        String payload;
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(sign.substring(0, 24).getBytes(StandardCharsets.UTF_8))));
            payload = new String(cipher.doFinal(Base64.getDecoder().decode(sign.substring(24))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return reply(400, "sign does not decrypt");
        }
        if (!payload.contains("\"channelId\":\"" + fields.get("channelId") + "\"")
                || !payload.contains("\"appKey\":\"" + appKey + "\"")) {
            return reply(403, "sign does not match channelId and appKey");
        }
        String oaid = fields.get("oaid");
        if (oaid == null) {
            return reply(400, "missing oaid");
        }
        String trackDeviceId = deviceIds.computeIfAbsent(oaid, k -> UUID.randomUUID().toString());
        String trackToken = UUID.randomUUID().toString();
        tokens.put(trackDeviceId, trackToken);
        return "{\"status\":200,\"data\":{\"trackDeviceId\":\"" + trackDeviceId + "\",\"trackToken\":\""
                + trackToken + "\",\"isWhiteDevice\":true}}";
    }

    private String event(String event, String token, Map<String, String> fields) {
        String[] required = EVENT_FIELDS.get(event);
        if (required == null) {
            return reply(404, "unknown event");
        }
        for (String field : required) {
            if (fields.get(field) == null || fields.get(field).isEmpty()) {
                return reply(400, "missing " + field);
            }
        }
        if (token == null || !token.equals(tokens.get(fields.get("trackDeviceId")))) {
            return reply(401, "token not issued for this trackDeviceId");
        }
        return reply(200, "ok");
    }

    private static String reply(int status, String msg) {
        return "{\"status\":" + status + ",\"msg\":\"" + msg + "\"}";
    }
}
