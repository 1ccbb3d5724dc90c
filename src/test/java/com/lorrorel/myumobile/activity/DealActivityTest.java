/*
 * Tests the deal and voucher screen against the rewards API of a local selfcare server. deal and
 * voucher fetch the deal list or the user's vouchers through Rewards.post and pick an entry by
 * campaign id; open starts DealActivity with that entry as an intent extra; answer waits for a
 * dialog and presses one of its buttons. The tests cover claiming a deal, redeeming a voucher with
 * and without a merchant id, the code dialog, and a loyalty voucher that goes through the loyalty
 * endpoint instead. Each test starts from a fresh server, and tearDown clears the static session
 * id so the login does not leak into later test classes.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.helper.ResponseParser;
import com.lorrorel.myumobile.model.Deal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class DealActivityTest {
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        // Logs in to the rewards API, which sets the session used by Rewards.post and by the
        // activity.
        Rewards.login(server);
    }

    @After
    public void tearDown() {
        server.stop();
        // ResponseChecker.sessionId is static, so it would outlive this test class unless it is
        // cleared here.
        ResponseChecker.sessionId = "";
    }

    /**
     * Fails the test with the campaign id if the server's deal list lacks it, instead of passing
     * null to open.
     */
    private Deal deal(int campaignId) throws Exception {
        for (Deal deal : ResponseParser.parseDeals(Rewards.post(server, "api/deals.php", new JSONObject()))) {
            if (deal.getCampaignId() == campaignId) return deal;
        }
        throw new AssertionError("no deal " + campaignId);
    }

    /**
     * Reads the user's vouchers, so it only finds a campaign after it has been claimed or
     * assigned.
     */
    private Deal voucher(int campaignId) throws Exception {
        for (Deal deal : ResponseParser.parseMyDeals(Rewards.post(server, "api/my-deals.php", new JSONObject()))) {
            if (deal.getCampaignId() == campaignId) return deal;
        }
        throw new AssertionError("no voucher " + campaignId);
    }

    private DealActivity open(Deal deal) {
        return Robolectric.buildActivity(DealActivity.class, new Intent().putExtra(AppKeys.IntentExtras.dealKey(), deal)).setup().get();
    }

    /**
     * Waits for the dialog with this exact message before pressing, so a click never lands on an
     * earlier dialog.
     */
    private static void answer(String message, int button) {
        Selfcare.awaitDialog(message);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void claimingADealMakesItAVoucherOnceAndSendsTheUserToMyVouchers() throws Exception {
        DealActivity activity = open(deal(101));
        // The banner and icon load asynchronously, so the test waits for both drawables before
        // interacting.
        Selfcare.await(() -> ((ImageView) activity.findViewById(R.id.iv_banner)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.iv_icon)).getDrawable() != null);
        activity.findViewById(R.id.tv_website).performClick();
        // The website button starts a view intent, and its URL is fetched from the server to check
        // the merchant page it points to.
        assertTrue(Selfcare.page(server, shadowOf(activity).getNextStartedActivity().getDataString()).contains("<h1>Pizza Palace</h1>"));
        activity.findViewById(R.id.btn_get_voucher_code).performClick();
        // A claim takes a confirmation and then a success dialog, and the activity finishes only
        // after the second.
        answer(activity.getString(R.string.dialog_question_claim_deal), AlertDialog.BUTTON_POSITIVE);
        answer(activity.getString(R.string.dialog_success_claim_deal), AlertDialog.BUTTON_POSITIVE);

        Selfcare.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent tells the caller to open My Vouchers.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(AppKeys.IntentExtras.openMyVouchersKey(), false));
        Deal voucher = voucher(101);
        // A claimed voucher gets an id starting with V and a voucher number starting with UM.
        assertTrue(voucher.getId().startsWith("V"));
        assertTrue(voucher.getVoucherNo().startsWith("UM"));

        // Claiming the same campaign again is refused by the server; the button is enabled again
        // and the screen stays open.
        DealActivity again = open(deal(101));
        again.findViewById(R.id.btn_get_voucher_code).performClick();
        answer(again.getString(R.string.dialog_question_claim_deal), AlertDialog.BUTTON_POSITIVE);
        Selfcare.awaitDialog("You have already claimed this deal.");
        assertTrue(again.findViewById(R.id.btn_get_voucher_code).isEnabled());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aVoucherIsRedeemedOnceAndItsResultNamesIt() throws Exception {
        // Assigns the voucher straight through the API so the test starts from an owned voucher
        // without going through the claim screen.
        Rewards.post(server, "api/assign-voucher.php", new JSONObject().put("campaignId", 101));
        Deal voucher = voucher(101);
        DealActivity activity = open(voucher);
        assertEquals(voucher.getVoucherNo(), ((TextView) activity.findViewById(R.id.tv_promo_code)).getText().toString());

        activity.findViewById(R.id.btn_redeem).performClick();
        answer(activity.getString(R.string.dialog_question_redeem), AlertDialog.BUTTON_POSITIVE);
        answer(activity.getString(R.string.dialog_success_redeem), AlertDialog.BUTTON_POSITIVE);
        Selfcare.await(activity::isFinishing);
        // The result intent carries the redeemed voucher's id so the caller can identify it.
        assertEquals(voucher.getId(), shadowOf(activity).getResultIntent().getStringExtra(AppKeys.IntentExtras.redeemedDealIdKey()));
        assertTrue(voucher(101).isFullyRedeem());

        // Reopens with the voucher object fetched before redemption, so only the server's refusal
        // stops the second redeem.
        DealActivity again = open(voucher);
        again.findViewById(R.id.btn_redeem).performClick();
        answer(again.getString(R.string.dialog_question_redeem), AlertDialog.BUTTON_POSITIVE);
        Selfcare.awaitDialog("This voucher has already been redeemed.");
    }

    @Test
    public void aDealThatAsksForTheMerchantRedeemsOnlyWithItsMerchantId() throws Exception {
        Rewards.post(server, "api/assign-voucher.php", new JSONObject().put("campaignId", 102));
        DealActivity activity = open(voucher(102));

        activity.findViewById(R.id.btn_redeem).performClick();
        // Campaign 102 asks for a merchant id in a dialog with its own input field.
        Selfcare.awaitDialog(activity.getString(R.string.dialog_question_redeem_merchant));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_merchant_id)).setText("M999");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong merchant id is refused and the voucher stays unredeemed.
        answer("The merchant ID is not valid for this voucher.", AlertDialog.BUTTON_POSITIVE);
        assertFalse(voucher(102).isFullyRedeem());

        activity.findViewById(R.id.btn_redeem).performClick();
        // getLatestDialog still returns the first dialog until the new one is shown, so the test
        // waits for a different, showing dialog.
        Selfcare.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.et_merchant_id)).setText("M102");
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.awaitDialog(activity.getString(R.string.dialog_success_redeem));
        assertTrue(voucher(102).isFullyRedeem());
    }

    @Test
    public void theCodeDialogDrawsTheVoucherNumberAsQrAndBarCode() throws Exception {
        Rewards.post(server, "api/assign-voucher.php", new JSONObject().put("campaignId", 104));
        Deal voucher = voucher(104);
        DealActivity activity = open(voucher);
        activity.findViewById(R.id.tv_show_code).performClick();
        Selfcare.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The voucher number is shown as text under the bar code, and both code images must be
        // set.
        assertEquals(voucher.getVoucherNo(), ((TextView) dialog.findViewById(R.id.tv_bar_code)).getText().toString());
        assertTrue(((ImageView) dialog.findViewById(R.id.iv_qr_code)).getDrawable() != null);
        assertTrue(((ImageView) dialog.findViewById(R.id.iv_bar_code)).getDrawable() != null);
    }

    @Test
    public void aLoyaltyVoucherIsFulfilledByTheLoyaltyRequestOnce() throws Exception {
        Deal vr = null;
        // The loop keeps the last offer whose categories contain VR; if none matches, vr stays
        // null and setMyDeal throws.
        for (Deal offer : ResponseParser.parseSpecialOffers(Rewards.post(server, "v3.2/selfcare/loyalty/queryCampaignSummary", new JSONObject()))) {
            if (offer.getCategoriesString().contains("VR")) vr = offer;
        }
        // Marking the offer as the user's own deal makes the screen treat it as a voucher to
        // redeem.
        vr.setMyDeal(true);
        DealActivity activity = open(vr);
        // The loyalty code is loaded after the screen opens, so the test waits for it to appear.
        Selfcare.await(() -> "VR7731902".equals(((TextView) activity.findViewById(R.id.tv_promo_code)).getText().toString()));

        activity.findViewById(R.id.btn_redeem).performClick();
        answer(activity.getString(R.string.dialog_question_redeem), AlertDialog.BUTTON_POSITIVE);
        answer(activity.getString(R.string.dialog_success_redeem), AlertDialog.BUTTON_POSITIVE);
        Selfcare.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A loyalty voucher is fulfilled through the loyalty endpoint and never through the
        // ordinary redeem endpoint.
        assertTrue(server.received.contains("v3.2/selfcare/loyalty/fulfillVoucherOffer"));
        assertFalse(server.received.contains("api/redeem-voucher-new.php"));
        // After fulfilment the campaign summary no longer lists the code, so it can be used only
        // once.
        assertFalse(Rewards.post(server, "v3.2/selfcare/loyalty/queryCampaignSummary", new JSONObject()).toString().contains("VR7731902"));
    }
}
