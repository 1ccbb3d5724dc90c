/*
 * Turns a push's string map into PushData. createFCM copies the FCM data and fills alert and title
 * from the notification block only where the data lacks them, then defers to create. create parses
 * the known keys into typed fields; absent keys leave null, or -1 for numbers, and malformed
 * buttons JSON leaves buttonList null.
 */
package com.melrerel.internal.push;

import android.net.Uri;
import android.text.TextUtils;

import com.melrerel.internal.push.buttons.Button;
import com.melrerel.internal.util.JsonUtils;
import com.melrerel.push.PushData;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a push payload. Keys: id, title, alert (else the notification body), url, sound, badge,
 * content_available, silent_type, category, language, type, media, buttons (a JSON list); all
 * keys also stay in extraFields. A malformed number leaves its default.
 */
public class PushDataFactory {

    public PushData createFCM(RemoteMessage message) {
        // Copied so the fallbacks below do not write into the message's own map.
        Map<String, String> data = new HashMap<>(message.getData());
        if (!data.containsKey("alert") && message.getNotification() != null) {
            data.put("alert", message.getNotification().getBody());
        }
        if (!data.containsKey("title") && message.getNotification() != null) {
            data.put("title", message.getNotification().getTitle());
        }
        return create(data);
    }

    public PushData create(Map<String, String> data) {
        PushData push = new PushData();
        push.extraFields.putAll(data);
        push.id = parseLong(data.get("id"), -1);
        push.title = data.get("title");
        push.alert = data.get("alert");
        // message and openUri carry the same values as alert and actionUri.
        push.message = push.alert;
        String url = data.get("url");
        push.actionUri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        push.openUri = push.actionUri;
        push.sound = data.get("sound");
        // The long is cast to int, so a value past int range such as 4294967297 becomes 1 rather
        // than -1.
        push.badgeNumber = (int) parseLong(data.get("badge"), -1);
        String contentAvailable = data.get("content_available");
        // Three states: null when absent, true for "1" or for "true" in any case, and false for
        // anything else, such as "0" or "yes".
        push.contentAvailable = contentAvailable == null ? null : "1".equals(contentAvailable) || "true".equalsIgnoreCase(contentAvailable);
        push.silentType = data.get("silent_type");
        push.category = data.get("category");
        push.language = data.get("language");
        push.type = data.get("type");
        push.iosApxMedia = data.get("media");
        String buttons = data.get("buttons");
        if (!TextUtils.isEmpty(buttons)) {
            try {
                push.buttonList = JsonUtils.fromJson(new TypeToken<List<Button>>() {
                }.getType(), buttons);
            } catch (RuntimeException ignored) {
                push.buttonList = null;
            }
        }
        return push;
    }

    private static long parseLong(String value, long defaultValue) {
        try {
            // Surrounding spaces are trimmed, so " 5 " gives 5, while "5.0" or "abc" give the
            // default.
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
