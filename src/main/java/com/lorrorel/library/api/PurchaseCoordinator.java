/*
 * Builds and sends every selfcare request of a screen or service. The static ScreenTracker methods
 * pass their arguments as key/value pairs to send, which packs them into a JSONObject. post adds
 * the session's MSISDN and session id, then writes the body on a shared thread pool. deliver
 * brings the reply back to the main thread and routes it to the context's listener callbacks by
 * status and by whether it parses as JSON, tagged with the request path. onRequestStart runs on
 * the caller's thread before the request, and onRequestFinish follows each delivered reply; the
 * balance detail reply is stored in the session before the listener sees it.
 */
package com.lorrorel.library.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Logger;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.library.SessionInfo;
import com.lorrorel.myumobile.model.GiftCatalogue;
import com.lorrorel.myumobile.model.GoLifeItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The request client of a screen or service: posts a JSON object to the selfcare server's base URL
 * plus the request path, on a background thread, and hands the reply to its listener on the main
 * thread, tagged with the path.
 */
public class PurchaseCoordinator {
    /**
     * A cached pool shared by every instance: each request gets an idle or new thread, so several
     * requests run at once and replies can arrive in any order, told apart only by path.
     */
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();
    /**
     * Used for both connecting and reading; a timeout before the status line is read leaves the
     * code at -1, and the reply reaches the listener as an error.
     */
    private static final int TIMEOUT_MS = 15_000;

    private final Context context;
    /**
     * The context itself, cast in the constructor; every callback of every request from this
     * instance goes to it.
     */
    private final com.lorrorel.library.api.ScreenTracker listener;
    /**
     * Bound to the main looper, so each reply callback runs on the UI thread whatever thread post
     * was called from.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The context is the listener too (a screen or a service). */
    public PurchaseCoordinator(Context context) {
        this.context = context;
        // A context that does not implement the listener interface fails here with
        // ClassCastException, before any request can be made.
        this.listener = (com.lorrorel.library.api.ScreenTracker) context;
        Session.attach(context);
    }

    public Context getContext() {
        return context;
    }

    /** Sends the parameters with the session's MSISDN and session id; the bundle comes back with the reply. */
    public void post(String path, JSONObject params, Bundle bundle) {
        // The base URL is looked up on every call, so a changed server preference applies to the
        // next request; the path is appended with no separator in between.
        String url = SessionInfo.baseUrl(context) + path;
        try {
            // An msisdn already in the params, such as validateLogin's username, is kept;
            // otherwise the session's number is added unless it is empty. The caller's JSONObject
            // is changed in place.
            if (!params.has("msisdn") && !Session.msisdn.isEmpty()) params.put("msisdn", Session.msisdn);
            // When a session id exists it overwrites any sessionId the caller put in.
            if (!ResponseChecker.sessionId.isEmpty()) params.put("sessionId", ResponseChecker.sessionId);
        } catch (JSONException e) {
            // Rethrown unchecked, so it reaches the caller on its own thread before onRequestStart
            // is called.
            throw new IllegalArgumentException(e);
        }
        // Serialized on the calling thread, so later changes to params do not alter what is sent.
        byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
        // Runs synchronously before the request is queued; it is matched by onRequestFinish in
        // deliver once the reply reaches the main thread.
        listener.onRequestStart(path);
        NETWORK.execute(() -> {
            // -1 means no status was received. It survives only when the connection fails before
            // getResponseCode returns.
            int code = -1;
            String reply = "";
            String message = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                code = connection.getResponseCode();
                message = connection.getResponseMessage();
                // For status 400 and above the body is on the error stream, since getInputStream
                // throws for those codes. getErrorStream can be null when there is no body, which
                // leaves the reply empty.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                reply = in == null ? "" : read(in);
                connection.disconnect();
            } catch (IOException e) {
                Logger.error("PurchaseCoordinator", url, e);
                // The exception text becomes the status message, while code keeps whatever was
                // read. A failure after a 200 arrives as 200 with an empty reply, which deliver
                // then passes to onStringResponse.
                message = e.toString();
            }
            // Copied into final locals because the lambda posted to the main thread can only
            // capture effectively final variables.
            int status = code;
            String text = reply;
            String statusMessage = message;
            // Queued on the main looper, so replies are handled there in arrival order, not in
            // send order.
            main.post(() -> deliver(path, url, status, text, statusMessage, bundle));
        });
    }

    private void deliver(String path, String url, int code, String reply, String message, Bundle bundle) {
        try {
            // Integer division keeps the hundreds digit, so 200 to 299 pass. 304, 404, 500 and a
            // failed connection's -1 (-1 / 100 = 0) go to onRequestError with the raw reply and
            // message; the bundle is not passed on that path.
            if (code / 100 != 2) {
                listener.onRequestError(path, code, reply, message, url);
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(reply);
            } catch (JSONException notJson) {
                listener.onStringResponse(reply, path, bundle);
                return;
            }
            // Only this exact path is saved, and the save happens before the listener sees the
            // reply.
            if (path.equals("v3/selfcare/info/balanceDetail")) Session.saveBalanceDetail(json);
            listener.onJsonResponse(json, path, bundle);
        } finally {
            // In finally, so onRequestFinish follows every delivered reply even when a listener
            // callback throws; that exception still propagates afterwards.
            listener.onRequestFinish(path);
        }
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and decodes the whole body as UTF-8, whatever
     * charset the response declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * keysAndValues alternates key and value, so ("cardNo", "X", "pin", "1") becomes
     * {"cardNo":"X","pin":"1"}. An odd count throws ArrayIndexOutOfBoundsException, and a
     * non-String key throws ClassCastException. A repeated key keeps the later value, and a null
     * value leaves its key out, because JSONObject.put with null removes the key.
     */
    static void send(PurchaseCoordinator api, String path, Bundle bundle, Object... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        api.post(path, params, bundle);
    }

    /**
     * Delegates to ScreenTracker.purchasePlan, so both names send the same planPurchase request.
     */
    public static void purchasePlan(PurchaseCoordinator api, String purchaseKey, Boolean force, Object locationData) {
        ScreenTracker.purchasePlan(api, purchaseKey, force, locationData);
    }

    public static void requestPackageDetail(PurchaseCoordinator api) {
        // No parameters of its own; post still adds the msisdn and the session id.
        send(api, "package-detail.php", null);
    }

    /** Every selfcare request, each answering on its path. */
    public static class ScreenTracker {
        /**
         * Three names for one instance. Every request method is static, so the instance holds no
         * state.
         */
        public static final ScreenTracker INSTANCE = new ScreenTracker(), Instance = INSTANCE, instance = INSTANCE;

        // authentication
        public static void validateLogin(PurchaseCoordinator api, String username, String password, Context context, Object locationData) {
            // The typed credentials ride in the bundle back to onJsonResponse or onStringResponse
            // under AppKeys' keys, so the listener gets them with a 2xx login reply.
            Bundle bundle = new Bundle();
            bundle.putString(AppKeys.getUsernameKey(), username);
            bundle.putString(AppKeys.getPasswordKey(), password);
            // The username is sent as msisdn, so post leaves it in place. A null location is sent
            // as an empty string and any other value as its toString().
            send(api, "v3/selfcare/authentication/validateLogin", bundle, "msisdn", username, "pin", password,
                    "location", String.valueOf(locationData == null ? "" : locationData));
        }

        /** Logs in again with the saved credentials (hybrid web pages need a fresh session). */
        public static void track(PurchaseCoordinator api, Context context) {
            // Re-sends the saved credentials with an empty location, which validateLogin sends as
            // an empty string.
            validateLogin(api, Session.getSavedUsername(), Session.getSavedPassword(), context, "");
        }

        // the home screen's content
        /** Announcements to show (the home screen's last request of a refresh). */
        public static void track(PurchaseCoordinator api) { send(api, "v3/selfcare/misc/checkAnnouncement", null); }
        /** The shared data of the members of the line; the reply asks for the announcements. */
        public static void endTrack(PurchaseCoordinator api) { send(api, "v3.5/selfcare/info/memberDataBalanceInformation", null); }
        public static void balance(PurchaseCoordinator api) { send(api, "v3.5/selfcare/info/balanceInformation", null); }
        public static void deals(PurchaseCoordinator api) { send(api, "api/top-deals.php", null); }
        /**
         * rewards, exclusiveDeals, supplementary, primary and credit only call another request.
         * Their replies come back on that request's path; credit, for example, answers on
         * v3/selfcare/bnc/walletAndCreditBalance.
         */
        public static void rewards(PurchaseCoordinator api) { requestThursdayPromo(api); }
        public static void exclusiveDeals(PurchaseCoordinator api) { requestMyDeals(api); }
        public static void banners(PurchaseCoordinator api) { send(api, "banner-images.php", null); }
        public static void profile(PurchaseCoordinator api) { send(api, "v3.2/selfcare/loyalty/uExclusiveMemberCheck", null); }
        public static void supplementary(PurchaseCoordinator api) { queryWalletAndCreditBalance(api); }
        public static void primary(PurchaseCoordinator api) { getBillDetail(api); }
        public static void credit(PurchaseCoordinator api) { queryWalletAndCreditBalance(api); }
        public static void updateToken(PurchaseCoordinator api, String token) { send(api, "v3/selfcare/misc/updateToken", null, "token", token); }

        public static void firstTimeLogin(PurchaseCoordinator api, String msisdn) {
            // The msisdn is passed explicitly here, so post does not replace it with the session's
            // number.
            send(api, "v3/selfcare/authentication/firstTimeLogin", null, "msisdn", msisdn);
        }

        public static void sendPinRequest(PurchaseCoordinator api, String msisdn) {
            send(api, "v3/selfcare/authentication/forgotPassword", null, "msisdn", msisdn);
        }

        public static void logout(PurchaseCoordinator api) {
            // Sends the request only; nothing here clears the local session.
            send(api, "v3/selfcare/authentication/logout", null);
        }

        public static void accountInformation(PurchaseCoordinator api) {
            send(api, "v3.4/selfcare/info/accountInformation", null);
        }

        // account, balances and bills
        public static void requestPrepaidLines(PurchaseCoordinator api) { send(api, "v3.4/selfcare/info/listPrepaid", null); }
        public static void requestSettingInformation(PurchaseCoordinator api) { send(api, "v3/selfcare/info/settingInformation", null); }
        public static void queryWalletAndCreditBalance(PurchaseCoordinator api) { send(api, "v3/selfcare/bnc/walletAndCreditBalance", null); }
        /**
         * Alias of queryWalletAndCreditBalance, replying on the same path.
         */
        public static void loadBalances(PurchaseCoordinator api) { queryWalletAndCreditBalance(api); }
        public static void getBillDetail(PurchaseCoordinator api) { send(api, "v3/selfcare/bnc/billDetail", null); }
        public static void getBillPaymentHistory(PurchaseCoordinator api) { send(api, "v3/selfcare/bnc/billPaymentHistory", null); }
        /**
         * The one path that deliver also saves into the session when the reply is JSON.
         */
        public static void fetchBalanceDetail(PurchaseCoordinator api) { send(api, "v3/selfcare/info/balanceDetail", null); }

        public static void sendCustomerFeedback(PurchaseCoordinator api, String feedback, String email) {
            send(api, "v3/selfcare/customerFeedback", null, "feedback", feedback, "email", email);
        }

        // plans and add-ons
        public static void requestPlanEligibility(PurchaseCoordinator api, String pageTitle) {
            send(api, "v3/selfcare/provisioning/planPurchaseEligibility", null, "pageTitle", pageTitle);
        }

        public static void purchasePlan(PurchaseCoordinator api, String purchaseKey, Boolean force, Object locationData) {
            // A null force leaves the key out, since put drops null values.
            send(api, "v3/selfcare/provisioning/planPurchase", null, "purchaseKey", purchaseKey, "force", force,
                    "location", String.valueOf(locationData == null ? "" : locationData));
        }

        /**
         * Alias of queryWalletAndCreditBalance.
         */
        public static void refresh(PurchaseCoordinator api) { queryWalletAndCreditBalance(api); }

        // life insurance
        public static void trackView(PurchaseCoordinator api) { send(api, "v3/selfcare/provisioning/insurancePurchaseEligibility", null); }

        public static void trackPurchase(PurchaseCoordinator api, GoLifeItem item) {
            // item must not be null; only its purchase key is sent.
            send(api, "v3/selfcare/provisioning/insurancePurchaseValidate", null, "purchaseKey", item.getPurchaseKey());
        }

        public static void purchaseInsurance(PurchaseCoordinator api, String purchaseKey, String nric, String fullName, String nationality, String email) {
            send(api, "v3/selfcare/provisioning/insurancePurchase", null, "purchaseKey", purchaseKey, "nric", nric, "fullName", fullName,
                    "nationality", nationality, "email", email);
        }

        /** The customer's address and party details (asked for when the personal details screen shows). */
        public static void onResume(PurchaseCoordinator api) { send(api, "v3/selfcare/getBscsCustomerAddressPartyInformation", null); }
        public static void viewInsuranceSubscription(PurchaseCoordinator api) { send(api, "v3/selfcare/provisioning/insuranceViewSubscription", null); }
        public static void terminateInsuranceSubscription(PurchaseCoordinator api) { send(api, "v3/selfcare/provisioning/insuranceTerminateSubscription", null); }

        public static void requestWithPersonalIdNum(PurchaseCoordinator api, String personalIdNum) {
            // Same path as onResume with personalIdNum added, so a listener cannot tell the two
            // replies apart by path alone.
            send(api, "v3/selfcare/getBscsCustomerAddressPartyInformation", null, "personalIdNum", personalIdNum);
        }

        // profile
        public static void requestAddressLookup(PurchaseCoordinator api) { send(api, "v2/selfcare/addressLookupFromPostcode", null); }
        public static void requestSubscriberProfile(PurchaseCoordinator api) { send(api, "v3/selfcare/getSubscriberProfile", null); }

        public static void requestUpdateSubscriberProfile(PurchaseCoordinator api, int idType, String nric, String name, String gender, String email,
                String nationality, String address1, String address2, String address3, String postcode, String city, String state, String country,
                String mobile, String occupation, String race, String marketingOptIn, String employer, String preferredLanguage, String homeTelephone) {
            // idType goes into the JSON as a number. Several server keys differ from the parameter
            // names: address1 is sent as addressLine1, country as addressCountry, mobile as
            // mobileNumber.
            send(api, "v2/selfcare/updateSubscriberProfile", null, "idType", idType, "nric", nric, "name", name, "gender", gender, "email", email,
                    "nationality", nationality, "addressLine1", address1, "addressLine2", address2, "addressLine3", address3, "postcode", postcode,
                    "city", city, "state", state, "addressCountry", country, "mobileNumber", mobile, "occupation", occupation, "race", race,
                    "marketingOptIn", marketingOptIn, "employer", employer, "preferredLanguage", preferredLanguage, "homeTelephone", homeTelephone);
        }

        // U Card
        public static void queryUCardNumber(PurchaseCoordinator api) { send(api, "ucard/ucardNumberQuery", null); }
        public static void queryUCardStatus(PurchaseCoordinator api) { send(api, "ucard/ucardStatusQuery", null); }
        /**
         * Shares the ucardStatusQuery path with queryUCardStatus, adding only cardNo, so both
         * replies arrive on one path.
         */
        public static void submitPhysicalCard(PurchaseCoordinator api, String cardNumber) { send(api, "ucard/ucardStatusQuery", null, "cardNo", cardNumber); }

        public static void verifyUCardLogin(PurchaseCoordinator api, String cardNumber, String pin) {
            Bundle bundle = new Bundle();
            // The pin comes back with a 2xx reply in the bundle, under the U Card pin key.
            bundle.putString(AppKeys.IntentExtras.getUCardPin(), pin);
            send(api, "v2/selfcare/loyalty/verifyLogin", bundle, "cardNo", cardNumber, "pin", pin);
        }

        /**
         * The card number comes from the session. If it is null the cardNo key is left out, since
         * put drops nulls.
         */
        public static void resetPassword(PurchaseCoordinator api) { send(api, "bcard/resetPin", null, "cardNo", Session.cardNumber); }
        /**
         * Alias of resetPassword.
         */
        public static void resetTracking(PurchaseCoordinator api) { resetPassword(api); }

        public static void registerNewVirtualCard(PurchaseCoordinator api, String title, String name, String nric, String gender, String nationality,
                String race, String dob, String contact, String email, String address1, String address2, String address3, String postcode,
                String state, String isCcGiven) {
            // The two registrations differ only in path; register builds the shared field list.
            register(api, "v2/selfcare/loyalty/ucardRegisterMemberNewVirtualCard", title, name, nric, gender, nationality, race, dob, contact,
                    email, address1, address2, address3, postcode, state, isCcGiven);
        }

        public static void registerExistingPhysicalCard(PurchaseCoordinator api, String title, String name, String nric, String gender, String nationality,
                String race, String dob, String contact, String email, String address1, String address2, String address3, String postcode,
                String state, String isCcGiven) {
            register(api, "v2/selfcare/loyalty/ucardRegisterMemberExistingPhysicalCard", title, name, nric, gender, nationality, race, dob,
                    contact, email, address1, address2, address3, postcode, state, isCcGiven);
        }

        private static void register(PurchaseCoordinator api, String path, String title, String name, String nric, String gender, String nationality,
                String race, String dob, String contact, String email, String address1, String address2, String address3, String postcode,
                String state, String isCcGiven) {
            // cardNo is taken from the session, not from the caller.
            send(api, path, null, "cardNo", Session.cardNumber, "title", title, "name", name, "nric", nric, "gender", gender,
                    "nationality", nationality, "race", race, "dob", dob, "contact", contact, "email", email, "address1", address1,
                    "address2", address2, "address3", address3, "postcode", postcode, "state", state, "isCcGiven", isCcGiven);
        }

        // deals and vouchers
        public static void requestDeals(PurchaseCoordinator api) { send(api, "api/deals.php", null); }
        public static void requestThursdayPromo(PurchaseCoordinator api) { send(api, "api/terrer-thursday.php", null); }
        public static void requestMyDeals(PurchaseCoordinator api) { send(api, "api/my-deals.php", null); }
        public static void requestCampaignSummary(PurchaseCoordinator api) { send(api, "v3.2/selfcare/loyalty/queryCampaignSummary", null); }
        public static void deleteVoucher(PurchaseCoordinator api, String dealId) { send(api, "api/delete-voucher.php", null, "id", dealId); }
        /**
         * campaignId is sent as a JSON number.
         */
        public static void loadDealDetail(PurchaseCoordinator api, int campaignId) { send(api, "api/deal-detail.php", null, "campaignId", campaignId); }

        public static void loadOfferDetail(PurchaseCoordinator api, int campaignId, String offerType) {
            send(api, "v3.2/selfcare/loyalty/queryCampaignOfferDetail", null, "campaignId", campaignId, "offerType", offerType);
        }

        public static void claimDeal(PurchaseCoordinator api, int campaignId) { send(api, "api/assign-voucher.php", null, "campaignId", campaignId); }
        public static void redeem(PurchaseCoordinator api, String dealId) { send(api, "api/redeem-voucher-new.php", null, "id", dealId); }

        public static void redeemWithMerchantId(PurchaseCoordinator api, String dealId, String merchantId) {
            // Same path as redeem; merchantId is just one more key.
            send(api, "api/redeem-voucher-new.php", null, "id", dealId, "merchantId", merchantId);
        }

        public static void redeemLoyaltyOffer(PurchaseCoordinator api, int campaignId, String id, String voucherNo) {
            send(api, "v3.2/selfcare/loyalty/fulfillVoucherOffer", null, "campaignId", campaignId, "id", id, "voucherNo", voucherNo);
        }

        // top-up
        public static void recordTopUpHistory(PurchaseCoordinator api) { send(api, "soa/topUpHistory", null); }

        public static void topUpVoucher(PurchaseCoordinator api, String pin, Object locationData) {
            // Unlike validateLogin, the voucher pin is sent without a bundle.
            send(api, "v3/selfcare/voucherTopUp", null, "pin", pin, "location", String.valueOf(locationData == null ? "" : locationData));
        }

        public static void trackResetPin(PurchaseCoordinator api) { resetPassword(api); }

        public static void trackTopUp(PurchaseCoordinator api, GiftCatalogue gift, String pin, String msisdn) {
            // gift must not be null. The target number has its own key, so post still adds the
            // session msisdn as well.
            send(api, "v2/selfcare/loyalty/topupRedemption", null, "giftId", gift.getGiftId(), "pin", pin, "targetMsisdn", msisdn);
        }

        // credit share
        public static void submitCreditTransfer(PurchaseCoordinator api, int amount, String targetMsisdn) {
            // The amount goes as a number; post also adds the session msisdn alongside
            // targetMsisdn.
            send(api, "v2/selfcare/creditTransfer", null, "amount", amount, "targetMsisdn", targetMsisdn);
        }

        public static void submitCreditRequest(PurchaseCoordinator api, int amount, String targetMsisdn) {
            // Same shape as submitCreditTransfer, on the creditRequest path.
            send(api, "v2/selfcare/creditRequest", null, "amount", amount, "targetMsisdn", targetMsisdn);
        }

        // profile
        public static void requestChangePin(PurchaseCoordinator api, String pin, String newPin) {
            send(api, "v3/selfcare/authentication/changePin", null, "pin", pin, "newPin", newPin);
        }

        public static void requestSwitchPlan(PurchaseCoordinator api, String ratePlan) {
            send(api, "v3/selfcare/provisioning/switchPlan", null, "ratePlan", ratePlan);
        }

        // bills
        /** An order of the payment gateway for the amount; the bundle carries the payment's values to the reply. */
        public static void addOrder(PurchaseCoordinator api, int type, String amount, String email, int method) {
            // The payment values are both sent and put in the bundle, so the listener gets them
            // back with a 2xx reply. amount is a String here, while type and method are ints.
            Bundle bundle = new Bundle();
            bundle.putInt(AppKeys.keyPaymentType(), type);
            bundle.putString(AppKeys.keyAmount(), amount);
            bundle.putString(AppKeys.keyEmail(), email);
            bundle.putInt(AppKeys.keyMethod(), method);
            send(api, "v2/paybill/addOrder", bundle, "type", type, "amount", amount, "email", email, "method", method);
        }
    }

    /** The U Card requests under the name UCardGiftCatalogueActivity uses. */
    public static final class Tracker extends ScreenTracker {
    }

    /** The balance detail request under the name DataNotificationService uses. */
    public static final class Requests extends ScreenTracker {
        /**
         * Gives Requests its own INSTANCE; all its request methods are the static ones inherited
         * from ScreenTracker.
         */
        public static final Requests INSTANCE = new Requests();
    }
}
