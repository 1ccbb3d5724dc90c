/*
 * Tests the home screen after a login done over HTTP through BillPaymentActivityTest.logIn. It
 * covers the rewards tab, the high-speed usage warning for principal and supplementary prepaid
 * lines, the profile prompt, banners, drawer targets, log out, the GCM token and opening a
 * notification's target. Many checks wait on server.received and server.answered, which record the
 * paths the local server got and how many replies it finished, to know when the home screen's
 * requests have settled. forgetEarlierTests is shared with LoginActivityTest and resets static
 * state that would otherwise carry over between tests.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.AppKeys.DialogTags;
import com.lorrorel.library.PreferenceReader;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.library.SessionHolder;
import com.lorrorel.library.gcm.RegistrationIntentService;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.DrawerItem;
import com.lorrorel.myumobile.util.drawer.DrawerItems;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;

import selfcare.SelfcareServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SelfcareServer server;

    @Before
    public void setUp() throws Exception {
        server = Selfcare.start();
        forgetEarlierTests();
        Session.clear();
        ResponseChecker.setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
        Session.clear();
    }

    /** The session and the support library's LocalBroadcastManager keep the first test's application: they get this test's. */
    public static void forgetEarlierTests() throws Exception {
        // Both fields are static. Clearing them by reflection lets the next attach and the next
        // LocalBroadcastManager instance bind to the current application instead of the first
        // test's.
        for (Field first : new Field[] {Session.class.getDeclaredField("context"), LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            first.setAccessible(true);
            first.set(null, null);
        }
        Session.attach(RuntimeEnvironment.getApplication());
    }

    private MainActivity home(String msisdn, String pin) throws Exception {
        // Logs in over HTTP first, so the home screen opens with a session already in place.
        BillPaymentActivityTest.logIn(server, msisdn, pin);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static DialogFragment dialog(MainActivity main, String tag) {
        // Returns null while no fragment with this tag is attached.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void rewardsTabShowsTheTopDealsMostRedeemedFirst() throws Exception {
        MainActivity main = home("60123456789", "123456");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_subscriber_rewards);
        assertEquals(main.getString(R.string.giler_rewards), ((TextView) main.findViewById(R.id.tv_header_bar)).getText().toString());
        // The deals load from the server: there must be three rows, and the first must be the
        // most-redeemed deal.
        Selfcare.await(() -> ((ViewGroup) main.findViewById(R.id.ll_items)).getChildCount() == 3);
        assertEquals("RM 5 off your next movie", ((TextView) ((ViewGroup) main.findViewById(R.id.ll_items)).getChildAt(0)).getText().toString());
    }

    @Test
    public void highSpeedWarningComesOnceTheCountedRepliesAreInAndOnlyOnce() throws Exception {
        server.home.use("60123456789", "HIGH SPEED INTERNET", 20000); // 26144 of 30720 MB: 85 %
        MainActivity main = home("60123456789", "123456");
        // The test waits for both the fragment and its dialog, which exists only once the dialog
        // is shown.
        Selfcare.await(() -> dialog(main, DialogTags.ADD_ON) != null && dialog(main, DialogTags.ADD_ON).getDialog() != null);
        // Both the balance reply and the deals reply must be in before the warning shows.
        assertTrue(server.received.contains("v3.5/selfcare/info/balanceInformation") && server.received.contains("api/my-deals.php"));
        String prompt = ((AppCompatTextView) dialog(main, DialogTags.ADD_ON).getDialog().findViewById(R.id.tv_custom_prompt)).getText().toString();
        // The prompt starts with the warning formatted with 85 and may go on after it, because the
        // link tapped below is part of the same text.
        assertTrue(prompt, prompt.startsWith(main.getString(R.string.dialog_warning_highspeed_percentage, 85)));
        assertTrue(SessionHolder.isWarningShown());

        TextView link = dialog(main, DialogTags.ADD_ON).getDialog().findViewById(R.id.tv_custom_prompt);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertEquals(SwitchPlanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Request and reply counts are taken before the refresh so that its own requests can be
        // told apart.
        int received = server.received.size(), answered = server.answered.get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_button).setTitle(R.string.refresh));
        // The refresh is done once the deals have been fetched a second time and every request
        // since the snapshot has been answered.
        Selfcare.await(() -> server.received.stream().filter("api/my-deals.php"::equals).count() == 2
                && server.answered.get() - answered == server.received.size() - received);
        // A further 300 ms gives any dialog posted after the last reply time to appear, and the
        // warning must not come back.
        long settled = System.currentTimeMillis() + 300;
        Selfcare.await(() -> System.currentTimeMillis() > settled);
        assertNull(dialog(main, DialogTags.ADD_ON));
    }

    @Test
    public void theProfilePromptsOneButtonOpensTheProfileEditor() throws Exception {
        MainActivity main = home("60123456789", "123456");
        Selfcare.await(() -> dialog(main, DialogTags.PROFILE) != null && dialog(main, DialogTags.PROFILE).getDialog() != null);
        ((AlertDialog) dialog(main, DialogTags.PROFILE).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        // The profile editor is opened with the EDIT_PROFILE extra set to true.
        assertTrue(next.getBooleanExtra(AppKeys.EDIT_PROFILE, false));
    }

    @Test
    public void supplementaryPrepaidLineAtFullUsageGetsTheMaxMessage() throws Exception {
        SelfcareServer.Account line = server.account("60187654321");
        line.pin = "111111";
        // Marks the line as supplementary before its usage is filled up.
        line.info.put("prinSupIndicator", "S");
        server.home.use("60187654321", "HIGH SPEED INTERNET", 8192);
        server.home.use("60187654321", "DATA - OFF PEAK", 5120); // 15360 of 15360 MB
        MainActivity main = home("60187654321", "111111");
        Selfcare.await(() -> dialog(main, DialogTags.ADD_ON) != null && dialog(main, DialogTags.ADD_ON).getDialog() != null);
        // This prepaid line fetches its wallet and credit balance. At full usage, a supplementary
        // prepaid line gets the max message instead of a percentage.
        assertTrue(server.received.contains("v3/selfcare/bnc/walletAndCreditBalance"));
        assertEquals(main.getString(R.string.dialog_warning_highspeed_max_prepaid),
                shadowOf((AlertDialog) dialog(main, DialogTags.ADD_ON).getDialog()).getMessage().toString());
    }

    @Test
    public void theBannersShowThePicturesTheServerServes() throws Exception {
        MainActivity main = home("60123456789", "123456");
        ViewPager pager = main.findViewById(R.id.pager_banner);
        // There are two banner pages, and the test waits until the second has its picture loaded.
        Selfcare.await(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        assertTrue(server.received.contains("/pictures/banner-1.png") && server.received.contains("/pictures/banner-2.png"));
    }

    @Test
    public void everyDrawerTargetIsAScreenAndMyAccountOpensTheProfile() throws Exception {
        // The target of every primary and secondary drawer item, appended to the package name,
        // must resolve to an activity in the manifest.
        ArrayList<DrawerItem> items = new ArrayList<>(DrawerItems.INSTANCE.primary());
        items.addAll(DrawerItems.INSTANCE.secondary());
        for (DrawerItem item : items) {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    RuntimeEnvironment.getApplication().getPackageName() + item.getTarget());
            assertNotNull(item.getTarget().toString(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        }
        MainActivity main = home("60123456789", "123456");
        // The first primary item is My Account, a Main item, and launching it opens the profile
        // settings screen.
        DrawerItem account = DrawerItems.INSTANCE.primary().get(0);
        assertEquals(R.string.my_account, account.id());
        assertTrue(account instanceof DrawerItem.Main);
        main.launchDrawerTarget(account.id(), account.getTarget());
        assertEquals("com.lorrorel.myumobile.activity.ProfileSettingActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutInTheDrawerEndsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = home("60123456789", "123456");
        // Credentials are saved here so that the test can see log out clear the password.
        Session.saveCredentials("60123456789", "123456");
        String session = ResponseChecker.sessionId;
        // every request answered (logIn's two are not in received)
        Selfcare.await(() -> dialog(main, DialogTags.PROFILE) != null && server.answered.get() == server.received.size() + 2);
        RecyclerView drawer = main.findViewById(R.id.navigation_view);
        drawer.measure(0, 0);
        // Laying out the drawer creates its rows, and the last child is the log-out row.
        drawer.layout(0, 0, 1000, 4000);
        drawer.getChildAt(drawer.getChildCount() - 1).performClick();
        // The test waits until logout has been sent and every request has its reply, again
        // counting the two login requests that are not recorded.
        Selfcare.await(() -> server.received.contains("v3/selfcare/authentication/logout") && server.answered.get() == server.received.size() + 2);
        // The old session id must be refused by the server after log out.
        assertEquals(SelfcareServer.INVALID_SESSION, BillPaymentActivityTest.post(server, "v3.4/selfcare/info/accountInformation",
                new JSONObject().put("sessionId", session)).getString("errorCode"));
        assertEquals("", Session.getSavedPassword());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theGcmTokenReachesTheServer() throws Exception {
        MainActivity main = home("60123456789", "123456");
        // Home starts the registration service, and the test runs that service's intent by hand.
        Selfcare.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        String token = PreferenceReader.getString(main, AppKeys.TOKEN, "");
        // The token the service saved in preferences must reach the server's record of the line.
        Selfcare.await(() -> token.equals(server.home.line("60123456789").token));
    }

    @Test
    public void theTargetANotificationCarriesIsOpenedOverHome() throws Exception {
        BillPaymentActivityTest.logIn(server, "60123456789", "123456");
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(AppKeys.getUriKey(), ".activity.WalletActivity");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromNotification).setup().get();
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUExclusiveMemberSeesTheBadgeWhichOpensItsPage() throws Exception {
        MainActivity main = home("60123456789", "123456");
        // The badge only appears once the member status has arrived from the server.
        Selfcare.await(() -> main.findViewById(R.id.tv_u_special).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_u_special).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The web view must load the server's u-exclusive URL with the number as msisdn, and the
        // page served there must name that number.
        assertEquals(server.url() + "u-exclusive?msisdn=60123456789", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Selfcare.page(server, server.url() + "u-exclusive?msisdn=60123456789").contains("The member offers of 60123456789."));
    }
}
