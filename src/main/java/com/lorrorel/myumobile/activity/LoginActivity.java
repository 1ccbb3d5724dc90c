/*
 * Runs the sign-in screen. The number and PIN fields are prefilled from the saved session, and a
 * login request is sent in one of two ways: when the login button passes local validation, or
 * straight from onCreate when both saved values exist. Network callbacks are dispatched on the
 * request tag. A successful validateLogin saves the credentials and chains an accountInformation
 * request, and when that succeeds the account data is stored and MainActivity opens. The login
 * button is disabled when either request starts loading and is re-enabled on an error or a missing
 * response for those tags.
 */
package com.lorrorel.myumobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.library.Validator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.network.Requests;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.helper.ActivityLauncher;
import com.lorrorel.myumobile.helper.CreditService;
import com.lorrorel.myumobile.helper.MessageDialog;
import com.lorrorel.myumobile.model.UError;

import java.util.HashMap;

import org.json.JSONObject;

public final class LoginActivity extends CommonActivity implements View.OnClickListener {

    public static final LoginActivity.Companion Companion = new LoginActivity.Companion();
    private static final String TAG = LoginActivity.class.toString();

    /**
     * Returned by getScreenName and used as the screen name when the login button press is sent to
     * analytics.
     */
    private final String screenName = "Login";
    private MenuItem menuItem;
    /**
     * Read from the launching intent in onCreate and passed on unchanged to MainActivity in
     * openMainScreen; stays null if the intent has no such extra.
     */
    private String sourceExtra;
    /**
     * Created on the first getCachedView call; maps view ids to the views found for them.
     */
    private HashMap viewCache;

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    /**
     * The number is normalised with formatMsisdn before validation, so the phone check and the
     * request both use the formatted value; if validation fails, a dialog is shown and no request
     * is sent.
     */
    private final void attemptLogin() {
        EditText numberField = (EditText) this.getCachedView(AppIds.ViewIds.et_number);
        String username = CommonUtils.INSTANCE.formatMsisdn(numberField.getText().toString());
        EditText pinField = (EditText) this.getCachedView(AppIds.ViewIds.et_pin);
        String password = pinField.getText().toString();
        if (!this.validateInput(username, password)) {
            return;
        }

        // The keyboard is hidden only once the input has passed. The activity is passed as the
        // callback target, so results arrive in onJsonSuccess, onJsonError and onNoResponse.
        CommonUtils.INSTANCE.hideSoftKeyboard(this);
        Requests.ScreenTracker.INSTANCE.validateLogin(this.getApi(), username, password, this, this.getLocationData());
    }

    private final void fetchAccountInfo() {
        // Called only after validateLogin succeeds; its own success leads to openMainScreen.
        Requests.ScreenTracker.INSTANCE.accountInformation(this.getApi());
    }

    /**
     * The launcher is told to clear the top of the stack, start MainActivity with the source
     * extra, and finish this screen.
     */
    private final void openMainScreen() {
        (new ActivityLauncher(this, MainActivity.class)).addExtra(AppKeys.INSTANCE.getSourceKey(), this.sourceExtra).clearTop().startAndFinish();
    }

    // Logs in straight away when both saved credentials are present
    private final void autoLogin() {
        // Reads the field contents rather than the saved values, so it relies on initViews having
        // already copied the saved username and PIN into the fields; unlike attemptLogin, it skips
        // validation and keyboard hiding.
        if (Session.INSTANCE.getSavedUsername().length() != 0 && Session.INSTANCE.getSavedPassword().length() != 0) {
            EditText numberField = (EditText) this.getCachedView(AppIds.ViewIds.et_number);
            String username = CommonUtils.INSTANCE.formatMsisdn(numberField.getText().toString());
            EditText pinField = (EditText) this.getCachedView(AppIds.ViewIds.et_pin);
            String password = pinField.getText().toString();
            Requests.ScreenTracker.INSTANCE.validateLogin(this.getApi(), username, password, this, this.getLocationData());
        }
    }

    /**
     * The phone number is checked first, so when both inputs are wrong only the phone-number
     * dialog appears; for the PIN, only emptiness is checked. Returns true only when both checks
     * pass.
     */
    private final boolean validateInput(String username, String password) {
        MessageDialog dialog;
        if (!Validator.INSTANCE.isValidPhoneNumber(username)) {
            dialog = new MessageDialog(this, this.getString(R.string.error_10000107_no_phone_no));
        } else {
            if (password.length() != 0) {
                return true;
            }

            dialog = new MessageDialog(this, this.getString(R.string.error_10000106_no_pin_no));
        }

        dialog.show();
        return false;
    }

    @Override
    public void onNoResponse(String tag, int errorCode, String response, String message, String url) {
        // Dispatch matches the hash first, and the equals check then confirms the exact tag, since
        // different strings can share a hash; any other tag goes straight to the superclass.
        switch (tag.hashCode()) {
            case -1343001860:
                if (tag.equals("v3/selfcare/authentication/validateLogin")) {
                    Button loginButton = (Button) this.getCachedView(AppIds.ViewIds.btn_login);
                    loginButton.setEnabled(true);
                }
                break;
            case -680351846:
                if (tag.equals("v3.4/selfcare/info/accountInformation")) {
                    Button loginButton = (Button) this.getCachedView(AppIds.ViewIds.btn_login);
                    loginButton.setEnabled(true);
                }
        }

        // Runs for every tag, after the button has been re-enabled for the two login requests.
        super.onNoResponse(tag, errorCode, response, message, url);
    }

    @Override
    public void onJsonSuccess(JSONObject response, String tag, Bundle data) {
        switch (tag.hashCode()) {
            case -1343001860:
                if (tag.equals("v3/selfcare/authentication/validateLogin")) {
                    String username;
                    // The request bundle must hold both username and password; if either is
                    // missing, a NullPointerException is thrown before anything is saved.
                    if (data != null) {
                        username = data.getString(AppKeys.INSTANCE.getUsernameKey());
                    } else {
                        username = null;
                    }
                    if (username == null) {
                        throw new NullPointerException();
                    }

                    String password = data.getString(AppKeys.INSTANCE.getPasswordKey());
                    if (password == null) {
                        throw new NullPointerException();
                    }

                    // Credentials are saved before the login response is handled; the username is
                    // then read from the bundle again and handed to CreditService.
                    Session.INSTANCE.saveCredentials(username, password);
                    ResponseChecker.INSTANCE.handleLoginResponse(response);
                    String savedUsername = data.getString(AppKeys.INSTANCE.getUsernameKey());
                    if (savedUsername == null) {
                        throw new NullPointerException();
                    }

                    CreditService.PlanPurchaseCalls.INSTANCE.save(savedUsername);
                    // Chained request: the main screen opens only after account information
                    // succeeds, not after login alone.
                    this.fetchAccountInfo();
                }
                break;
            case -680351846:
                if (tag.equals("v3.4/selfcare/info/accountInformation")) {
                    Session.INSTANCE.saveAccountInformation(response);
                    this.openMainScreen();
                }
        }
    }

    @Override
    public void onJsonError(JSONObject response, String tag, Bundle data, int errorCode) {
        // Runs for every error tag, before the tag dispatch.
        CommonUtils.INSTANCE.hideKeyboard(true, this);
        switch (tag.hashCode()) {
            case -1343001860:
                if (tag.equals("v3/selfcare/authentication/validateLogin")) {
                    // A failed login resets the CreditService purchase-call state that onCreate
                    // initialised, and the button is re-enabled so the user can try again.
                    CreditService.PlanPurchaseCalls.INSTANCE.reset();
                    Button loginButton = (Button) this.getCachedView(AppIds.ViewIds.btn_login);
                    loginButton.setEnabled(true);
                }
                break;
            case -680351846:
                if (tag.equals("v3.4/selfcare/info/accountInformation")) {
                    Button loginButton = (Button) this.getCachedView(AppIds.ViewIds.btn_login);
                    loginButton.setEnabled(true);
                }
        }

        super.onJsonError(response, tag, data, errorCode);
    }

    @Override
    protected void onAfterLoadingStart(String tag) {
        // Any tag other than the two login requests returns early and leaves the keyboard and
        // button untouched.
        switch (tag.hashCode()) {
            case -1343001860:
                if (!tag.equals("v3/selfcare/authentication/validateLogin")) {
                    return;
                }
                break;
            case -680351846:
                if (!tag.equals("v3.4/selfcare/info/accountInformation")) {
                    return;
                }
                break;
            default:
                return;
        }

        // onAfterLoadingEnd does nothing, so only the error and no-response paths turn the button
        // back on; after a successful chain it stays disabled until the screen finishes.
        CommonUtils.INSTANCE.hideKeyboard(false, this);
        Button loginButton = (Button) this.getCachedView(AppIds.ViewIds.btn_login);
        loginButton.setEnabled(false);
    }

    @Override
    protected void onAfterLoadingEnd(String tag) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from DeveloperActivity, launched from the menu with this
        // request code, refreshes the status text and re-applies the module_mnp visibility rule
        // used in initViews.
        if (resultCode == RESULT_OK && requestCode == AppKeys.RequestCodes.INSTANCE.getDeveloperRequestCode()) {
            this.updateStatusText();
            if (ResponseChecker.INSTANCE.getBoolean(R.bool.module_mnp)) {
                LinearLayout mnpLayout = (LinearLayout) this.getCachedView(AppIds.ViewIds.ll_mnp);
                mnpLayout.setVisibility(View.VISIBLE);
            } else {
                LinearLayout mnpLayout = (LinearLayout) this.getCachedView(AppIds.ViewIds.ll_mnp);
                mnpLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher launcher;
        // Back and login act directly and return. Each of the three link texts picks a screen that
        // is launched after the switch, and unknown ids do nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                this.onBackPressed();
                return;
            case R.id.btn_login:
                AnalyticsTracker.INSTANCE.trackEvent(this, this.getScreenName(), ((Button) view).getText().toString());
                // fetchLastLocation is called before attemptLogin, which reads getLocationData for
                // the request.
                this.fetchLastLocation();
                this.attemptLogin();
                return;
            case R.id.tv_first_time_login:
                launcher = new ActivityLauncher(this, FirstTimeLoginActivity.class);
                break;
            case R.id.tv_forgot_pin:
                launcher = new ActivityLauncher(this, ForgotPinActivity.class);
                break;
            case R.id.tv_mnp:
                launcher = new ActivityLauncher(this, AppKeys.Screens.INSTANCE.getMnpScreen());
                break;
            default:
                return;
        }

        launcher.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
        this.setupToolbar(false, false);
        // initViews has to run before autoLogin, because autoLogin reads the fields that initViews
        // fills from the saved session.
        this.initViews();
        CreditService.PlanPurchaseCalls.INSTANCE.init();
        // An error passed in the launching intent is shown through handleError with an empty
        // bundle and error code 0.
        UError error = (UError) this.getIntent().getParcelableExtra(AppKeys.INSTANCE.getErrorKey());
        if (error != null) {
            this.handleError(error, error.getTag(), new Bundle(), 0);
        }

        this.sourceExtra = this.getIntent().getStringExtra(AppKeys.INSTANCE.getSourceKey());
        this.requestLocationPermission();
        // Runs last, after the location permission request, so a saved login is sent as soon as
        // the screen is created.
        this.autoLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the developer menu item is handled here; it opens DeveloperActivity for a result
        // that onActivityResult checks.
        if (item.getItemId() != R.id.menu_button) {
            return super.onOptionsItemSelected(item);
        }

        new ActivityLauncher(this, DeveloperActivity.class).startForResult(AppKeys.RequestCodes.INSTANCE.getDeveloperRequestCode());
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item is hidden every time the menu is prepared, so the developer entry does not show
        // in this screen's menu; the null checks cover a menu that lacks the item.
        this.menuItem = menu.findItem(R.id.menu_button);
        if (this.menuItem != null) {
            this.menuItem.setVisible(false);
        }
        if (this.menuItem != null) {
            this.menuItem.setEnabled(true);
        }
        if (this.menuItem != null) {
            this.menuItem.setTitle(R.string.developer);
        }
        if (this.menuItem != null) {
            this.menuItem.setIcon(android.R.drawable.ic_menu_preferences);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void initViews() {
        View.OnClickListener listener = this;
        ((Button) this.getCachedView(AppIds.ViewIds.btn_back)).setOnClickListener(listener);
        LinearLayout mnpLayout;
        // module_mnp decides whether the MNP row is shown; onActivityResult repeats the same
        // check.
        if (ResponseChecker.INSTANCE.getBoolean(R.bool.module_mnp)) {
            mnpLayout = (LinearLayout) this.getCachedView(AppIds.ViewIds.ll_mnp);
            mnpLayout.setVisibility(View.VISIBLE);
        } else {
            mnpLayout = (LinearLayout) this.getCachedView(AppIds.ViewIds.ll_mnp);
            mnpLayout.setVisibility(View.GONE);
        }

        // Paint flag 8 underlines the link texts
        TextView linkView = (TextView) this.getCachedView(AppIds.ViewIds.tv_mnp);
        linkView.setPaintFlags(8);
        ((TextView) this.getCachedView(AppIds.ViewIds.tv_mnp)).setOnClickListener(listener);
        linkView = (TextView) this.getCachedView(AppIds.ViewIds.tv_first_time_login);
        linkView.setPaintFlags(8);
        ((TextView) this.getCachedView(AppIds.ViewIds.tv_first_time_login)).setOnClickListener(listener);
        linkView = (TextView) this.getCachedView(AppIds.ViewIds.tv_forgot_pin);
        linkView.setPaintFlags(8);
        ((TextView) this.getCachedView(AppIds.ViewIds.tv_forgot_pin)).setOnClickListener(listener);

        // The saved username and PIN are copied into the fields only when non-empty; autoLogin
        // later reads them from these fields.
        if (Session.INSTANCE.getSavedUsername().length() != 0) {
            ((EditText) this.getCachedView(AppIds.ViewIds.et_number)).setText(Session.INSTANCE.getSavedUsername());
        }

        if (Session.INSTANCE.getSavedPassword().length() != 0) {
            ((EditText) this.getCachedView(AppIds.ViewIds.et_pin)).setText(Session.INSTANCE.getSavedPassword());
        }

        ((Button) this.getCachedView(AppIds.ViewIds.btn_login)).setOnClickListener(listener);
    }

    @Override
    public View getCachedView(int id) {
        // findViewById runs only on a cache miss. A null result is stored too, but because get
        // returns null for it, a missing id is searched again on every call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static holder that exposes TAG, which is Class.toString output: the word class followed by
     * the full class name.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return TAG;
        }
    }
}
