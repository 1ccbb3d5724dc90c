/*
 * Sends the loyalty-card requests and turns their array replies into lists of models. Every
 * request goes through send, which builds a JSON body of the card number from Session plus any
 * extra key/value pairs and posts it to the request's path. The getters give screens those same
 * paths, so a screen can tell which request a reply belongs to. Session.cardNumber is read at send
 * time, so it must be set before any request goes out.
 */
package com.lorrorel.myumobile.api;

import android.app.Activity;

import com.lorrorel.library.Session;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.myumobile.model.HistoryItem;
import com.lorrorel.myumobile.model.MerchantLocation;
import com.lorrorel.myumobile.model.PointItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The loyalty requests of the U Card screens. Each answers on its path with a raw (not JSON object)
 * body, a JSON array of records, which reaches the screen's checkResponseCode; an error comes back
 * as the usual JSON object with its error code. The card is the one held in Session.
 */
public class LoyaltyRequestTags {
    /**
     * Each path is both the address posted to and the tag a screen compares a reply against.
     */
    static final String LOGIN_CHECK = "v2/selfcare/loyalty/verifyLogin", POINTS = "v2/selfcare/loyalty/queryPoints",
            HISTORY = "v2/selfcare/loyalty/queryPointHistory", MERCHANT_LOCATIONS = "v2/selfcare/loyalty/queryMerchantLocations";

    public static String getLoginCheckTag() { return LOGIN_CHECK; }
    public static String getPointsTag() { return POINTS; }
    public static String getHistoryTag() { return HISTORY; }
    public static String merchantLocationsTag() { return MERCHANT_LOCATIONS; }

    public static void requestPoints(Activity activity, PurchaseCoordinator api) { send(api, POINTS); }
    public static void requestHistory(Activity activity, PurchaseCoordinator api) { send(api, HISTORY); }

    /**
     * companyCode is sent in the body next to the card, as {"cardNo": <card>, "companyCode":
     * <companyCode>}.
     */
    public static void requestMerchantLocations(Activity activity, PurchaseCoordinator api, String companyCode) {
        send(api, MERCHANT_LOCATIONS, "companyCode", companyCode);
    }

    /**
     * A missing description or expiryDate becomes "" and a missing points becomes 0. A body that
     * isn't a JSON array, or an element that isn't an object, throws JSONException. "[]" gives an
     * empty list.
     */
    public static ArrayList<PointItem> parsePoints(String response) throws JSONException {
        ArrayList<PointItem> items = new ArrayList<>();
        JSONArray list = new JSONArray(response);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            items.add(new PointItem(item.optString("description"), item.optInt("points"), item.optString("expiryDate")));
        }
        return items;
    }

    public static ArrayList<HistoryItem> parseHistory(String response) throws JSONException {
        ArrayList<HistoryItem> items = new ArrayList<>();
        JSONArray list = new JSONArray(response);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            items.add(new HistoryItem(item.optString("date"), item.optString("description"), item.optInt("points")));
        }
        return items;
    }

    public static ArrayList<MerchantLocation> parseMerchantLocations(String response) throws JSONException {
        ArrayList<MerchantLocation> items = new ArrayList<>();
        JSONArray list = new JSONArray(response);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // Unlike the opt fields, getDouble throws JSONException when latitude or longitude is
            // missing or not a number. One such record fails the whole parse.
            items.add(new MerchantLocation(item.getDouble("latitude"), item.getDouble("longitude"), item.optString("outletName"),
                    item.optString("address")));
        }
        return items;
    }

    /** Posts the card number and the given keys and values. */
    public static void send(PurchaseCoordinator api, String path, Object... keysAndValues) {
        // cardNo goes in first, so a pair whose key is "cardNo" replaces it.
        JSONObject params = new JSONObject();
        try {
            params.put("cardNo", Session.cardNumber);
            // The varargs are read in pairs: an even index holds a String key and the next index
            // holds its value. An odd count runs past the end on i + 1, and a non-String key fails
            // the cast.
            for (int i = 0; i < keysAndValues.length; i += 2) params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            // put throws JSONException, for example for a NaN or infinite number. It is rethrown
            // unchecked so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        api.post(path, params, null);
    }
}
