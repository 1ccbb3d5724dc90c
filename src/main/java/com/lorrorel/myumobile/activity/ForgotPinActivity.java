/*
 * Resets a forgotten PIN from a phone number in three steps. A tap on the send button logs an
 * analytics event and validates the typed number. A valid number raises a confirmation dialog
 * tagged with the forgot-PIN tag. When that dialog reports back through onDialogResult, the number
 * is normalized and sent through the API. While the forgotPassword request runs, the send button
 * is disabled so a second request cannot start, and a success response shows a confirmation
 * message.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.PhoneValidator;
import com.lorrorel.library.api.ApiClient;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.helper.MessageDialog;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

public final class ForgotPinActivity extends CommonActivity implements View.OnClickListener {

    public static final Companion companion = new Companion(null);
    private static final String TAG = ForgotPinActivity.class.toString();
    private final String title = "Forgot Pin";
    /**
     * Map from view id to the view found for it, created lazily on the first getCachedView call.
     */
    private HashMap viewCache;

    // Validates the entered number and asks the user to confirm the PIN reset
    private final void confirmPinReset() {
        EditText et_number = (EditText) getCachedView(AppIds.ViewIds.et_number);
        // Validation runs on the raw text; normalizing happens only later in requestPin. No
        // request is sent here: it waits until the confirmation dialog comes back with
        // forgotPinTag.
        if (validatePhoneNumber(et_number.getText().toString())) {
            DialogHelper.DialogController dialogController = DialogHelper.controller;
            AppCompatActivity appCompatActivity = (AppCompatActivity) this;
            String string = getString(R.string.dialog_question_forgot_pin);
            dialogController.showConfirmDialog(appCompatActivity, "", string, AppKeys.DialogTags.instance.forgotPinTag(), getString(R.string.reset), getString(
                    R.string.cancel));
        }
    }

    private final void requestPin() {
        CommonUtils utils = CommonUtils.instance;
        EditText et_number = (EditText) getCachedView(AppIds.ViewIds.et_number);
        // The number is read again from the field's current text, not carried over from the
        // validation step. If normalizing leaves an empty string, an empty-field message is shown
        // and no request is made.
        String normalizePhone = utils.normalizePhone(et_number.getText().toString());
        if (normalizePhone.length() == 0) {
            DialogHelper.DialogController dialogController = DialogHelper.controller;
            AppCompatActivity appCompatActivity = (AppCompatActivity) this;
            String string = getString(R.string.dialog_empty_field);
            dialogController.showMessageDialog(appCompatActivity, "", string, AppKeys.DialogTags.instance.emptyFieldTag());
            return;
        }
        ApiClient.ScreenTracker.instance.sendPinRequest(getApi(), normalizePhone);
    }

    private final boolean validatePhoneNumber(String str) {
        // On an invalid number a message dialog is shown, and returning false stops
        // confirmPinReset before any confirmation dialog opens.
        if (!PhoneValidator.instance.isValid(str)) {
            Activity activity = (Activity) this;
            String string = getString(R.string.error_10000107_no_phone_no);
            new MessageDialog(activity, string).show();
            return false;
        }
        return true;
    }

    @Override
    public void onDialogResult(String str, Bundle bundle) {
        // Only the forgot-PIN confirmation triggers the request; every other dialog tag is passed
        // to the base class.
        if (str.equals(AppKeys.DialogTags.instance.forgotPinTag())) {
            requestPin();
        } else {
            super.onDialogResult(str, bundle);
        }
    }

    @Override
    public void onJsonSuccess(JSONObject jSONObject, String str, Bundle bundle) {
        // The hash comparison is only a quick pre-filter; equals on the path decides. Responses
        // for any other path cause no action here.
        if (str.hashCode() == -1813133067 && str.equals("v3/selfcare/authentication/forgotPassword")) {
            DialogHelper.DialogController dialogController = DialogHelper.controller;
            AppCompatActivity appCompatActivity = (AppCompatActivity) this;
            String string = getString(R.string.dialog_sent_pin_success);
            dialogController.showMessageDialog(appCompatActivity, "", string, AppKeys.DialogTags.instance.successTag());
        }
    }

    @Override
    protected void onAfterLoadingEnd(String str) {
        // Paired with onAfterLoadingStart: the send button disabled when this request started is
        // re-enabled once its loading ends, whatever the outcome.
        if (str.hashCode() == -1813133067 && str.equals("v3/selfcare/authentication/forgotPassword")) {
            Button button = (Button) getCachedView(AppIds.ViewIds.btn_send);
            button.setEnabled(true);
        }
    }

    @Override
    protected void onAfterLoadingStart(String str) {
        if (str.hashCode() == -1813133067 && str.equals("v3/selfcare/authentication/forgotPassword")) {
            Button button = (Button) getCachedView(AppIds.ViewIds.btn_send);
            button.setEnabled(false);
        }
    }

    // Looks up a view by id once and caches it
    @Override
    public View getCachedView(int i) {
        // The first call for an id runs findViewById and stores the result, and later calls return
        // the stored view. A null result is stored but read back as a miss, so a missing view is
        // looked up again on every call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button calls onBackPressed; ids other than back and send are ignored.
        if (id != R.id.btn_back) {
            if (id == R.id.btn_send) {
                AnalyticsTracker instance = AnalyticsTracker.instance;
                Activity activity = (Activity) this;
                String screenName = getScreenName();
                Button button = (Button) view;
                String charSequence = button.getText().toString();
                // The event label is the button's displayed text, so it follows the current string
                // resource.
                instance.trackEvent(activity, screenName, charSequence);
                confirmPinReset();
                return;
            }
            return;
        }
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_forgot_pin);
        setupToolbar(true, false);
        initViews();
    }

    @Override
    public String getScreenName() {
        return this.title;
    }

    @Override
    protected void initViews() {
        ((Button) getCachedView(AppIds.ViewIds.btn_back)).setOnClickListener(this);
        ((Button) getCachedView(AppIds.ViewIds.btn_send)).setOnClickListener(this);
    }

    /**
     * Holder with no members; the constructor taking the marker only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
