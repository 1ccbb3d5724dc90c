/*
 * Validates the form, sends the change request and, on success, updates the saved login before
 * closing behind a confirmation dialog. onClick stores the new PIN in newPin, and onJsonSuccess
 * reuses it because the server callback carries no PIN. Callbacks whose tag is not TAG are passed
 * to CommonActivity unchanged. The submit button stays disabled from loading start to loading end
 * of this request.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Session;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.R;

import org.json.JSONObject;

/**
 * Changes the login PIN: the current PIN, then the new six-digit PIN twice. A saved login keeps
 * working with the new PIN.
 */
public final class ChangePinActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Request tag: the success and loading callbacks act only when the tag they get equals this
     * string.
     */
    private static final String TAG = "v3/selfcare/authentication/changePin";
    /**
     * Set on every submit tap, even one that fails validation, so it holds the PIN of the latest
     * attempt when the success callback runs.
     */
    private String newPin = "";

    @Override
    public String getScreenName() {
        return "Change PIN";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        setupToolbar(true, true);
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        String pin = text(R.id.et_pin);
        newPin = text(R.id.et_new_pin);
        // Checks run in order and the first failure wins. Empty "" and "123456" gives empty
        // fields; "1234" and "12345" gives the format error; "1234", "123456" and confirm "123457"
        // gives a mismatch. All fields are trimmed, and only the new PIN's format is checked.
        int error = pin.isEmpty() || newPin.isEmpty() ? R.string.dialog_empty_fields
                : !newPin.matches("[0-9]{6}") ? R.string.error_pin_format
                : !newPin.equals(text(R.id.et_confirm_pin)) ? R.string.error_pin_mismatch : 0;
        if (error != 0) {
            DialogHelper.showAlert(this, "", getString(error), AppKeys.DialogTags.validationTag());
            return;
        }
        // Only reached with error 0; the result comes back through onJsonSuccess or the inherited
        // failure handling.
        PurchaseCoordinator.ScreenTracker.requestChangePin(getApi(), pin, newPin);
    }

    @Override
    public void onJsonSuccess(JSONObject response, String tag, Bundle bundle) {
        if (!TAG.equals(tag)) {
            super.onJsonSuccess(response, tag, bundle);
            return;
        }
        // Rewrites credentials only when a password is already saved, keeping the username, so the
        // stored login matches the new PIN.
        if (!Session.getSavedPassword().isEmpty()) Session.saveCredentials(Session.getSavedUsername(), newPin);
        DialogHelper.showAlert((AppCompatActivity) this, "", getString(R.string.dialog_pin_changed), AppKeys.DialogTags.successTag());
    }

    @Override
    public void onDialogNavigate(String tag, Bundle bundle) {
        // Finishes only after the success dialog; other dialogs keep the inherited handling.
        if (AppKeys.DialogTags.successTag().equals(tag)) finish();
        else super.onDialogNavigate(tag, bundle);
    }

    @Override
    protected void onAfterLoadingStart(String tag) {
        // Disabled so a second tap can't send another change request while this one runs.
        if (TAG.equals(tag)) findViewById(R.id.btn_submit).setEnabled(false);
    }

    @Override
    protected void onAfterLoadingEnd(String tag) {
        if (TAG.equals(tag)) findViewById(R.id.btn_submit).setEnabled(true);
    }
}
