package esimserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the carrier's eSIM server that the eSIM SDK (com.lannevex.eSimSdk.ESimManager and
 * HttpManager) calls, which can't be had. It serves, on this machine, the two calls the SDK makes
 * under its server URL: POST /getToken and POST /getActivationCode. Each request must carry the
 * app's appId and appKey headers and a "signature" header that is the HMAC-SHA256 (lower-case hex)
 * of the body under the app's secret; getActivationCode also needs a token from getToken that has
 * not expired. It answers the SDK's JSON (header.functionExecutionStatus.status "Executed-Success",
 * else "Failed" with statusCodeData) and orders a profile download: an activation code
 * "LPA:1$<smdp>$<matching id>" for the requested iccid.
 *
 * Run alone: java stubs/rn-esim/java/esimserver/ESimServer.java PORT APP_ID APP_KEY APP_SECRET
 * and pass the printed URL to ESimManager.init (ESimModule.init's third argument).
 */
public class ESimServer {
    static final long TOKEN_LIFETIME_MS = 24 * 3600 * 1000L;

    final String appId, appKey, appSecret, smdp;
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    final HttpServer server;

    public ESimServer(int port, String appId, String appKey, String appSecret, String smdp) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.smdp = smdp;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public ESimServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to hand to the SDK. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String answer;
        if (!"POST".equals(ex.getRequestMethod())) {
            answer = failed("Method not allowed", "1.1", "405");
        } else if (!appId.equals(ex.getRequestHeaders().getFirst("appId"))
                || !appKey.equals(ex.getRequestHeaders().getFirst("appKey"))) {
            answer = failed("Unknown application", "8.1", "1.1");
        } else if (!hmac(body).equals(ex.getRequestHeaders().getFirst("signature"))) {
            answer = failed("Signature verification failed", "8.1", "6.1");
        } else if (path.endsWith("/getToken")) {
            String token = UUID.randomUUID().toString();
            long expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
            tokens.put(token, expires);
            // the SDK reads the expiry as China Standard Time wall-clock time
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            answer = success("\"token\":\"" + token + "\",\"expireTime\":\"" + format.format(new Date(expires)) + "\"");
        } else if (path.endsWith("/getActivationCode")) {
            Long expires = tokens.get(field(body, "token"));
            if (expires == null || expires < System.currentTimeMillis()) {
                answer = failed("Token invalid or expired", "8.1", "3.8");
            } else {
                String matchingId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                answer = success("\"activationCode\":\"LPA:1$" + smdp + "$" + matchingId + "\",\"iccid\":\""
                        + field(body, "iccid") + "\",\"profileType\":\"" + field(body, "profileType") + "\"");
            }
        } else {
            answer = failed("Unknown function " + path, "1.1", "404");
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    String hmac(String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A top-level string field of the request (the SDK's values hold no quotes). */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"\\\\]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static String success(String fields) {
        return "{\"header\":{\"functionExecutionStatus\":{\"status\":\"Executed-Success\"}}," + fields + "}";
    }

    static String failed(String message, String subjectCode, String reasonCode) {
        return "{\"header\":{\"functionExecutionStatus\":{\"status\":\"Failed\",\"statusCodeData\":{\"message\":\""
                + message + "\",\"subjectCode\":\"" + subjectCode + "\",\"reasonCode\":\"" + reasonCode + "\"}}}}";
    }

    public static void main(String[] args) throws IOException {
        ESimServer s = new ESimServer(Integer.parseInt(args[0]), args[1], args[2], args[3], "localhost").start();
        System.out.println("eSIM stand-in server at " + s.url());
    }
}
