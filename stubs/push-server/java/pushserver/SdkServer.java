/*
 * Stand-in for the push SDK's own server (com.melrerel), which can't be had: the SDK posts JSON to
 * <server>/api/<Command> and reads {"payload": ...} back. It keeps its state in memory: devices
 * (alias, tags, attributes, push state and token), the app config, the geofence regions with their
 * version, and every reported event (push statistics, app events, transitions, in-app calls).
 * Run on its own: java -cp <gson.jar>:<classes> pushserver.SdkServer [port], default 8491.
 */
package pushserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServer {

    public static class Device {
        public String alias;
        public final Set<String> tags = new LinkedHashSet<>();
        public final Map<String, String> attributes = new LinkedHashMap<>();
        public boolean pushEnabled = true;
        public String pushToken;
    }

    private final HttpServer server;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> reports = new LinkedHashMap<>();
    private String appId = "";
    private String categories = "";
    private int regionsVersion;
    private JsonArray regions = new JsonArray();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8491);
        System.out.println("SDK stand-in server on " + server.url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setAppConfig(String id, String categoriesJson) {
        appId = id;
        categories = categoriesJson;
    }

    public synchronized void setRegions(int version, String regionsJson) {
        regionsVersion = version;
        regions = JsonParser.parseString(regionsJson).getAsJsonArray();
    }

    public synchronized Map<String, Device> devices() {
        return new LinkedHashMap<>(devices);
    }

    /**
     * The bodies of the reports of that command (e.g. PushEvent, TransitionRequest), in order.
     */
    public synchronized List<JsonObject> reports(String command) {
        List<JsonObject> list = reports.get(command);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String command = exchange.getRequestURI().getPath().substring("/api/".length());
        int status = 200;
        JsonObject answer = new JsonObject();
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer.add("payload", answer(command, body));
        } catch (IllegalArgumentException | IllegalStateException e) {
            status = 400;
            answer.addProperty("error", e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String command, JsonObject body) {
        JsonObject payload = new JsonObject();
        switch (command) {
            case "RegisterDevice": {
                String id = "device-" + (devices.size() + 1);
                devices.put(id, new Device());
                payload.addProperty("deviceId", id);
                return payload;
            }
            case "AppConfig": {
                JsonObject config = new JsonObject();
                config.addProperty("id", appId);
                config.addProperty("categories", categories);
                payload.add("app_conf", config);
                return payload;
            }
            case "RegionRequest": {
                JsonObject answer = new JsonObject();
                answer.addProperty("version", regionsVersion);
                answer.add("regions", regions.deepCopy());
                payload.add("get_regions", answer);
                return payload;
            }
            case "PushEvent":
            case "Event":
            case "TransitionRequest":
            case "InAppEvent":
            case "InAppStatistics":
            case "DeviceInfoDMC":
            case "InboxMessages":
                reports.computeIfAbsent(command, k -> new ArrayList<>()).add(body);
                if ("InboxMessages".equals(command)) payload.add("messages", new JsonArray());
                return payload;
            default:
                return deviceCommand(command, body, payload);
        }
    }

    private JsonObject deviceCommand(String command, JsonObject body, JsonObject payload) {
        JsonElement id = body.get("deviceId");
        Device device = id == null || id.isJsonNull() ? null : devices.get(id.getAsString());
        if (device == null) throw new IllegalArgumentException("Unknown device " + id);
        switch (command) {
            case "SetAlias":
                device.alias = body.get("alias").getAsString();
                break;
            case "GetAlias":
                payload.addProperty("alias", device.alias);
                break;
            case "AddTags":
                for (JsonElement tag : body.getAsJsonArray("tags")) device.tags.add(tag.getAsString());
                break;
            case "RemoveTags":
                for (JsonElement tag : body.getAsJsonArray("tags")) device.tags.remove(tag.getAsString());
                break;
            case "SetAttribute": {
                String key = body.get("key").getAsString();
                String value = body.has("value") && !body.get("value").isJsonNull() ? body.get("value").getAsString() : "";
                if (value.isEmpty()) device.attributes.remove(key);
                else device.attributes.put(key, value);
                break;
            }
            case "GetAttributes": {
                JsonObject attributes = new JsonObject();
                for (JsonElement key : body.getAsJsonArray("keys")) {
                    String value = device.attributes.get(key.getAsString());
                    if (value != null) attributes.addProperty(key.getAsString(), value);
                }
                payload.add("attributes", attributes);
                break;
            }
            case "SetPushEnabled":
                device.pushEnabled = body.get("enabled").getAsBoolean();
                break;
            case "SetPushToken":
                device.pushToken = body.get("token").getAsString();
                break;
            case "LogOut":
                device.alias = null;
                break;
            case "UpdateDevice":
                break;
            default:
                throw new IllegalArgumentException("Unknown command " + command);
        }
        return payload;
    }
}
