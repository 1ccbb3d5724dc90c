/*
 * Converts JSON replies from the selfcare server into models and Bundles. Array fields go through
 * list, which maps each object element with an Item, and nested arrays (deal outlets, GoLife
 * items, add-on items) reuse list in the same way. Fields are read with opt methods, so a missing
 * field becomes "", 0, false or an empty list rather than an exception, and none of these methods
 * declares JSONException. Most methods are static; the few instance methods are reached through
 * Instance.
 */
package com.lorrorel.myumobile.helper;

import android.os.Bundle;

import com.lorrorel.library.AppKeys;
import com.lorrorel.myumobile.model.Banner;
import com.lorrorel.myumobile.model.BillPayment;
import com.lorrorel.myumobile.model.Deal;
import com.lorrorel.myumobile.model.DealCategory;
import com.lorrorel.myumobile.model.GoLifeBscsCustomerAddressPartyInfo;
import com.lorrorel.myumobile.model.GoLifeCategory;
import com.lorrorel.myumobile.model.GoLifeCertDetail;
import com.lorrorel.myumobile.model.GoLifeItem;
import com.lorrorel.myumobile.model.OfferType;
import com.lorrorel.myumobile.model.Outlet;
import com.lorrorel.myumobile.model.TopUp;
import com.lorrorel.myumobile.model.Wallet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the selfcare server's replies into the app's models. A list comes under "list"; each
 * object's fields carry the names of the model's fields.
 */
public class ResponseParser {
    /**
     * Both names refer to the same object. Callers need it for the instance methods parseOrder,
     * parseVoucher, parseAddOnCategories and parseHistory.
     */
    public static final ResponseParser Instance = new ResponseParser(), instance = Instance;

    /**
     * optInt returns defValue when the key is missing or its value can't be read as a number. A
     * numeric string such as "5" is converted to 5.
     */
    public static int getInt(JSONObject json, String key, int defValue) { return json.optInt(key, defValue); }
    public static String getString(JSONObject json, String key, String defValue) { return json.optString(key, defValue); }
    public static int optInt(JSONObject json, String key, int defValue) { return getInt(json, key, defValue); }
    public static String optString(JSONObject json, String key, String defValue) { return getString(json, key, defValue); }

    /**
     * Maps one array element to its model. Lambdas and method references such as
     * ResponseParser::parseOutlet fill it in.
     */
    interface Item<T> {
        T parse(JSONObject json);
    }

    /**
     * A missing key or a non-array value gives an empty list. Non-object elements are skipped, so
     * [{…}, 5, {…}] yields two items, and the output positions can differ from the array's.
     */
    private static <T> ArrayList<T> list(JSONObject json, String key, Item<T> item) {
        ArrayList<T> items = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject element = array.optJSONObject(i);
            if (element != null) items.add(item.parse(element));
        }
        return items;
    }

    /**
     * optString converts each element to text, so [1, "a"] gives ["1", "a"].
     */
    private static ArrayList<String> strings(JSONObject json, String key) {
        ArrayList<String> items = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) items.add(array.optString(i));
        return items;
    }

    // login
    public static String getSessionId(JSONObject json) { return json.optString("sessionId"); }
    /** What a hybrid web page is opened with after a fresh login: the session id. */
    public static String getLoginResult(JSONObject json) { return getSessionId(json); }

    // wallets and bills
    public static ArrayList<Wallet> parseWallets(JSONObject json) {
        // A missing balance or expiry reads as 0.
        return list(json, "wallets", w -> new Wallet(w.optString("daId"), w.optString("daKey"), w.optString("name"), w.optInt("dispSeq"),
                w.optDouble("balance", 0), w.optLong("expiry")));
    }

    public static ArrayList<BillPayment> parseBillPaymentHistory(JSONObject json) {
        return list(json, "list", p -> {
            BillPayment payment = new BillPayment();
            payment.setTimestamp(p.optLong("timestamp"));
            payment.setAmount(p.optDouble("amount", 0));
            return payment;
        });
    }

    /** An order of the payment gateway: status (0 = failed) and order number. */
    public static Bundle parseAddOrder(JSONObject json) {
        Bundle order = new Bundle();
        // A reply without status gives 0, which callers read as a failed order.
        order.putInt(AppKeys.keyOrderStatus(), json.optInt("status"));
        order.putString(AppKeys.keyOrderNo(), json.optString("orderNo"));
        return order;
    }

    /**
     * Instance-method name for parseAddOrder; the Bundle it returns is identical.
     */
    public Bundle parseOrder(JSONObject json) { return parseAddOrder(json); }

    /** A voucher top-up: the voucher, the credit's new expiry date and the amounts. */
    public Bundle parseVoucher(JSONObject json) {
        Bundle voucher = new Bundle();
        voucher.putString(AppKeys.keyVoucherCode(), json.optString("voucherCode"));
        voucher.putLong(AppKeys.keyExpiryDate(), json.optLong("expiryDate"));
        voucher.putDouble(AppKeys.keyRebateValue(), json.optDouble("rebateValue", 0));
        voucher.putDouble(AppKeys.keyRebateAmount(), json.optDouble("rebateAmount", 0));
        voucher.putDouble(AppKeys.keyTopUpAmount(), json.optDouble("topUpAmount", 0));
        return voucher;
    }

    public static String parsePukNumber(JSONObject json) { return json.optString("pukNumber"); }

    // banners and deals
    public static ArrayList<Banner> parseBanners(JSONObject json) {
        // Each banner keeps a high- and a normal-resolution image plus the address it opens.
        return list(json, "list", b -> new Banner(b.optString("hiResUrl"), b.optString("normalResUrl"), b.optString("url")));
    }

    /**
     * isMyDeal does not come from the JSON; the caller supplies it. parseDeals passes false and
     * parseMyDeals passes true. Missing outletLocations or categories arrays give empty lists.
     */
    public static Deal parseDeal(JSONObject d, boolean isMyDeal) {
        return new Deal(d.optString("id"), d.optString("title"), d.optString("voucherNo"), d.optString("merchantName"),
                d.optString("merchantWebsite"), d.optString("descriptionHtml"), d.optString("description"), d.optString("tncHtml"),
                d.optString("tnc"), d.optString("banner"), d.optString("detailBanner"), d.optString("offerBanner"), d.optLong("startDate"),
                d.optLong("endDate"), d.optLong("assignDate"), list(d, "outletLocations", ResponseParser::parseOutlet), d.optInt("campaignId"),
                d.optInt("redeemCount"), d.optInt("viewCount"), d.optBoolean("isThursdayPromo"), d.optBoolean("isThursdayActive"),
                d.optString("thursdayPromoBanner"), d.optBoolean("isFullyRedeem"), d.optBoolean("isDisplayDelete"),
                d.optBoolean("isMerchantRequired"), d.optString("bannerTitle"), d.optString("bannerDesc"), isMyDeal,
                d.optString("countdownDate"), d.optBoolean("isCampaign"), d.optString("voucherType"), d.optInt("priority"),
                d.optInt("sequence"), d.optBoolean("isExpiring"), d.optString("categoriesString"), strings(d, "categories"));
    }

    public static Deal parse(JSONObject json, boolean isMyDeal) { return parseDeal(json, isMyDeal); }

    private static Outlet parseOutlet(JSONObject o) {
        return new Outlet(o.optInt("campaignId"), o.optInt("branchCode"), o.optString("branchName"), o.optString("address"),
                o.optString("phoneNumber"), o.optDouble("latitude", 0), o.optDouble("longitude", 0));
    }

    public static ArrayList<Deal> parseDeals(JSONObject json) { return list(json, "list", d -> parseDeal(d, false)); }
    /**
     * Top deals arrive in the same "list" shape as deals, so they are parsed the same way.
     */
    public static ArrayList<Deal> parseTopDeals(JSONObject json) { return parseDeals(json); }
    /**
     * Special offers also come as a "list" of deals and are parsed as ordinary deals (isMyDeal
     * false).
     */
    public static ArrayList<Deal> parseSpecialOffers(JSONObject json) { return parseDeals(json); }
    public static ArrayList<Deal> parseMyDeals(JSONObject json) { return list(json, "list", d -> parseDeal(d, true)); }

    /** The Thursday deal, or null when there is none this week. */
    public static Deal parseThursdayPromo(JSONObject json, boolean isMyDeal) {
        // optJSONObject returns null both when "deal" is missing and when it isn't an object, and
        // either case returns null.
        JSONObject deal = json.optJSONObject("deal");
        return deal == null ? null : parseDeal(deal, isMyDeal);
    }

    public static ArrayList<DealCategory> parseDealCategories(JSONObject json) {
        return list(json, "categories", c -> new DealCategory(c.optString("id"), c.optString("desc"), c.optInt("sortOrder")));
    }

    public static ArrayList<OfferType> parseOfferTypes(JSONObject json) {
        return list(json, "offerTypes", o -> new OfferType(o.optString("offerTypeId"), o.optString("categoryId")));
    }

    // life insurance
    public static List<GoLifeCategory> parseCategories(JSONObject json) {
        // Two levels share the key "list": the reply's "list" holds categories, and each
        // category's own "list" holds its items.
        return list(json, "list", c -> new GoLifeCategory(c.optString("name"), c.optString("dispName"), c.optInt("dispSeq"),
                list(c, "list", i -> new GoLifeItem(i.optInt("itemId"), i.optString("name"), i.optString("amount"), i.optString("summary"),
                        i.optString("description"), i.optString("imageUrl"), i.optString("disclosureUrl"), i.optString("noticeUrl"),
                        i.optString("purchaseKey"), i.optInt("sortOrder")))));
    }

    public static GoLifeCertDetail parseCertDetail(JSONObject c) {
        return new GoLifeCertDetail(c.optString("certName"), c.optLong("issueDate"), c.optLong("expiryDate"), c.optString("certType"),
                c.optString("certIssuer"), c.optString("imageUrl"), c.optString("certRemark"), c.optLong("updateDate"));
    }

    public static GoLifeBscsCustomerAddressPartyInfo parseCustomerAddressPartyInfo(JSONObject c) {
        // Nationality is read as an int code, while gender and date of birth stay strings.
        return new GoLifeBscsCustomerAddressPartyInfo(c.optString("personalDob"), c.optInt("personalNationality"), c.optString("contactEmail"),
                c.optString("personalName"), c.optString("personalGender"), c.optString("personalIdNum"));
    }

    public static GoLifeBscsCustomerAddressPartyInfo parseCustomerInfo(JSONObject json) { return parseCustomerAddressPartyInfo(json); }

    // profile
    /** The profile fields as the server keeps them (nationality and country as ISO codes, gender as M or F). */
    public static com.lorrorel.myumobile.model.SubscriberProfile parseSubscriberProfile(JSONObject json) {
        // Every key present under "profile" is copied onto the profile as text, so 5 becomes "5".
        // A JSON null is stored as "" because optString would give "null". A missing "profile"
        // falls back to the empty iterator and yields an empty profile.
        JSONObject fields = json.optJSONObject("profile");
        com.lorrorel.myumobile.model.SubscriberProfile profile = new com.lorrorel.myumobile.model.SubscriberProfile();
        for (java.util.Iterator<String> keys = fields == null ? java.util.Collections.<String>emptyIterator() : fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            profile.set(key, fields.isNull(key) ? "" : fields.optString(key));
        }
        return profile;
    }

    public static ArrayList<com.lorrorel.myumobile.model.Address> parseAddresses(JSONObject json) {
        return list(json, "list", a -> new com.lorrorel.myumobile.model.Address(a.optString("postcode"), a.optString("city"), a.optString("state")));
    }

    // addons
    /** The add-on categories of planPurchaseEligibility, each with its items under "list". */
    public List<com.lorrorel.myumobile.model.AddOnCategory> parseAddOnCategories(JSONObject json) {
        // Each category's items sit under its own "list" and are parsed with parseAddOnItem.
        return list(json, "list", c -> new com.lorrorel.myumobile.model.AddOnCategory(c.optString("dispName"), c.optString("name"),
                list(c, "list", ResponseParser::parseAddOnItem)));
    }

    /** One add-on; count is present only in a detail reply (0 = found). */
    public static com.lorrorel.myumobile.model.AddOnItem parseAddOnItem(JSONObject i) {
        // has("count") keeps an absent count as null, so it can be told apart from a returned 0.
        // When the key is present, optInt reads its number.
        return new com.lorrorel.myumobile.model.AddOnItem(i.optString("purchaseKey"), i.optString("name"), i.optDouble("amount", 0),
                i.optString("vidonzEligible"), i.has("count") ? Integer.valueOf(i.optInt("count")) : null, i.optString("desc"),
                i.optString("imageUrl"));
    }

    // credit: the line's top-ups, newest first as the server lists them
    public ArrayList<TopUp> parseHistory(JSONObject json) {
        // The list keeps the server's order and nothing here sorts it. A missing amount reads as
        // 0.
        return list(json, "list", t -> new TopUp(t.optLong("timestamp"), t.optDouble("amount", 0), t.optString("channel")));
    }
}
