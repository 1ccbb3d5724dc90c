package com.lorrorel.myumobile.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import selfcare.SelfcareServer;

/** The rewards screens' tests: a logged-in subscriber of the selfcare stand-in, and list rows. */
final class Rewards {
    static final String MSISDN = "60123456789";

    /** Logs the seeded postpaid line in, as the login screen leaves the session. */
    static void login(SelfcareServer server) throws Exception {
        JSONObject reply = post(server, "v3/selfcare/authentication/validateLogin", new JSONObject().put("msisdn", MSISDN).put("pin", "123456"));
        ResponseChecker.sessionId = reply.getString("sessionId");
        Session.msisdn = MSISDN;
    }

    /** A request of the logged-in subscriber, straight to the stand-in. */
    static JSONObject post(SelfcareServer server, String path, JSONObject params) throws Exception {
        if (!ResponseChecker.sessionId.isEmpty()) params.put("sessionId", ResponseChecker.sessionId);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(params.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The row of a list at the position, laid out as on a phone screen. */
    static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
