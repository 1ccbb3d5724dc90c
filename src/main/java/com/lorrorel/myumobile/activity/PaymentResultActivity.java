package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.PaymentResponse;

/**
 * The result of a payment that the gateway page accepted: the PaymentResponse the paying screen
 * hands on (amount, order number, bank transaction id) and the payment method it was made with.
 */
public final class PaymentResultActivity extends CommonActivity {

  @Override
  public String getScreenName() {
    return "Payment Result";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_payment_result);
    this.setupToolbar(true, true);
    this.initViews();
  }

  @Override
  protected void initViews() {
    PaymentResponse response = getIntent().getParcelableExtra(AppKeys.IntentExtras.getPaymentResponseKey());
    if (response == null) response = new PaymentResponse();
    // The method is the payment spinner's position plus one (CommonUtils.getPaymentMethod).
    int method = getIntent().getIntExtra(AppKeys.IntentExtras.getPaymentIdKey(), -1);
    String[] methods = getResources().getStringArray(R.array.payment_hint);
    String methodName = method >= 1 && method < methods.length ? methods[method - 1] : "-";
    double amount = response.getAmount() == null || response.getAmount().isEmpty() ? 0 : Double.parseDouble(response.getAmount());
    ((TextView) findViewById(R.id.tv_amount)).setText(CommonUtils.formatCurrency(this, amount));
    ((TextView) findViewById(R.id.tv_order_no)).setText(getString(R.string.order_no_value, response.getOrderNo()));
    ((TextView) findViewById(R.id.tv_transaction_id)).setText(getString(R.string.transaction_id_value, response.getMerchantTranid()));
    ((TextView) findViewById(R.id.tv_method)).setText(getString(R.string.payment_method_value, methodName));
  }

  @Override
  protected void onAfterLoadingStart(String tag) {
  }

  @Override
  protected void onAfterLoadingEnd(String tag) {
  }
}
