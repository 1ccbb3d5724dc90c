/*
 * Shows the user's bill payment history as a bar chart and a list, reusing the bill statements
 * layout and adapter. onCreate sets up the list and its empty-state text, then requests the
 * history. The reply is parsed into billPayments, which both the chart and the adapter receive,
 * and updateEmptyState then shows either the list or the empty message. Other replies go to the
 * parent handler with this screen's name added to extras.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.BillStatementAdapter;
import com.lorrorel.myumobile.util.ResponseParser;
import com.lorrorel.myumobile.model.BillPayment;
import com.lorrorel.myumobile.view.BarChart;
import com.lorrorel.myumobile.view.LineDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class BillPaymentHistoryActivity extends CommonActivity {
  private static final String TAG = BillPaymentHistoryActivity.class.toString();
  public static final BillPaymentHistoryActivity.Companion Companion = new BillPaymentHistoryActivity.Companion();
  /**
   * Starts empty, and each history reply replaces it rather than adding to it.
   */
  private ArrayList<BillPayment> billPayments = new ArrayList<>();
  private BillStatementAdapter historyAdapter;
  private HashMap<Integer, View> viewCache;
  private final String title = "Payment History";

  @Override
  public String getScreenName() {
    return this.title;
  }

  @Override
  protected void initViews() {
    this.historyAdapter = new BillStatementAdapter((Activity)this);
    RecyclerView historyList = (RecyclerView)this.getCachedView(AppIds.ViewIds.rv_bill_statements);
    Context context = (Context)this;
    historyList.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(context)));
    ((RecyclerView)this.getCachedView(AppIds.ViewIds.rv_bill_statements)).addItemDecoration((RecyclerView.ItemDecoration)(new LineDividerDecoration(context, R.drawable.line_divider_grey)));
    historyList = (RecyclerView)this.getCachedView(AppIds.ViewIds.rv_bill_statements);
    historyList.setAdapter((RecyclerView.Adapter)this.historyAdapter);
    TextView emptyMessage = (TextView)this.getCachedView(AppIds.ViewIds.tv_empty_message);
    String message = this.getString(R.string.text_no_bill_payment_history);
    // The message text is set up front; updateEmptyState only toggles whether it is visible.
    emptyMessage.setText((CharSequence)message);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_bill_statements);
    this.setupToolbar(true, true);
    this.initViews();
    PurchaseCoordinator.ScreenTracker.Instance.getBillPaymentHistory(this.getApi());
  }

  @Override
  public void onJsonSuccess(JSONObject response, String tag, Bundle extras) {
    // Only the exact history tag is handled here; the hash check is confirmed by equals.
    if (tag.hashCode() == 1990988141 && tag.equals("v3/selfcare/bnc/billPaymentHistory")) {
      this.billPayments = ResponseParser.Instance.parseBillPaymentHistory(response);
      ((BarChart)this.getCachedView(AppIds.ViewIds.bar_chart)).setList(this.billPayments);
      BillStatementAdapter adapter = this.historyAdapter;

      adapter.setItems(this.billPayments);
      this.updateEmptyState(this.billPayments);
    } else {
      if(extras != null) {
        extras.putString(AppKeys.IntentExtras.getSourceScreenKey(), this.getClass().getSimpleName());
      }

      super.onJsonSuccess(response, tag, extras);
    }
  }

  @Override
  protected void onAfterLoadingStart(String tag) {
  }

  @Override
  protected void onAfterLoadingEnd(String tag) {
  }

  /**
   * An empty list hides the list view and shows the message, and any other list does the reverse,
   * so exactly one of the two is visible after each reply.
   */
  public final void updateEmptyState(ArrayList<BillPayment> list) {
    if(list.isEmpty()) {
      RecyclerView historyList = (RecyclerView)this.getCachedView(AppIds.ViewIds.rv_bill_statements);
      historyList.setVisibility(View.GONE);
      TextView emptyMessage = (TextView)this.getCachedView(AppIds.ViewIds.tv_empty_message);
      emptyMessage.setVisibility(View.VISIBLE);
    } else {
      RecyclerView historyList = (RecyclerView)this.getCachedView(AppIds.ViewIds.rv_bill_statements);
      historyList.setVisibility(View.VISIBLE);
      TextView emptyMessage = (TextView)this.getCachedView(AppIds.ViewIds.tv_empty_message);
      emptyMessage.setVisibility(View.GONE);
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

  public static final class Companion {
    private Companion() {
    }
  }
}
