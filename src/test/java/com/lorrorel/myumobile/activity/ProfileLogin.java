package com.lorrorel.myumobile.activity;

import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.library.TestSession;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import selfcare.SelfcareServer;

/** Logs a seed subscriber in at the stand-in as the login screen does: session id, MSISDN and account information. */
final class ProfileLogin {
    static JSONObject post(SelfcareServer server, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static void login(SelfcareServer server, String msisdn, String pin) throws Exception {
        TestSession.attach(RuntimeEnvironment.getApplication());
        ResponseChecker.handleValidateLogin(post(server, "v3/selfcare/authentication/validateLogin",
                "{\"msisdn\":\"" + msisdn + "\",\"pin\":\"" + pin + "\"}"));
        Session.saveAccountInformation(post(server, "v3.4/selfcare/info/accountInformation", "{\"sessionId\":\"" + ResponseChecker.sessionId + "\"}"));
    }
}
