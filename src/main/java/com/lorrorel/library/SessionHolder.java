/*
 * Static pass-throughs that let the home screens read and write the shared Session. Getters return
 * Session fields or Session getters as they are. Each save method either hands a server reply's
 * JSON object to a Session method or assigns a parsed value to a Session field. No state is kept
 * here, so every read sees whatever the last save or Session.clear left.
 */
package com.lorrorel.library;

import com.lorrorel.myumobile.model.AccountInfo;
import com.lorrorel.myumobile.model.BalanceInfo;
import com.lorrorel.myumobile.model.BillSummary;
import com.lorrorel.myumobile.model.CreditSummary;
import com.lorrorel.myumobile.model.UExclusive;

import org.json.JSONObject;

/** The session under the names the home screens use. */
public final class SessionHolder {
    public static AccountInfo accountInfo() { return Session.accountInfo; }
    public static BillSummary billSummary() { return Session.getBillSummary(); }
    public static CreditSummary creditSummary() { return Session.creditSummary; }
    public static UExclusive uExclusive() { return Session.getUExclusive(); }
    /**
     * phoneNumber, currentUserId and customerId all return the same session MSISDN.
     */
    public static String phoneNumber() { return Session.msisdn; }
    public static String currentUserId() { return Session.msisdn; }
    public static String customerId() { return Session.msisdn; }
    public static boolean isProfileUpdated() { return Session.isProfileUpdated(); }
    public static boolean isWarningShown() { return Session.isWarningShown(); }
    public static void setWarningShown(boolean shown) { Session.setWarningShown(shown); }
    public static long voucherWarningTime() { return Session.voucherWarningTime(); }
    public static void setVoucherWarningTime(long time) { Session.setVoucherWarningTime(time); }
    public static void logout() { Session.clear(); }
    public static void saveAccountInfo(JSONObject json) { Session.saveAccountInformation(json); }
    public static void saveBillSummary(JSONObject json) { Session.saveBillDetail(json); }
    public static void saveCreditSummary(JSONObject json) { Session.updateCreditSummary(json); }
    public static BalanceInfo balanceInfo() { return Session.balanceInfo; }
    /**
     * The balance and member balance replies go through the same parseBalance into two separate
     * fields, and only balanceInfo has a getter here.
     */
    public static void saveBalanceInfo(JSONObject json) { Session.balanceInfo = Session.parseBalance(json); }
    public static void saveMemberBalance(JSONObject json) { Session.memberBalance = Session.parseBalance(json); }
    /**
     * optString means a reply without announcementMessage does not throw here.
     */
    public static void saveAnnouncement(JSONObject json) { Session.announcement = json.optString("announcementMessage"); }
    public static void saveUExclusive(JSONObject json) { Session.saveUExclusive(json); }

    // home
    public static String announcement() { return Session.announcement; }
}
