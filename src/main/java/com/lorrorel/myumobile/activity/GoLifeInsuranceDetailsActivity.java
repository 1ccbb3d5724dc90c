/*
 * Shows one insurance plan handed over by the list screen and leads the user into buying it.
 * onCreate reads the plan from the intent. initViews fills in the description, links, image and
 * premium, and for prepaid accounts the current balance. Proceed logs the choice and calls
 * trackPurchase, and the insurancePurchaseValidate response then either asks a prepaid user with
 * too little balance to top up or opens the personal-details screen with the plan. A refresh menu
 * button requests new data, and the walletAndCreditBalance response updates the session balance
 * and the balance row.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.ImageLoader;
import com.lorrorel.library.Session;
import com.lorrorel.library.api.ApiClient;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.helper.ActivityLauncher;
import com.lorrorel.myumobile.model.AccountInfo;
import com.lorrorel.myumobile.model.CreditSummary;
import com.lorrorel.myumobile.model.GoLifeItem;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

public final class GoLifeInsuranceDetailsActivity extends CommonActivity implements View.OnClickListener {

    public static final Companion companion = new Companion(null);
    private static final String TAG = GoLifeInsuranceDetailsActivity.class.toString();
    /**
     * Read from the intent in onCreate; initViews, onClick and the validate handler all
     * dereference it, so the screen needs that extra to be present.
     */
    private GoLifeItem item;
    /**
     * Set each time the menu is prepared and kept as the refresh item.
     */
    private MenuItem refreshMenuItem;
    private HashMap viewCache;
    private final String title = "Insurance Plan Details";

    // Shows the prepaid balance only for prepaid accounts
    private final void showPrepaidBalance() {
        // The balance comes from Session, which walletAndCreditBalance responses update, so this
        // must run after updateBalance to show the new value.
        AccountInfo accountInfo = Session.instance.getAccountInfo();
        // Prepaid accounts with a credit summary show the balance row. Everything else hides it.
        if (accountInfo.isPrepaid() && Session.instance.getCreditSummary() != null) {
            RelativeLayout relativeLayout = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_available_credit_prepaid);
            relativeLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) getCachedView(AppIds.ViewIds.tv_prepaid_balance);
            Object[] objArr = new Object[1];
            CreditSummary creditSummary = Session.instance.getCreditSummary();
            objArr[0] = creditSummary.getBalance();
            // The balance is formatted through the rm_space_double string resource as its single
            // argument.
            textView.setText((CharSequence) getString(R.string.rm_space_double, objArr));
            return;
        }
        RelativeLayout relativeLayout2 = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_available_credit_prepaid);
        relativeLayout2.setVisibility(View.GONE);
    }

    @Override
    public void onDialogResult(String str, Bundle bundle) {
        // topUpTag comes from the insufficient-credit dialog raised in onJsonSuccess. On the exit
        // tag the result is set to OK before MainActivity is started with the task cleared.
        if (str.equals(AppKeys.DialogTags.instance.topUpTag())) {
            new ActivityLauncher(this, CreditTopUpActivity.class).launch();
        } else if (!str.equals(AppKeys.DialogTags.instance.exitTag())) {
            super.onDialogResult(str, bundle);
        } else {
            setResult(RESULT_OK);
            new ActivityLauncher(this, MainActivity.class).clearTask().start();
        }
    }

    @Override
    public void onJsonSuccess(JSONObject jSONObject, String str, Bundle bundle) {
        int hashCode = str.hashCode();
        if (hashCode != -1607230993) {
            // The hash checks are quick pre-filters; equals on each path decides the branch, and
            // any other path falls through to the base class.
            if (hashCode == -612931331 && str.equals("v3/selfcare/bnc/walletAndCreditBalance")) {
                Session.instance.updateBalance(jSONObject);
                showPrepaidBalance();
                return;
            }
        } else if (str.equals("v3/selfcare/provisioning/insurancePurchaseValidate")) {
            ActivityLauncher activityLauncher;
            AccountInfo accountInfo = Session.instance.getAccountInfo();
            // Only prepaid accounts with a known credit summary are checked against the premium.
            // For example, a balance of 5.0 against an amount of 10.0 shows the top-up dialog and
            // stops, while 15.0 continues. Prepaid accounts without a summary, and non-prepaid
            // accounts, go straight to personal details.
            if (accountInfo.isPrepaid()) {
                if (Session.instance.getCreditSummary() != null) {
                    CreditSummary creditSummary = Session.instance.getCreditSummary();
                    double balance = creditSummary.getBalance();
                    GoLifeItem goLifeItem = this.item;
                    if (balance < goLifeItem.getAmountValue()) {
                        DialogHelper.DialogController dialogController = DialogHelper.controller;
                        AppCompatActivity appCompatActivity = (AppCompatActivity) this;
                        String string = getString(R.string.alert_insufficient_credit);
                        dialogController.showConfirmDialog(appCompatActivity, "", string, AppKeys.DialogTags.instance.topUpTag(), getString(R.string.top_up), getString(
                                R.string.cancel));
                        return;
                    }
                }
                activityLauncher = new ActivityLauncher(this, GoLifePersonalDetailsActivity.class);
            } else {
                activityLauncher = new ActivityLauncher(this, GoLifePersonalDetailsActivity.class);
            }
            // The same plan is passed on under itemKey with the details request code, so
            // onActivityResult can react when that screen returns.
            activityLauncher.putExtra(AppKeys.instance.itemKey(), (Parcelable) this.item).startForResult(AppKeys.RequestCodes.instance.detailsRequestCode());
            return;
        }
        if (bundle != null) {
            // Responses not handled above are stamped with this class's simple name before the
            // base class sees them.
            bundle.putString(AppKeys.instance.classNameKey(), GoLifeInsuranceDetailsActivity.class.getSimpleName());
        }
        super.onJsonSuccess(jSONObject, str, bundle);
    }

    @Override
    protected void onAfterLoadingEnd(String str) {
    }

    @Override
    protected void onAfterLoadingStart(String str) {
    }

    // Looks up a view by id once and caches it
    @Override
    public View getCachedView(int i) {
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
    protected void onActivityResult(int i, int i2, Intent intent) {
        // A result code of 0 (Activity.RESULT_CANCELED) from the personal-details request closes
        // this screen as well; any other result leaves it open.
        if (i == AppKeys.RequestCodes.instance.detailsRequestCode() && i2 == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_proceed) {
            // The two links open the plan's disclosure and notice URLs; taps on any other view
            // apart from proceed do nothing.
            if (id == R.id.tv_download_link) {
                CommonUtils.instance.openUrl(this, this.item.getDisclosureUrl());
            } else if (id != R.id.tv_notice_link) {
                return;
            } else {
                CommonUtils.instance.openUrl(this, this.item.getNoticeUrl());
            }
        } else {
            // Proceed logs the plan's display name, then calls trackPurchase with the plan.
            AnalyticsTracker.instance.trackEventWithValue(this, getScreenName(), "Proceed Insurance Details", this.item.getDisplayName());
            ApiClient.ScreenTracker.instance.trackPurchase(getApi(), this.item);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_golife_insurance_details);
        setupToolbar(true, true);
        this.item = (GoLifeItem) getIntent().getParcelableExtra(AppKeys.instance.itemKey());
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the refresh item is handled here. It logs its title, calls refresh and returns true
        // to mark the selection consumed.
        if (menuItem.getItemId() != R.id.menu_button) {
            return super.onOptionsItemSelected(menuItem);
        }
        AnalyticsTracker.instance.trackEvent(this, getScreenName(), menuItem.getTitle().toString());
        ApiClient.ScreenTracker.instance.refresh(getApi());
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu must contain menu_button, or findItem returns null and the calls below fail.
        // Every prepare pass makes it a visible, enabled refresh button with its icon.
        this.refreshMenuItem = menu.findItem(R.id.menu_button);
        MenuItem menuItem = this.refreshMenuItem;
        menuItem.setVisible(true);
        MenuItem menuItem2 = this.refreshMenuItem;
        menuItem2.setEnabled(true);
        MenuItem menuItem3 = this.refreshMenuItem;
        menuItem3.setTitle(R.string.refresh);
        MenuItem menuItem4 = this.refreshMenuItem;
        menuItem4.setIcon(R.drawable.ic_refresh);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public String getScreenName() {
        return this.title;
    }

    @Override
    protected void initViews() {
        CommonUtils utils = CommonUtils.instance;
        Activity activity = this;
        LinearLayout linearLayout = (LinearLayout) getCachedView(AppIds.ViewIds.ll_insuranceplan_detail);
        // populateDetails expands the plan description into the detail layout.
        utils.populateDetails(activity, linearLayout, this.item.getDescription());
        TextView textView = (TextView) getCachedView(AppIds.ViewIds.tv_download_link);
        CommonUtils utils2 = CommonUtils.instance;
        String string = getString(R.string.download_product_disclosure_sheet);
        // The link texts are HTML string resources rendered through formatHtml, and each text view
        // is also the click target for its link.
        textView.setText((CharSequence) utils2.formatHtml(string));
        ((TextView) getCachedView(AppIds.ViewIds.tv_download_link)).setOnClickListener(this);
        TextView textView2 = (TextView) getCachedView(AppIds.ViewIds.tv_notice_link);
        CommonUtils utils3 = CommonUtils.instance;
        String string2 = getString(R.string.download_product_notice_sheet);
        textView2.setText((CharSequence) utils3.formatHtml(string2));
        ((TextView) getCachedView(AppIds.ViewIds.tv_notice_link)).setOnClickListener(this);
        ((Button) getCachedView(AppIds.ViewIds.btn_proceed)).setOnClickListener(this);
        // The plan image is loaded from its URL into iv_icon.
        ImageLoader.instance.load(activity, this.item.getImageUrl()).options().into((ImageView) getCachedView(
                AppIds.ViewIds.iv_icon));
        TextView textView3 = (TextView) getCachedView(AppIds.ViewIds.tv_premium_amount);
        textView3.setText((CharSequence) this.item.getAmount());
        // The balance row is decided last, after the other views are filled.
        showPrepaidBalance();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
