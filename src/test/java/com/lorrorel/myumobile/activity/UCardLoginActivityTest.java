/*
 * Covers the card PIN screen reached from the U Card splash once a subscriber is logged in. setUp
 * clears any card number, logs in and lets the splash start the login screen, which is then built
 * from that very intent. The tests check a wrong and a right PIN, and a PIN reset delivered by
 * SMS.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class UCardLoginActivityTest {
    private static final String CARD = "6012000011112222";
    private SelfcareServer server;
    private UCardLoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        UCard.login(server, "60123456789", "123456");
        UCardSplashActivity splash = Robolectric.buildActivity(UCardSplashActivity.class).setup().get();
        // Building the login screen from the splash's own intent gives it the same extras the app
        // passes.
        login = Robolectric.buildActivity(UCardLoginActivity.class, UCard.awaitStarted(splash, UCardLoginActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void enter(String pin) {
        ((EditText) login.findViewById(R.id.et_number)).setText(pin);
        login.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void cardPinOpensThePrivilegesAndAWrongPinIsRefused() {
        // The card number was cleared during login, so finding it here shows the splash fetched it
        // for this subscriber.
        assertEquals(CARD, Session.getCardNumber());
        enter("0000");
        Selfcare.awaitDialog("The card PIN is incorrect.");
        assertNull(shadowOf(login).getNextStartedActivity());
        // The error dialog is dismissed before the next entry so it does not linger over the
        // following step.
        UCard.press(AlertDialog.BUTTON_POSITIVE);

        enter("1234");
        UCard.awaitStarted(login, UCardPrivilegesActivity.class);
        // After a correct PIN, a fresh splash skips the PIN screen and opens the privileges
        // directly.
        UCardSplashActivity next = Robolectric.buildActivity(UCardSplashActivity.class).setup().get();
        UCard.awaitStarted(next, UCardPrivilegesActivity.class);
    }

    @Test
    public void resetSendsANewCardPinBySms() {
        login.findViewById(R.id.tv_reset).performClick();
        Selfcare.awaitDialog(login.getString(R.string.dialog_question_ucard_reset_password));
        UCard.press(AlertDialog.BUTTON_POSITIVE);
        Selfcare.awaitDialog(login.getString(R.string.dialog_success_reset_ucard_password));
        // Each outbox entry holds the recipient and the text; the new PIN is taken as every digit
        // of the text, so the message must carry no other digits.
        assertEquals("60123456789", server.outbox.get(0)[0]);
        String pin = server.outbox.get(0)[1].replaceAll("[^0-9]", "");
        enter(pin);
        UCard.awaitStarted(login, UCardPrivilegesActivity.class);
    }
}
