/*
 * Shows the current plan and a spinner of plans from R.array.switch_plans, asks for confirmation,
 * then sends the switch request. TAG serves as both the confirmation dialog's tag and the request
 * tag, so onDialogResult, onJsonSuccess and the loading hooks each recognise their own events by
 * comparing against it. Other tags go to CommonActivity. A success dialog follows the server's
 * reply, and navigating from it closes the screen.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.Session;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.R;

import org.json.JSONObject;

/**
 * Moves the line to another rate plan of the list; the account information the server sends back
 * replaces the session's, so the settings screen shows the new plan.
 */
public final class SwitchPlanActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Shared by the confirm dialog and the request, so one comparison identifies both.
     */
    private static final String TAG = "v3/selfcare/provisioning/switchPlan";

    @Override
    public String getScreenName() {
        return "Switch Plan";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_plan);
        setupToolbar(true, true);
        initViews();
    }

    @Override
    protected void initViews() {
        // Null account info or a null plan falls back to "", so formatPlanName is never given
        // null.
        String ratePlan = Session.getAccountInfo() != null ? Session.getAccountInfo().getRatePlan() : "";
        ((TextView) findViewById(R.id.tv_plan)).setText(CommonUtils.formatPlanName(ratePlan == null ? "" : ratePlan));
        // Plan names come straight from the resource array; the selected name is what gets sent.
        ArrayAdapter<CharSequence> plans = ArrayAdapter.createFromResource(this, R.array.switch_plans, android.R.layout.simple_spinner_item);
        plans.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) findViewById(R.id.spinner_plan)).setAdapter(plans);
        findViewById(R.id.btn_switch).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String plan = ((Spinner) findViewById(R.id.spinner_plan)).getSelectedItem().toString();
        // Only asks; nothing is sent until the dialog reports back with TAG.
        DialogHelper.showConfirm(this, "", getString(R.string.dialog_question_switch_plan, plan), TAG, getString(R.string.switch_plan), getString(R.string.cancel));
    }

    @Override
    public void onDialogResult(String tag, Bundle bundle) {
        if (TAG.equals(tag)) {
            // Reads the spinner again at confirmation time, so the plan sent is the one selected
            // when the user confirms.
            PurchaseCoordinator.ScreenTracker.requestSwitchPlan(getApi(), ((Spinner) findViewById(R.id.spinner_plan)).getSelectedItem().toString());
        } else {
            super.onDialogResult(tag, bundle);
        }
    }

    @Override
    public void onJsonSuccess(JSONObject response, String tag, Bundle bundle) {
        if (!TAG.equals(tag)) {
            super.onJsonSuccess(response, tag, bundle);
            return;
        }
        // The response replaces the session's account information, so later screens reading
        // Session see the new plan.
        Session.saveAccountInformation(response);
        DialogHelper.showAlert((AppCompatActivity) this, "", getString(R.string.dialog_plan_switched), AppKeys.DialogTags.successTag());
    }

    @Override
    public void onDialogNavigate(String tag, Bundle bundle) {
        // Closes only when the success dialog is dismissed.
        if (AppKeys.DialogTags.successTag().equals(tag)) finish();
        else super.onDialogNavigate(tag, bundle);
    }

    @Override
    protected void onAfterLoadingStart(String tag) {
        // Blocks repeat switch requests while one is loading.
        if (TAG.equals(tag)) findViewById(R.id.btn_switch).setEnabled(false);
    }

    @Override
    protected void onAfterLoadingEnd(String tag) {
        if (TAG.equals(tag)) findViewById(R.id.btn_switch).setEnabled(true);
    }
}
