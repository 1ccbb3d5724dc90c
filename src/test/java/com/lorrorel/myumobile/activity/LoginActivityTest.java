/*
 * Tests the login screen as the launcher opens it, against the local server. It covers a typed
 * login that reaches home with the customer's name and data balance, an automatic login from saved
 * credentials, a rejected PIN, and an empty PIN caught before any request. setUp and tearDown
 * reset the shared Session state and the saved credentials, so no test inherits another's login.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.library.SessionHolder;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.view.PlanBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SelfcareServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        // Rebinds the Session and the broadcast manager to this test's application before clearing
        // them.
        MainActivityTest.forgetEarlierTests();
        Session.clear();
        // Empty credentials stop the launcher screen from logging in on its own. Only
        // savedCredentialsLogInWithoutATap saves real ones.
        Session.saveCredentials("", "");
        ResponseChecker.setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
        Session.clear();
        Session.saveCredentials("", "");
    }

    /** The screen the launcher opens. */
    private LoginActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be the login screen, which is then built with that
        // launch intent.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private static void login(LoginActivity login, String number, String pin) {
        ((EditText) login.findViewById(R.id.et_number)).setText(number);
        ((EditText) login.findViewById(R.id.et_pin)).setText(pin);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The next screen of the app it starts (the location permission request aside), or null. */
    private static Intent nextScreen(LoginActivity login) {
        // Intents without a component, such as the permission request, are taken and skipped. The
        // loop returns null once none are left.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    private static Intent awaitNextScreen(LoginActivity login) {
        // A one-element array lets the lambda keep the intent it found, since nextScreen consumes
        // it.
        Intent[] next = new Intent[1];
        Selfcare.await(() -> (next[0] = nextScreen(login)) != null);
        return next[0];
    }

    @Test
    public void launcherLogsInAndHomeShowsTheCustomerAndTheBalance() {
        LoginActivity login = launch();
        // The number is typed with a leading 0 and punctuation but is saved as 60123456789, as
        // asserted below.
        login(login, "012-345 6789", "123456");
        Intent home = awaitNextScreen(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("60123456789", Session.getSavedUsername());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("Aisyah Binti Ahmad", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // The balance arrives after home opens, so the test waits for it before reading the data
        // bar, the second child of the item list.
        Selfcare.await(() -> SessionHolder.balanceInfo() != null);
        ViewGroup items = main.findViewById(R.id.ll_items);
        PlanBar data = (PlanBar) items.getChildAt(1);
        assertEquals(main.getString(R.string.balance_colon_string, "24.00/30.00 GB"), ((TextView) data.findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void savedCredentialsLogInWithoutATap() {
        Session.saveCredentials("60123456789", "123456");
        Intent home = awaitNextScreen(launch());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void wrongPinShowsTheServersError() {
        LoginActivity login = launch();
        login(login, "0123456789", "000000");
        Selfcare.awaitDialog("The PIN is incorrect.");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        // A rejected PIN starts no app screen and keeps the login screen open.
        assertNull(nextScreen(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPinIsRefusedWithoutARequest() {
        LoginActivity login = launch();
        login(login, "0123456789", "");
        Selfcare.awaitDialog(login.getString(R.string.error_10000106_no_pin_no));
        // The empty PIN is caught on the screen, so the server recorded no request.
        assertTrue(server.received.isEmpty());
    }
}
