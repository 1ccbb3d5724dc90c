/*
 * Keeps the logged-in subscriber's server data in static fields, and the data that must outlast
 * the process in the default preferences. attach must run before any preference-backed call. Until
 * then, reads give empty, false or 0 and writes are dropped, except isNotificationEnabled, which
 * gives true. The save and update methods turn JSON replies into model objects, with opt getters
 * filling in missing fields. clear ends the login by dropping in-memory data, ResponseChecker's
 * session id and the saved password. It leaves the saved username and the U Card fields alone.
 */
package com.lorrorel.library;

import android.content.Context;

import com.lorrorel.myumobile.model.AccountInfo;
import com.lorrorel.myumobile.model.BalanceAmount;
import com.lorrorel.myumobile.model.BalanceHeader;
import com.lorrorel.myumobile.model.BalanceInfo;
import com.lorrorel.myumobile.model.BalanceInfoItem;
import com.lorrorel.myumobile.model.BalanceSummary;
import com.lorrorel.myumobile.model.BillSummary;
import com.lorrorel.myumobile.model.CreditSummary;
import com.lorrorel.myumobile.model.PrepaidSubs;
import com.lorrorel.myumobile.model.QuarterlyBonus;
import com.lorrorel.myumobile.model.UExclusive;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in subscriber: what the server answered (in memory) and what must survive a restart
 * (saved credentials, U Card number, flags: in preferences).
 */
public final class Session {
    /**
     * Every member is static; the instances only give callers an object to reach them through.
     */
    public static final Session INSTANCE = new Session(), instance = INSTANCE;

    /**
     * The data notification key is CommonUtils' constant, so this class and any code using that
     * constant share one stored flag.
     */
    private static final String PREF_USERNAME = "saved_username", PREF_PASSWORD = "saved_password",
            PREF_CARD = "ucard_number", PREF_CARD_TOKEN = "ucard_token", PREF_NOTIFICATION = "notification_enabled",
            PREF_DATA_NOTIFICATION = CommonUtils.PREF_DATA_NOTIFICATION, PREF_WARNING_TIME = "voucher_warning_time";

    static Context context;

    public static AccountInfo accountInfo;
    public static CreditSummary creditSummary;
    /**
     * Set by saveCredentials, by saveAccountInformation when the reply has msisdn, and by
     * setAccount; clear empties it.
     */
    public static String msisdn = "";
    /**
     * In-memory card number, loaded from preferences by the first attach. setCardNumber changes
     * only this copy; setUCardNumber also saves it.
     */
    public static String cardNumber = "";
    static BalanceInfo balanceInfo, memberBalance;
    static String announcement = "";
    private static BillSummary billSummary;
    private static QuarterlyBonus quarterlyBonus;
    private static UExclusive uExclusive;
    /**
     * Never null: clear and setPrepaidLines put in a new list rather than emptying the old one, so
     * a list a caller got earlier keeps its old lines.
     */
    private static List<PrepaidSubs> prepaidLines = new ArrayList<>();
    private static String pukNumber = "";
    private static String ucardPin = "";
    private static boolean profileUpdated, warningShown;

    /** Lets the session reach the preferences; every screen and service calls it. */
    public static void attach(Context ctx) {
        // Only the first call has any effect; later calls, even with another context, change
        // nothing and do not reload the card number.
        if (context == null) {
            context = ctx.getApplicationContext();
            cardNumber = pref(PREF_CARD);
        }
    }

    private static String pref(String key) {
        // An absent key reads as the empty string, as does every key before attach.
        return context == null ? "" : PreferenceReader.getString(context, key, "");
    }

    private static void putPref(String key, String value) {
        if (context != null) PreferenceReader.putString(context, key, value);
    }

    // login and account
    public static void saveCredentials(String username, String pin) {
        msisdn = username;
        // The username is saved under two keys, the saved-username key and OKey.USER_ID, and
        // becomes msisdn at once.
        putPref(PREF_USERNAME, username);
        putPref(OKey.USER_ID, username);
        putPref(PREF_PASSWORD, pin);
    }

    public static String getSavedUsername() { return pref(PREF_USERNAME); }
    public static String getSavedPassword() { return pref(PREF_PASSWORD); }

    public static void saveAccountInformation(JSONObject json) {
        // Missing fields become empty strings, 0 or false through the opt getters, so a partial
        // reply still yields an AccountInfo.
        accountInfo = new AccountInfo(json.optString("billAccountNumber"), json.optString("contractStatus"), json.optInt("ratePlanCode"),
                json.optString("customerName"), json.optString("ratePlan"), json.optString("actualName"), json.optString("csCode"),
                json.optString("coId"), json.optString("prinSupIndicator"), json.optString("csId"), json.optString("fspGroupId"),
                json.optInt("subscriberIndicator"), json.optString("serviceBarringStatus"), json.optString("billCycleDate"),
                json.optString("fspIndicator"), json.optBoolean("isLimited"));
        // Checked with has so that a reply without msisdn keeps the number set earlier.
        if (json.has("msisdn")) msisdn = json.optString("msisdn");
    }

    public static AccountInfo accountInfo() { return accountInfo; }
    public static AccountInfo getAccountInfo() { return accountInfo; }
    public static String getMsisdn() { return msisdn; }
    public static String mobileNumber() { return msisdn; }
    public static String getMobileNumber() { return msisdn; }
    public static String getNumber() { return msisdn; }
    public static String userId() { return msisdn; }
    /**
     * Logged in means ResponseChecker holds a non-empty session id; in this class only setAccount
     * and clear change it.
     */
    public static boolean isLoggedIn() { return !ResponseChecker.sessionId.isEmpty(); }
    public static String getTokenExtraValue() { return msisdn; }

    public static void setAccount(String accountId, String accountKey) {
        msisdn = accountId;
        ResponseChecker.sessionId = accountKey;
    }

    /**
     * cardNumber, ucardPin, announcement, balanceDetail, the saved username and the U Card
     * preferences stay as they were.
     */
    public static void clear() {
        accountInfo = null;
        creditSummary = null;
        billSummary = null;
        balanceInfo = null;
        memberBalance = null;
        quarterlyBonus = null;
        uExclusive = null;
        prepaidLines = new ArrayList<>();
        pukNumber = "";
        msisdn = "";
        profileUpdated = false;
        warningShown = false;
        ResponseChecker.sessionId = "";
        // Only the password preference is blanked; the saved username and OKey.USER_ID stay.
        putPref(PREF_PASSWORD, "");
    }

    // balances and bills
    public static void saveWalletBalance(JSONObject json) { updateCreditSummary(json); }
    public static void updateBalance(JSONObject json) { updateCreditSummary(json); }

    public static void updateCreditSummary(JSONObject json) {
        creditSummary = new CreditSummary(json.optDouble("creditBalance", 0), json.optLong("supervisionExpiryDate"),
                json.optString("lifeCycleStatus"), json.optInt("supervisionExpiryRemainingDays"), json.optString("supervisionExpiry"));
        // quarterlyBonus is replaced only when the reply carries that object; otherwise the
        // earlier bonus stays beside the new credit summary.
        JSONObject q = json.optJSONObject("quarterlyBonus");
        if (q != null) {
            // Amounts are read as double and narrowed to float, so 12.345678901 becomes about
            // 12.345679.
            quarterlyBonus = new QuarterlyBonus(q.optString("previousDuration"), (float) q.optDouble("previousAccumulatedReload", 0),
                    (float) q.optDouble("previousPayout", 0), q.optString("previousPayoutDate"), q.optString("currentDuration"),
                    (float) q.optDouble("currentAccumulatedReload", 0), q.optString("currentPayoutDate"), q.optString("infoTitle"),
                    q.optString("infoText"), q.optString("promptText"), q.optInt("promptFlag"), q.optString("daidQrtBonus"),
                    q.optString("daidPrevAccum"), q.optString("daidCurAccum"), q.optString("previousPayoutRedemptionMsg"),
                    q.optString("currentPayoutRedemptionMsg"));
        }
    }

    /** A balance reply: a header and the items of each category, stamped with the time it came. */
    static BalanceInfo parseBalance(JSONObject json) {
        // Each element of items becomes one BalanceInfoItem. A reply without items gives an empty
        // list, and the second list passed to BalanceInfo is always empty.
        ArrayList<BalanceInfoItem> items = new ArrayList<>();
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            items.add(new BalanceInfoItem(item.optString("entityTypeKey"), item.optString("msisdn"),
                    new BalanceSummary(item.optString("summaryCategory"), new BalanceAmount(item.optDouble("balance", 0))),
                    item.optString("componentName"), item.optInt("dispSeq"), item.optString("lineType"), item.optDouble("balance", 0),
                    item.optDouble("quota", 0), item.optString("displayCategory"), item.optString("unitTypeDesc"), item.optDouble("usage", 0),
                    item.optString("footerType"), item.optLong("expiryDate"), item.optString("expiryDateBooster")));
        }
        // The stamp is the parse time in epoch milliseconds, not a time taken from the reply.
        return new BalanceInfo(items, new ArrayList<>(), new BalanceHeader(json.optString("title"), json.optString("subtitle")),
                System.currentTimeMillis());
    }

    public static CreditSummary getCreditSummary() { return creditSummary; }

    public static void saveBillDetail(JSONObject json) {
        // A missing dueDate reads as -1, not the 0 that the other missing numbers get.
        billSummary = new BillSummary(json.optDouble("unbilledAmount", 0), json.optDouble("currBilledAmount", 0),
                json.optLong("dueDate", -1L), json.optDouble("csCreditLimit", 0), json.optLong("billDate"));
    }

    public static BillSummary getBillSummary() { return billSummary; }
    public static QuarterlyBonus getQuarterlyBonus() { return quarterlyBonus; }

    public static void saveUExclusive(JSONObject json) {
        uExclusive = new UExclusive(json.optString("url"), json.optString("tag"), json.optString("tagName"));
    }

    public static UExclusive getUExclusive() { return uExclusive; }

    /** The last balance detail reply (bytes of data used), which the data notification shows. */
    static JSONObject balanceDetail = new JSONObject();
    /**
     * The reply object is stored as given, not copied, and clear does not reset it.
     */
    public static void saveBalanceDetail(JSONObject json) { balanceDetail = json; }

    public static void setPrepaidLines(JSONObject json) {
        // The new list is built first and put in place only after the loop, so the old list stays
        // until the new one is complete; a reply without list gives an empty one.
        ArrayList<PrepaidSubs> lines = new ArrayList<>();
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject line = list.optJSONObject(i);
            lines.add(new PrepaidSubs(line.optLong("activationDate"), line.optString("msisdn")));
        }
        prepaidLines = lines;
    }

    public static List<PrepaidSubs> getPrepaidLines() { return prepaidLines; }
    public static List<PrepaidSubs> getPrepaidSubs() { return prepaidLines; }
    public static String getPukNumber() { return pukNumber; }
    public static void setPukNumber(String puk) { pukNumber = puk; }

    // U Card
    public static String getCardNumber() { return cardNumber; }
    /**
     * Changes only the in-memory number; the saved number read by getUCardNumber stays, and the
     * next process's attach loads the saved one.
     */
    public static void setCardNumber(String number) { cardNumber = number; }
    public static String getUCardNumber() { return pref(PREF_CARD); }
    /** The card number saved by a U Card login (its token); empty until the member logs in. */
    public static String getSavedCardNumber() { return getUCardToken(); }
    public static void setUCardNumber(String number) { cardNumber = number; putPref(PREF_CARD, number); }
    public static void saveUCardVirtualNumber(String number) { setUCardNumber(number); }
    /**
     * The token is whatever cardNumber was when setPin ran, so setCardNumber or setUCardNumber
     * must come first for the token to match the card.
     */
    public static String getUCardToken() { return pref(PREF_CARD_TOKEN); }
    /** A U Card login: the card number is saved as the token that skips the next login. */
    public static void setPin(String pin) { ucardPin = pin; putPref(PREF_CARD_TOKEN, cardNumber); }
    /** After a PIN reset the member logs in again with the new PIN. */
    public static void clearPinReset() { ucardPin = ""; putPref(PREF_CARD_TOKEN, ""); }

    /**
     * Empties the card number in memory and both saved card values; the login session is
     * untouched.
     */
    public static void clearUCardData() {
        cardNumber = "";
        ucardPin = "";
        putPref(PREF_CARD, "");
        putPref(PREF_CARD_TOKEN, "");
    }

    // flags
    public static boolean isNotificationEnabled() {
        // Notifications count as enabled when nothing is stored and also before attach.
        return context == null || PreferenceReader.getBoolean(context, PREF_NOTIFICATION, true);
    }

    public static void setNotificationEnabled(boolean enabled) {
        if (context != null) PreferenceReader.putBoolean(context, PREF_NOTIFICATION, enabled);
    }

    public static boolean isDataNotificationEnabled() {
        // Unlike the notification flag, this one defaults to off, also before attach.
        return context != null && PreferenceReader.getBoolean(context, PREF_DATA_NOTIFICATION, false);
    }

    public static void setProfileUpdated(boolean updated) { profileUpdated = updated; }
    static boolean isProfileUpdated() { return profileUpdated; }
    static boolean isWarningShown() { return warningShown; }
    static void setWarningShown(boolean shown) { warningShown = shown; }

    static long voucherWarningTime() {
        // A 0 is put in front of the stored text so that an empty or absent value parses as 0; a
        // stored 1500 reads as 01500, which is 1500.
        return context == null ? 0L : Long.parseLong("0" + pref(PREF_WARNING_TIME));
    }

    static void setVoucherWarningTime(long time) { putPref(PREF_WARNING_TIME, String.valueOf(time)); }

    /** The session's static members under the name some screens use. */
    public static final class SessionHolder {
        /**
         * Each member forwards to Session's fields or methods, so both names read and change the
         * same state.
         */
        public static void clear() { Session.clear(); }
        public static AccountInfo getAccountInfo() { return accountInfo; }
        public static BillSummary getBillSummary() { return billSummary; }
        public static String getMobileNumber() { return msisdn; }
        public static String getNumber() { return msisdn; }
        public static List<PrepaidSubs> getPrepaidLines() { return prepaidLines; }
        public static String getPukNumber() { return pukNumber; }
        public static void setPukNumber(String puk) { pukNumber = puk; }
        public static QuarterlyBonus getQuarterlyBonus() { return quarterlyBonus; }
        public static UExclusive getUExclusive() { return uExclusive; }
        public static boolean isNotificationEnabled() { return Session.isNotificationEnabled(); }
        public static boolean isDataNotificationEnabled() { return Session.isDataNotificationEnabled(); }
        public static void setNotificationEnabled(boolean enabled) { Session.setNotificationEnabled(enabled); }
        // profile
        public static void setDataNotificationEnabled(boolean enabled) { if (context != null) PreferenceReader.putBoolean(context, PREF_DATA_NOTIFICATION, enabled); }
        public static void saveBillDetail(JSONObject json) { Session.saveBillDetail(json); }
        public static void setPrepaidLines(JSONObject json) { Session.setPrepaidLines(json); }
    }
}
