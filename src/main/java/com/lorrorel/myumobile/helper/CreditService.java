/*
 * Records user events as lines written through Logger.info under the tag "Events". Every method
 * funnels into event, which starts each line with the event name and the current user. userId is
 * static and shared by all calls: save sets it and logs a login, reset logs a failed login and
 * then clears it, and init clears it without logging. The purchase methods without a log prefix
 * forward to the logPrepaid and logPostpaid ones with the same arguments.
 */
package com.lorrorel.myumobile.helper;

import com.lorrorel.library.Logger;

/** Events of purchases, payments, credit sharing and vouchers, with the user they belong to; written to the log. */
public final class CreditService {
    public static class PlanPurchaseCalls {
        public static final PlanPurchaseCalls INSTANCE = new PlanPurchaseCalls();
        private static final String TAG = "Events";
        /**
         * Shared by every event call. It starts as "", so lines logged before save read "user=".
         */
        private static String userId = "";

        private static void event(String name, Object... values) {
            // Example: with userId "u1", event("payment", "m1", 10.5) logs "payment user=u1 m1
            // 10.5". Each value is appended through StringBuilder.append, so a null value appears
            // as "null".
            StringBuilder line = new StringBuilder(name).append(" user=").append(userId);
            for (Object value : values) line.append(' ').append(value);
            Logger.info(TAG, line.toString());
        }

        // the user the events are logged for
        public static void init() { userId = ""; }
        /**
         * userId is set before logging, so the login line already names the new user.
         */
        public static void save(String user) { userId = user; event("login"); }
        /**
         * The line is logged before userId is cleared, so the failed-login line still names the
         * user being reset.
         */
        public static void reset() { event("login failed"); userId = ""; }

        // plans and add-ons
        public static void logPrepaidPurchaseSuccess(String msisdn, String plan, Object amount) { event("prepaid purchase", msisdn, plan, amount); }
        public static void logPostpaidPurchaseSuccess(String msisdn, String plan, Object amount) { event("postpaid purchase", msisdn, plan, amount); }
        public static void logPrepaidPurchaseFailure(String msisdn, String plan, Object amount) { event("prepaid purchase failed", msisdn, plan, amount); }
        public static void logPostpaidPurchaseFailure(String msisdn, String plan, Object amount) { event("postpaid purchase failed", msisdn, plan, amount); }
        public static void logPrepaidPurchaseCancel(String msisdn, String plan, Object amount) { event("prepaid purchase cancelled", msisdn, plan, amount); }
        public static void logPostpaidPurchaseCancel(String msisdn, String plan, Object amount) { event("postpaid purchase cancelled", msisdn, plan, amount); }
        /**
         * These forward unchanged: the argument named user lands in the msisdn position of the log
         * line.
         */
        public static void prepaidPurchaseSuccess(String user, String plan, Object amount) { logPrepaidPurchaseSuccess(user, plan, amount); }
        public static void postpaidPurchaseSuccess(String user, String plan, Object amount) { logPostpaidPurchaseSuccess(user, plan, amount); }
        public static void prepaidPurchaseFailed(String user, String plan, Object amount) { logPrepaidPurchaseFailure(user, plan, amount); }
        public static void postpaidPurchaseFailed(String user, String plan, Object amount) { logPostpaidPurchaseFailure(user, plan, amount); }
        public static void prepaidPurchaseCancelled(String user, String plan, Object amount) { logPrepaidPurchaseCancel(user, plan, amount); }
        public static void postpaidPurchaseCancelled(String user, String plan, Object amount) { logPostpaidPurchaseCancel(user, plan, amount); }

        // payments
        public static void onPaymentSuccess(String msisdn, double amount) { event("payment", msisdn, amount); }
        public static void onPaymentFailed(String msisdn, double amount) { event("payment failed", msisdn, amount); }
        public static void onPaymentCancelled(String msisdn, double amount) { event("payment cancelled", msisdn, amount); }

        // credit share
        public static void loadWallets(String msisdn) { event("wallets", msisdn); }
        public static void transferCredit(String msisdn, String amount) { event("credit transfer", msisdn, amount); }
        public static void requestCredit(String msisdn, String amount) { event("credit request", msisdn, amount); }
        public static void transferCreditError(String msisdn, String amount) { event("credit transfer failed", msisdn, amount); }
        public static void requestCreditError(String msisdn, String amount) { event("credit request failed", msisdn, amount); }
        public static void confirmTransfer(String msisdn, String amount) { event("credit transfer confirmed", msisdn, amount); }
        public static void confirmRequest(String msisdn, String amount) { event("credit request confirmed", msisdn, amount); }

        // vouchers
        public static void logRedeemSuccess(String user) { event("voucher redeemed", user); }
        public static void logRedeemFailure(String user) { event("voucher redeem failed", user); }
        public static void logRedeemCancel(String user) { event("voucher redeem cancelled", user); }
        public static void logVoucherView(String user, String campaignId) { event("voucher viewed", user, campaignId); }
    }
}
