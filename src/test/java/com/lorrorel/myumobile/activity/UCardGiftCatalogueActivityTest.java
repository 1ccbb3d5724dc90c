/*
 * Checks that redeeming a U Card gift as a top-up spends the card's points and credits the chosen
 * line, or leaves both untouched when the points fall short. Each test logs in, sets the card
 * number, runs the two confirm dialogs through redeem, then reads the outcome back from the
 * server: points with a card-info request and the line's credit through CreditRequests.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.GiftCatalogue;
import com.lorrorel.myumobile.util.ApiRequests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import selfcare.CreditRequests;
import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class UCardGiftCatalogueActivityTest {
    private static final String CARD = "6012000011112222";
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        UCard.login(server, "60123456789", "123456");
        Session.setUCardNumber(CARD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Redeems the gift (of the stand-in's catalogue) as a top-up of the number, with the card PIN. */
    private UCardGiftCatalogueActivity redeem(String giftId, String name, int points, String msisdn) {
        // Only the id, name and point cost vary between the tests; the other values make both
        // gifts the same kind of U Card Rewards top-up.
        GiftCatalogue gift = new GiftCatalogue(giftId, name, "", "", "U Card Rewards", "UC", points, 10, 0, "Top-up");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCardGiftCatalogueActivity.class).putExtra(AppKeys.giftKey(), gift);
        UCardGiftCatalogueActivity screen = Robolectric.buildActivity(UCardGiftCatalogueActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_redeem).performClick();
        // The entry dialog opens only after the click is processed, so the test waits for it to be
        // showing before reading its fields.
        Selfcare.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittextTopUpRedemptionMSISDN)).setText(msisdn);
        ((EditText) dialog.findViewById(R.id.edittextTopUpRedemptionPin)).setText("1234");
        // The first press submits number and PIN; the app then asks for confirmation with the gift
        // name and number in the message, e.g. "RM10 Top-up" and "0187654321", and the second
        // press accepts it.
        UCard.press(AlertDialog.BUTTON_POSITIVE);
        Selfcare.awaitDialog(screen.getString(R.string.ucard_confirm_topup, name, msisdn));
        UCard.press(AlertDialog.BUTTON_POSITIVE);
        return screen;
    }

    private double balance() {
        // The number is typed as 0187654321 in the dialog but read back here as 60187654321, so
        // the tests expect the top-up to land on that line.
        return CreditRequests.of(server).line("60187654321").credit;
    }

    private int points() throws Exception {
        // Card info is fetched straight from the server with the card number, not from the screen,
        // so the count is what the server stored.
        return ApiRequests.parseCardInfo(UCard.post(server, ApiRequests.cardInfoTag(), new JSONObject().put("cardNo", CARD))).getTotalPoints();
    }

    @Test
    public void giftRedeemedAsTopUpSpendsThePointsAndTopsUpTheNumber() throws Exception {
        double before = balance();
        UCardGiftCatalogueActivity screen = redeem("G101", "RM10 Top-up", 1000, "0187654321");
        Selfcare.awaitDialog(screen.getString(R.string.dialog_reward_redeemed));
        // The card holds 2000 points before any redemption, as the refusal test confirms, so the
        // 1000-point gift leaves 1000.
        assertEquals(1000, points());
        assertEquals(before + 10.0, balance(), 0);
    }

    @Test
    public void notEnoughPointsIsRefused() throws Exception {
        double before = balance();
        redeem("G102", "RM50 Top-up", 5000, "0187654321");
        Selfcare.awaitDialog("You don't have enough points for this gift.");
        // The 5000-point gift exceeds the 2000 the card holds, so neither the points nor the
        // balance may change.
        assertEquals(2000, points());
        assertEquals(before, balance(), 0);
    }
}
