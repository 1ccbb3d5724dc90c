/*
 * Names the U Card loyalty request paths and sends them through the shared LoyaltyRequestTags
 * helper with the PurchaseCoordinator, then turns each reply text into model objects. Each path
 * string is both passed to send and returned by its tag getter. Every reply is read as a JSON
 * array: card info and the profile take only its first object, while gifts and merchants take one
 * model per object. Missing fields become empty strings or zero through the opt readers, but a
 * reply that is not a JSON array throws JSONException.
 */
package com.lorrorel.myumobile.util;

import android.app.Activity;

import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.myumobile.model.GiftCatalogue;
import com.lorrorel.myumobile.model.MerchantHQ;
import com.lorrorel.myumobile.model.UCardInfo;
import com.lorrorel.myumobile.model.UCardProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The U Card privileges requests (card info, gifts, merchants, member profile). Like the other
 * loyalty requests they answer with a raw JSON array, read in checkResponseCode.
 */
public final class ApiRequests {
    /**
     * Each constant is the same string that is passed to send and returned by its tag getter, so
     * changing one changes both the request and the tag that callers compare against.
     */
    private static final String CARD_INFO = "v2/selfcare/loyalty/queryCardInfo", GIFTS = "v2/selfcare/loyalty/queryGiftCatalogue",
            MERCHANTS = "v2/selfcare/loyalty/queryMerchants", PROFILE = "v2/selfcare/loyalty/queryMemberProfile",
            PROFILE_UPDATE = "v2/selfcare/loyalty/updateMemberProfile";

    /** The loyalty requests under the name the point details and login screens use. */
    public static final class LoyaltyRequestTags extends com.lorrorel.myumobile.api.LoyaltyRequestTags {
    }

    public static String cardInfoTag() { return CARD_INFO; }
    public static String giftsTag() { return GIFTS; }
    public static String merchantsTag() { return MERCHANTS; }
    public static String profileTag() { return PROFILE; }
    public static String profileUpdateTag() { return PROFILE_UPDATE; }

    /**
     * These senders return nothing; a caller that receives the reply text reads it with the
     * matching parse method below.
     */
    public static void loadCardInfo(Activity activity, PurchaseCoordinator api) { LoyaltyRequestTags.send(api, CARD_INFO); }
    public static void loadGifts(Activity activity, PurchaseCoordinator api) { LoyaltyRequestTags.send(api, GIFTS); }
    public static void loadProfile(Activity activity, PurchaseCoordinator api) { LoyaltyRequestTags.send(api, PROFILE); }

    public static void loadMerchantsByCategory(Activity activity, PurchaseCoordinator api, int category) {
        // The category goes to send as the value of the "category" field, with the field name and
        // value given side by side.
        LoyaltyRequestTags.send(api, MERCHANTS, "category", category);
    }

    public static void updateProfile(Activity activity, PurchaseCoordinator api, UCardProfile profile, String address1, String address2,
            String address3, String postcode, String state, String email, String contact, String ownCard) {
        // Fields are passed as name, value pairs; only the full name comes from the profile
        // object, and every other value comes from the arguments, so the caller's form text is
        // what gets sent.
        LoyaltyRequestTags.send(api, PROFILE_UPDATE, "fullName", profile.getFullName(), "homeAddress1", address1, "homeAddress2", address2,
                "homeAddress3", address3, "homeZip", postcode, "homeState", state, "homeEmail", email, "mobilePhone", contact,
                "ownCreditCard", ownCard);
    }

    public static UCardInfo parseCardInfo(String response) throws JSONException {
        // getJSONObject(0) throws JSONException on an empty array, so a reply without a card fails
        // instead of producing an empty card.
        JSONObject card = new JSONArray(response).getJSONObject(0);
        // optString gives an empty string and optInt gives 0 for a missing field, so a card
        // without totalPoints reads as 0 points.
        return new UCardInfo(card.optString("cardNo"), card.optInt("totalPoints"), card.optString("status"));
    }

    public static ArrayList<GiftCatalogue> parseGifts(String response) throws JSONException {
        ArrayList<GiftCatalogue> gifts = new ArrayList<>();
        JSONArray list = new JSONArray(response);
        // Keeps the reply's order; an element that is not an object makes getJSONObject throw,
        // which loses the whole list.
        for (int i = 0; i < list.length(); i++) {
            JSONObject g = list.getJSONObject(i);
            gifts.add(new GiftCatalogue(g.optString("giftId"), g.optString("giftName"), g.optString("description"), g.optString("picture"),
                    g.optString("giftCompanyName"), g.optString("giftCompanyCode"), g.optInt("points"), g.optInt("giftQuantity"),
                    g.optInt("totalOutlets"), g.optString("category")));
        }
        return gifts;
    }

    public static ArrayList<MerchantHQ> parseMerchants(String response) throws JSONException {
        ArrayList<MerchantHQ> merchants = new ArrayList<>();
        JSONArray list = new JSONArray(response);
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            // Latitude and longitude fall back to 0 when they are missing or not numbers, and rank
            // falls back to 0 the same way through optInt.
            merchants.add(new MerchantHQ(m.optString("companyCode"), m.optString("companyName"), m.optString("address"), m.optString("postcode"),
                    m.optString("state"), m.optString("country"), m.optString("phoneNumber"), m.optString("fax"), m.optString("email"),
                    m.optString("website"), m.optString("logo"), m.optDouble("latitude", 0), m.optDouble("longitude", 0), m.optInt("rank"),
                    m.optString("category")));
        }
        return merchants;
    }

    public static UCardProfile parseProfile(String response) throws JSONException {
        JSONObject p = new JSONArray(response).getJSONObject(0);
        UCardProfile profile = new UCardProfile();
        profile.setFullName(p.optString("fullName"));
        profile.setHomeAddress1(p.optString("homeAddress1"));
        profile.setHomeAddress2(p.optString("homeAddress2"));
        profile.setHomeAddress3(p.optString("homeAddress3"));
        profile.setHomeZip(p.optString("homeZip"));
        profile.setHomeState(p.optString("homeState"));
        profile.setHomeEmail(p.optString("homeEmail"));
        profile.setMobilePhone(p.optString("mobilePhone"));
        // Only the exact text "Y" counts as owning a credit card; "y", "N" or a missing field all
        // give false.
        profile.setOwnCreditCard("Y".equals(p.optString("ownCreditCard")));
        return profile;
    }
}
