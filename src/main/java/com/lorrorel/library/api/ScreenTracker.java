package com.lorrorel.library.api;

import android.os.Bundle;

import org.json.JSONObject;

/** Receives the replies of the requests sent through a {@link PurchaseCoordinator}, on the main thread, tagged with the request path. */
public interface ScreenTracker {
    void onJsonResponse(JSONObject response, String tag, Bundle params);

    void onJsonResponseWithType(JSONObject response, String tag, Bundle bundle, int responseType);

    /** A reply that is no JSON object. */
    void onStringResponse(String response, String tag, Bundle bundle);

    /** No reply, or an HTTP error status: code (-1 without a reply), body, message, URL. */
    void onRequestError(String tag, int errorCode, String response, String message, String url);

    void onRequestStart(String tag);

    void onRequestFinish(String tag);

    void onProgress(long timeInMs, long totalBytes);
}
