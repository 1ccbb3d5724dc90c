/*
 * Performs one blocking POST per call. It opens a connection to the request URL, applies the
 * optional SSL socket factory, the timeouts, a JSON content type and the request's headers, then
 * writes the UTF-8 body and reads the whole reply. A status of 400 or above, or any I/O failure,
 * becomes a NetworkException; any other status returns its code and body as a NetworkResponse.
 * NetworkManager calls this from its background thread.
 */
package com.melrerel.internal.network;

import com.melrerel.internal.network.exception.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends a request and waits for its answer on the calling thread.
 */
public class NetworkClient {

    /**
     * Applies separately to connecting and to reading, so a stalled server fails after about 15
     * seconds in either phase.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * @param unused kept for the callers' signature
     * @throws NetworkException when the server can't be reached or answers with an error status
     */
    public NetworkResponse execute(NetworkRequest request, Object unused, SSLSocketFactory sslSocketFactory) throws NetworkException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // The custom socket factory is set only on HTTPS connections; a null factory leaves
            // the platform default in place.
            if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Headers are applied after the content type, so a Content-Type entry in the request
            // replaces the JSON default.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // For error statuses the body comes from the error stream, which can be null; the body
            // is then empty, and the message reads, for example, "HTTP 500: ".
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : readAll(in);
            if (code >= 400) {
                // NetworkException is not an IOException, so this escapes the catch below
                // unwrapped, while the finally still disconnects.
                throw new NetworkException("HTTP " + code + ": " + body, null);
            }
            return new NetworkResponse(code, body);
        } catch (IOException e) {
            throw new NetworkException("Request failed: " + request.url, e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Drains the stream in 4 KB chunks, closes it and decodes the collected bytes as UTF-8.
     */
    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static class ResponseReader {

        public static String read(NetworkResponse response) {
            return response.getBody();
        }
    }
}
