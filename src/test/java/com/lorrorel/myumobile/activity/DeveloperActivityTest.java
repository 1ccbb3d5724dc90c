/*
 * Checks that the developer screen changes static ResponseChecker settings, a module switch and
 * the staging environment, and that the login screen reads them. The test flips the MNP switch,
 * changes the environment spinner and then opens LoginActivity to see the module hidden. tearDown
 * restores environment 1 and turns the module back on, because these settings are static and would
 * affect later tests.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Spinner;

import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.myumobile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {

    @After
    public void tearDown() {
        ResponseChecker.setEnvironment(1);
        ResponseChecker.setBoolean(R.bool.module_mnp, true);
    }

    @Test
    public void aModuleSwitchedOffHidesItOnTheLoginScreen() {
        // Attaches the session and stores empty credentials before the developer and login screens
        // read it.
        Session.attach(RuntimeEnvironment.getApplication());
        Session.saveCredentials("", "");
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        RecyclerView switches = developer.findViewById(R.id.rv_developer_switch);
        // The measure and layout pass creates the switch rows, so getChildAt can reach the third
        // one.
        switches.measure(0, 0);
        switches.layout(0, 0, 1000, 2000);
        assertEquals(3, switches.getAdapter().getItemCount());
        // The third row is the MNP switch, labelled with its resource name.
        SwitchCompat mnp = (SwitchCompat) switches.getChildAt(2);
        assertEquals("module_mnp", mnp.getText().toString());
        mnp.performClick();
        assertFalse(ResponseChecker.getBoolean(R.bool.module_mnp));

        ((Spinner) developer.findViewById(R.id.spinner_stg_environment)).setSelection(1);
        // The spinner's selection callback runs on the main looper, so it is idled before the
        // environment is read; position 1 gives environment 2.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ResponseChecker.getEnvironment());
        assertEquals(Activity.RESULT_OK, shadowOf(developer).getResultCode());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen reads the switched-off module and hides its MNP section.
        assertEquals(View.GONE, login.findViewById(R.id.ll_mnp).getVisibility());
    }
}
