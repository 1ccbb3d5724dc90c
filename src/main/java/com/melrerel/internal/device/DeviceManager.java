/*
 * Keeps this device's id, alias, tags, attributes, push flag and token in Persistence and at the
 * server. The constructor loads any stored id; without one it queues registration on a single
 * worker thread, which stores the id and posts the outcome under INIT_EVENT_KEY. Each setter
 * writes the local value first and then sends a command through call, which adds the device id and
 * returns the answer's payload. send logs failures and keeps the local value, so local and server
 * state can differ after an error.
 */
package com.melrerel.internal.device;

import android.text.TextUtils;

import com.melrerel.DeviceInfo;
import com.melrerel.GetAliasCallback;
import com.melrerel.GetCustomAttributesCallback;
import com.melrerel.internal.eventbus.EventBus;
import com.melrerel.internal.eventbus.EventListener;
import com.melrerel.internal.lifecycle.SdkLifecycleManager;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.model.Device;
import com.melrerel.internal.network.NetworkClient;
import com.melrerel.internal.network.factory.RequestFactory;
import com.melrerel.internal.persistence.PersistedCache;
import com.melrerel.internal.persistence.Persistence;
import com.melrerel.internal.util.NamedThreadsFactory;
import com.melrerel.internal.util.Preferences;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

import android.content.Context;

/**
 * This device at the SDK's server: it registers once (the id is kept), then keeps the alias, tags,
 * attributes, push state and token, locally and at the server. Init succeeds once the device has an
 * id; INIT_EVENT_KEY carries the outcome. The requests run on the caller's thread.
 */
public class DeviceManager implements PersistedCache {

    static final String INIT_EVENT_KEY = "DeviceManager.init";

    private final Logger log = LoggerFactory.getLogger();
    private final Context context;
    private final EventBus eventBus;
    private final Persistence persistence;
    private final NetworkClient networkClient;
    private final RequestFactory requestFactory;
    private final SSLSocketFactory sslSocketFactory;
    /**
     * One worker thread, so registration and update commands run one at a time in the order they
     * were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadsFactory("DeviceManager"));
    /**
     * Volatile because the worker thread writes it in register while callers' threads read it.
     */
    private volatile String deviceId;

    /**
     * On each UPDATE_EVENT_KEY event, whatever its value, an UpdateDevice command is queued on the
     * worker; exceptions posted on that key are ignored.
     */
    private final EventListener<Boolean> updateListener = new EventListener<Boolean>() {
        @Override
        public void onEvent(String source, Boolean event) {
            executor.execute(() -> send("UpdateDevice", new JSONObject()));
        }

        @Override
        public void onException(String source, Exception exception) {
        }
    };

    public DeviceManager(Context context, EventBus eventBus, Persistence persistence, NetworkClient networkClient,
                         RequestFactory requestFactory, SSLSocketFactory sslSocketFactory) {
        this.context = context;
        this.eventBus = eventBus;
        this.persistence = persistence;
        this.networkClient = networkClient;
        this.requestFactory = requestFactory;
        this.sslSocketFactory = sslSocketFactory;
        // A device registered in an earlier run skips registration here, so no init event is
        // posted from this constructor.
        deviceId = persistence.get("device_id", String.class, null);
        eventBus.subscribe(updateListener, SdkLifecycleManager.UPDATE_EVENT_KEY, Boolean.class);
        if (deviceId == null) {
            executor.execute(this::register);
        }
    }

    private void register() {
        try {
            // The answer's payload must carry deviceId; if it doesn't, getString throws, and the
            // catch posts an init exception instead of success.
            JSONObject payload = call("RegisterDevice", new JSONObject().put("platform", "android"));
            deviceId = payload.getString("deviceId");
            persistence.put("device_id", deviceId);
            persistence.put("registered", true);
            // The id is also stored as the device token in Preferences.
            Preferences.getInstance(context).setDeviceToken(deviceId);
            log.i("Device registered", deviceId);
            eventBus.postEvent(INIT_EVENT_KEY, true);
        } catch (Exception e) {
            log.e(e, "Device registration failed");
            eventBus.postException(INIT_EVENT_KEY, e);
        }
    }

    @Override
    public boolean isInitialized() {
        // True once an id was loaded or registration succeeded.
        return deviceId != null;
    }

    @Override
    public String getInitEventKey() {
        return INIT_EVENT_KEY;
    }

    public DeviceInfo getDeviceInfo() {
        // A new snapshot on each call; deviceId is null before registration.
        return new DeviceInfo(deviceId, getAlias(), isPushEnabled());
    }

    public Device getDevice() {
        // Unlike getDeviceInfo, this also carries the stored push token.
        return new Device(deviceId, getAlias(), persistence.get("push_token", String.class, null), isPushEnabled());
    }

    public String getAlias() {
        return persistence.get("alias", String.class, null);
    }

    public void setAlias(String alias) {
        persistence.put("alias", alias);
        send("SetAlias", json("alias", alias));
    }

    /**
     * An alias of its own for this device, even one that is empty.
     */
    public void setNewAlias(String alias) {
        persistence.put("alias", alias);
        // A null alias is sent as "", while the local store keeps null.
        send("SetAlias", json("alias", alias == null ? "" : alias));
    }

    public void getAliasFromServer(boolean migration, GetAliasCallback callback) {
        try {
            // The stored alias is replaced by the server's even when the answer has none, in which
            // case it becomes null; this call blocks the calling thread until the server answers.
            String alias = call("GetAlias", new JSONObject().put("migration", migration)).optString("alias", null);
            persistence.put("alias", alias);
            callback.onSuccess(alias);
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    public void getCustomAttributes(boolean migration, List<String> keys, GetCustomAttributesCallback callback) {
        try {
            // The answer must hold an "attributes" object, otherwise getJSONObject throws and the
            // callback gets onError; the result is not written to the local attributes.
            JSONObject attributes = call("GetAttributes", new JSONObject().put("migration", migration)
                    .put("keys", new JSONArray(keys))).getJSONObject("attributes");
            Map<String, String> result = new HashMap<>();
            for (java.util.Iterator<String> it = attributes.keys(); it.hasNext(); ) {
                String key = it.next();
                // Each value is read with getString, which gives a number or boolean as its text.
                result.put(key, attributes.getString(key));
            }
            callback.onSuccess(result);
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    public Set<String> getTags() {
        // When nothing is stored, a new empty LinkedHashSet is used, so tags keep their insertion
        // order.
        return persistence.get("tags", new TypeToken<LinkedHashSet<String>>() {
        }.getType(), new LinkedHashSet<String>());
    }

    public void addTags(String... tags) {
        Set<String> all = getTags();
        all.addAll(Arrays.asList(tags));
        persistence.put("tags", all);
        // Only the given tags go to the server, not the merged set: with {a, b} stored,
        // addTags("b", "c") stores {a, b, c} and sends ["b", "c"].
        send("AddTags", json("tags", new JSONArray(Arrays.asList(tags))));
    }

    public void removeTags(String... tags) {
        Set<String> all = getTags();
        all.removeAll(Arrays.asList(tags));
        persistence.put("tags", all);
        // The stored set loses the tags, and only those tags are sent to the server.
        send("RemoveTags", json("tags", new JSONArray(Arrays.asList(tags))));
    }

    public void setCustomField(String key, String value) {
        setAttribute(key, value);
    }

    public void setCustomField(String key, Date value) {
        // The date is written in UTC with a literal Z, in US locale, so the digits do not depend
        // on the device's locale or time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        setAttribute(key, value == null ? "" : format.format(value));
    }

    public void setCustomField(String key, Number value) {
        // Example: 3 is sent as "3" and 2.5 as "2.5"; null is sent as "" and so removes the
        // attribute.
        setAttribute(key, value == null ? "" : String.valueOf(value));
    }

    public void setCustomField(String key, Boolean value) {
        setAttribute(key, value == null ? "" : String.valueOf(value));
    }

    /**
     * An empty value removes the attribute.
     */
    private void setAttribute(String key, String value) {
        Map<String, String> attributes = attributes();
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(value)) attributes.remove(key);
        else attributes.put(key, value);
        persistence.put("attributes", attributes);
        try {
            // The server still gets SetAttribute when the value is empty.
            send("SetAttribute", new JSONObject().put("key", key).put("value", value));
        } catch (org.json.JSONException e) {
            log.e(e);
        }
    }

    private Map<String, String> attributes() {
        return persistence.get("attributes", new TypeToken<HashMap<String, String>>() {
        }.getType(), new HashMap<String, String>());
    }

    public String getAttributeStringValue(String key) {
        return attributes().get(key);
    }

    public void setDeviceRegistrationFlag(boolean registered) {
        // Only flips the flag; the stored device id stays as it is.
        persistence.put("registered", registered);
    }

    public boolean isRegistered() {
        // false until registration or this flag sets it.
        return persistence.get("registered", Boolean.class, false);
    }

    /**
     * The server forgets the alias of this device; so does the device.
     */
    public void logOutDevice(GetAliasCallback callback) {
        try {
            call("LogOut", new JSONObject());
            // The local alias is cleared only after the server call succeeded; on failure it stays
            // and the callback gets onError.
            persistence.put("alias", null);
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    public boolean isPushEnabled() {
        // Push counts as enabled until it is set otherwise.
        return persistence.get("push_enabled", Boolean.class, true);
    }

    public void setPushEnabled(boolean enabled) {
        persistence.put("push_enabled", enabled);
        send("SetPushEnabled", json("enabled", enabled));
    }

    public void setPushToken(String token) {
        // The token is stored before it is sent, so it is kept even when the send fails.
        persistence.put("push_token", token);
        send("SetPushToken", json("token", token));
    }

    private JSONObject json(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (org.json.JSONException e) {
            // JSONException is rethrown unchecked, so callers of json need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    private void send(String command, JSONObject body) {
        try {
            // Any failure, network or parsing, is caught and logged, so callers can't tell whether
            // the server got the command.
            call(command, body);
        } catch (Exception e) {
            log.e(e, command, "failed");
        }
    }

    /**
     * Sends the command for this device and returns the answer's payload.
     */
    private JSONObject call(String command, JSONObject body) throws Exception {
        // This changes the caller's body object; deviceId is null until registration completes.
        body.put("deviceId", deviceId);
        // The request runs on the calling thread; null is passed where a handler could be given.
        String answer = networkClient.execute(requestFactory.create(command, body.toString()), null, sslSocketFactory).getBody();
        JSONObject json = new JSONObject(answer);
        // An answer without a "payload" object yields an empty object, so reads of required keys
        // then throw.
        return json.optJSONObject("payload") != null ? json.getJSONObject("payload") : new JSONObject();
    }
}
