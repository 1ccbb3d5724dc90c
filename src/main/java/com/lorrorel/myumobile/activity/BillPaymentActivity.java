/*
 * Runs the bill payment screen: it shows the saved bill summary, opens info dialogs and related
 * screens, and starts a payment. onCreate draws whatever summary the session already holds and
 * then requests the bill detail; the reply is saved to the session and the summary is drawn again.
 * A tap on Pay checks the payment choice, the amount and the delay since the last attempt before
 * it sends an add-order request, whose reply opens PaymentActivity for a result. That result is
 * passed on to PaymentResultActivity through startAndFinish, and the Pay button stays disabled
 * while the add-order request is loading.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.Logger;
import com.lorrorel.library.Session;
import com.lorrorel.library.SessionInfo;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.util.ActivityLauncher;
import com.lorrorel.myumobile.util.ResponseParser;
import com.lorrorel.myumobile.model.AccountInfo;
import com.lorrorel.myumobile.model.BillSummary;
import com.lorrorel.myumobile.model.PaymentResponse;
import com.lorrorel.myumobile.view.HintSpinner;

import java.util.HashMap;

import org.json.JSONObject;

public final class BillPaymentActivity extends CommonActivity implements View.OnClickListener {
  private static final String TAG = BillPaymentActivity.class.toString();
  public static final BillPaymentActivity.Companion Companion = new BillPaymentActivity.Companion();
  private String remark = "";
  /**
   * Starts at -1 and is set from each payment result; -1 is also the value used when the result
   * carries no id.
   */
  private int paymentId = -1;
  /**
   * Time of the last accepted Pay tap in milliseconds; it starts at 0 and is set just before each
   * add-order request.
   */
  private long lastPaymentTime;
  private HashMap<Integer, View> viewCache;
  private final String title = "Bill Payment";


  /**
   * Does nothing while the session has no bill summary, so the call from initViews can leave the
   * fields empty until the bill detail reply arrives and calls this again. The summary is read
   * from the session again for each field.
   */
  private final void showBillSummary() {
    if(Session.SessionHolder.getBillSummary() != null) {
      TextView totalAmountDue = (TextView)this.getCachedView(AppIds.ViewIds.tv_total_amount_due);
      CommonUtils utils = CommonUtils.Instance;
      Context context = (Context)this;
      BillSummary summary = Session.SessionHolder.getBillSummary();

      totalAmountDue.setText((CharSequence) utils.formatCurrency(context, summary.getCurrBilledAmount()));
      TextView paymentDueDate = (TextView)this.getCachedView(AppIds.ViewIds.tv_payment_due_date);
      Object[] dueDateArgs = new Object[1];
      summary = Session.SessionHolder.getBillSummary();

      dueDateArgs[0] = summary.formatDueDate();
      String text = this.getString(R.string.due_value, dueDateArgs);
      paymentDueDate.setText((CharSequence)text);
      TextView unbilledAmount = (TextView)this.getCachedView(AppIds.ViewIds.tv_unbilled_amount);
      Object[] unbilledArgs = new Object[1];
      summary = Session.SessionHolder.getBillSummary();

      unbilledArgs[0] = summary.getUnbilledAmount();
      text = this.getString(R.string.rm_double, unbilledArgs);
      unbilledAmount.setText((CharSequence) text);
      TextView creditLimit = (TextView) this.getCachedView(AppIds.ViewIds.tv_credit_limit);
      Object[] creditLimitArgs = new Object[1];
      summary = Session.SessionHolder.getBillSummary();

      creditLimitArgs[0] = summary.getCsCreditLimit();
      text = this.getString(R.string.rm_double, creditLimitArgs);
      creditLimit.setText((CharSequence)text);
      EditText amountField = (EditText) this.getCachedView(AppIds.ViewIds.et_amount);
      Object[] amountArgs = new Object[1];
      summary = Session.SessionHolder.getBillSummary();

      amountArgs[0] = summary.getCurrBilledAmount();
      // The amount field is prefilled with the current billed amount in the two_decimal format, so
      // the full bill is paid unless the user edits it.
      String amountText = this.getString(R.string.two_decimal, amountArgs);
      amountField.setText((CharSequence)amountText);
    }

  }

  @Override
  public void onClick(View view) {
    ActivityLauncher launcher;
    DialogHelper.DialogController dialogs;
    AppCompatActivity activity;
    String message;
    switch(view.getId()) {
      case R.id.iv_info_account_number:
        // Each info icon logs an Info event labelled with its field, then shows a message dialog
        // with an empty title and the matching explanation text.
        AnalyticsTracker.Instance.trackEvent((Activity)this, this.getScreenName(), "Info", "Billing Account Number");
        dialogs = DialogHelper.controller;
        activity = (AppCompatActivity)this;
        message = this.getString(R.string.dialog_info_account_number);
        dialogs.showMessage(activity, "", message, AppKeys.DialogTags.DialogTagValues.getInfo());
        return;
      case R.id.iv_info_total_amount_due:
        AnalyticsTracker.Instance.trackEvent((Activity)this, this.getScreenName(), "Info", "Total Amount Due");
        dialogs = DialogHelper.controller;
        activity = (AppCompatActivity)this;
        message = this.getString(R.string.dialog_info_total_amount_due);
        dialogs.showMessage(activity, "", message, AppKeys.DialogTags.DialogTagValues.getInfo());
        return;
      case R.id.iv_info_total_amount_to_pay:
        AnalyticsTracker.Instance.trackEvent((Activity)this, this.getScreenName(), "Info", "Total Amount To Pay");
        dialogs = DialogHelper.controller;
        activity = (AppCompatActivity)this;
        message = this.getString(R.string.dialog_info_total_amount_to_pay);
        dialogs.showMessage(activity, "", message, AppKeys.DialogTags.DialogTagValues.getInfo());
        return;
      case R.id.iv_info_unbilled_amount:
        AnalyticsTracker.Instance.trackEvent((Activity)this, this.getScreenName(), "Info", "Unbilled Amount");
        dialogs = DialogHelper.controller;
        activity = (AppCompatActivity)this;
        message = this.getString(R.string.dialog_info_unbilled_amount);
        dialogs.showMessage(activity, "", message, AppKeys.DialogTags.DialogTagValues.getInfo());
        return;
      case R.id.rl_bill_statements:
        // Statements and payment history open their own screens; tv_click_here instead passes a
        // page value to the launcher.
        launcher = new ActivityLauncher((Activity)this, BillStatementsActivity.class);
        launcher.start();
        return;
      case R.id.rl_payment_history:
        launcher = new ActivityLauncher((Activity)this, BillPaymentHistoryActivity.class);
        launcher.start();
        return;
      case R.id.tv_click_here:
        launcher = new ActivityLauncher((Activity)this, AppKeys.Pages.PageValues.getClickHerePage());
        launcher.start();
        return;
      case R.id.btn_pay:
        AnalyticsTracker tracker = AnalyticsTracker.Instance;
        Activity thisActivity = (Activity)this;
        // The tracked label is the Pay button's current text.
        tracker.trackButton(thisActivity, this.getScreenName(), ((Button)view).getText().toString());
        CommonUtils utils = CommonUtils.Instance;
        HintSpinner paymentSpinner = (HintSpinner)this.getCachedView(AppIds.ViewIds.spinner_payment);
        // The payment method comes from mapping the spinner's selected position through
        // getPaymentMethod.
        int method = utils.getPaymentMethod(paymentSpinner.getSelectedItemPosition());
        EditText amountField = (EditText)this.getCachedView(AppIds.ViewIds.et_amount);
        String amountText = amountField.getText().toString();
        // An empty field counts as 0 and fails the amount check. Non-numeric text also
        // counts as 0.
        double amount = 0.0;
        if (amountText.length() > 0) {
          try {
            // For example, "12.50" parses to 12.5 and passes the amount check, while "-5" parses
            // to -5.0 and gets the more-than-zero error.
            Double parsedAmount = Double.valueOf(amountText);
            amount = parsedAmount;
          } catch (NumberFormatException e) {
            amount = 0.0;
          }
        }

        paymentSpinner = (HintSpinner)this.getCachedView(AppIds.ViewIds.spinner_payment);
        // Checks run in this order: spinner position 2 gets the payment type error before the
        // amount is looked at, then a zero or negative amount is rejected, and only then is the
        // delay since the last payment checked.
        if(paymentSpinner.getSelectedItemPosition() == 2) {
          dialogs = DialogHelper.controller;
          activity = (AppCompatActivity) this;
          message = this.getString(R.string.dialog_payment_type_error);
          dialogs.showMessage(activity, "", message, AppKeys.DialogTags.DialogTagValues.getError());
        } else if (amount <= 0) {
          dialogs = DialogHelper.controller;
          activity = (AppCompatActivity) this;
          message = this.getString(R.string.dialog_amount_more_than_zero_error);
          dialogs.showMessage(activity, "", message, AppKeys.DialogTags.DialogTagValues.getError());
        } else if (CommonUtils.Instance.getElapsedTime(this.lastPaymentTime) > SessionInfo.Instance.getPayButtonDelay()) {
          // Only allow a new payment once the delay since the last one has passed
          this.lastPaymentTime = System.currentTimeMillis();
          // The time is stamped before the order is sent, so a second tap within the delay gets
          // the pay-disabled dialog instead. Type 1 and email "-" are fixed values here.
          // The order for the amount comes first; its reply opens the payment screen.
          PurchaseCoordinator.ScreenTracker.addOrder(this.getApi(), 1, CommonUtils.Instance.formatAmount(amount), "-", method);
        } else {
          // A tap within the delay only shows the pay-disabled dialog and leaves lastPaymentTime
          // unchanged, so the delay keeps counting from the last accepted tap.
          dialogs = DialogHelper.controller;
          activity = (AppCompatActivity) this;
          message = this.getString(R.string.dialog_pay_button_disabled);
          dialogs.showMessage(activity, "", message, AppKeys.DialogTags.DialogTagValues.getPayDisabled());
          return;
        }
        return;
      default:
        return;
    }
  }

  @Override
  public void onJsonSuccess(JSONObject response, String tag, Bundle extras) {
    switch(tag.hashCode()) {
      // The hash comparison only narrows the choice; the equals check confirms the exact tag,
      // since different strings can share a hash.
      case -1048523840:
        if(tag.equals("v2/paybill/addOrder")) {
          Bundle orderResult = ResponseParser.Instance.parseAddOrder(response);
          // A status of 0 in the parsed reply counts as failure and goes to the shared error
          // handling, and no payment screen is opened.
          if(orderResult.getInt(AppKeys.IntentExtras.getStatusKey()) == 0) {
            Logger.Instance.error("API.addOrder", "Failed");
            this.handleJsonError(response, tag, extras, 0);
          } else {
            // Forwards type, amount, email and method from extras, each as null when extras is
            // null, plus the order value from the parsed reply, then waits for a result under the
            // payment request code.
            ActivityLauncher launcher = new ActivityLauncher((Activity)this, PaymentActivity.class);
            Object value;
            if(extras != null) {
              int type = extras.getInt(AppKeys.IntentExtras.getTypeKey());
              value = (Integer)Integer.valueOf(type);
            } else {
              value = null;
            }

            launcher = launcher.putExtra(AppKeys.IntentExtras.getTypeKey(), value);
            String text;
            if(extras != null) {
              text = extras.getString(AppKeys.IntentExtras.getAmountKey());
            } else {
              text = null;
            }

            launcher = launcher.putExtra(AppKeys.IntentExtras.getAmountKey(), (Object)text);
            if(extras != null) {
              text = extras.getString(AppKeys.IntentExtras.getEmailKey());
            } else {
              text = null;
            }

            launcher = launcher.putExtra(AppKeys.IntentExtras.getEmailKey(), (Object)text);
            if(extras != null) {
              value = Integer.valueOf(extras.getInt(AppKeys.IntentExtras.getMethodKey()));
            } else {
              value = null;
            }

            launcher.putExtra(AppKeys.IntentExtras.getMethodKey(), value).putExtra(AppKeys.IntentExtras.getOrderKey(), orderResult.getString(AppKeys.IntentExtras.getOrderKey())).startForResult(AppKeys.RequestCodes.RequestCodeValues.getPaymentRequestCode());
          }
          return;
        }
        break;
      case 415777040:
        if(tag.equals("v3/selfcare/bnc/billDetail")) {
          // Must be saved first, because showBillSummary reads the bill summary back from the
          // session.
          Session.SessionHolder.saveBillDetail(response);
          this.showBillSummary();
          return;
        }
    }

    // Stamps this class's simple name into extras under the source screen key before the parent
    // handles the reply; with null extras nothing is added.
    if(extras != null) {
      extras.putString(AppKeys.IntentExtras.getSourceScreenKey(), this.getClass().getSimpleName());
    }
    super.onJsonSuccess(response, tag, extras);
  }

  @Override
  protected void onAfterLoadingStart(String tag) {
    // Disabling Pay for the length of the add-order request, and enabling it again in
    // onAfterLoadingEnd, keeps a second order from being sent while one is loading.
    if(tag.hashCode() == -1048523840 && tag.equals("v2/paybill/addOrder")) {
      Button payButton = (Button)this.getCachedView(AppIds.ViewIds.btn_pay);
      payButton.setEnabled(false);
    }

  }

  @Override
  protected void onAfterLoadingEnd(String tag) {
    if (tag.hashCode() == -1048523840 && tag.equals("v2/paybill/addOrder")) {
      Button payButton = (Button)this.getCachedView(AppIds.ViewIds.btn_pay);
      payButton.setEnabled(true);
    }

  }

  @Override
  public View getCachedView(int id) {
    if(this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }

    View view = this.viewCache.get(id);
    if(view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(data != null) {
      PaymentResponse paymentResponse = (PaymentResponse)data.getParcelableExtra(AppKeys.IntentExtras.getPaymentResponseKey());
      this.paymentId = data.getIntExtra(AppKeys.IntentExtras.getPaymentIdKey(), -1);
      ((ActivityLauncher)(new ActivityLauncher((Activity)this, PaymentResultActivity.class)).putParcelable(AppKeys.IntentExtras.getPaymentResponseKey(), (Parcelable)paymentResponse).putExtra(AppKeys.IntentExtras.getPaymentIdKey(), (Object)Integer.valueOf(this.paymentId))).startAndFinish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_bill_payment);
    this.setupToolbar(true, true);
    this.initViews();
    // The request is sent after initViews, so any summary already in the session shows first and
    // is drawn again when the reply arrives.
    PurchaseCoordinator.ScreenTracker.Instance.getBillDetail(this.getApi());
  }

  @Override
  public String getScreenName() {
    return this.title;
  }

  @Override
  protected void initViews() {
    ((HintSpinner)this.getCachedView(AppIds.ViewIds.spinner_payment)).setHintArray(R.array.payment_hint);
    RelativeLayout billStatements = (RelativeLayout)this.getCachedView(AppIds.ViewIds.rl_bill_statements);
    View.OnClickListener listener = (View.OnClickListener)this;
    billStatements.setOnClickListener(listener);
    RelativeLayout paymentHistory = (RelativeLayout)this.getCachedView(AppIds.ViewIds.rl_payment_history);

    paymentHistory.setOnClickListener(listener);
    TextView accountNumber = (TextView)this.getCachedView(AppIds.ViewIds.tv_account_number);
    Object[] accountArgs = new Object[1];
    // The account number and the phone number come from the session, not from the bill detail
    // request.
    AccountInfo accountInfo = Session.SessionHolder.getAccountInfo();

    accountArgs[0] = accountInfo.getBillAccountNumber();
    String accountText = this.getString(R.string.billing_account_number_value, accountArgs);
    accountNumber.setText((CharSequence)accountText);
    TextView number = (TextView)this.getCachedView(AppIds.ViewIds.tv_number);
    number.setText((CharSequence) Session.SessionHolder.getNumber());
    ((TextView)this.getCachedView(AppIds.ViewIds.tv_click_here)).setOnClickListener(listener);
    ((Button)this.getCachedView(AppIds.ViewIds.btn_pay)).setOnClickListener(listener);
    this.showBillSummary();
  }

  /**
   * Has no members; it exists only as the public Companion instance.
   */
  public static final class Companion {
    private Companion() {
    }
  }
}
