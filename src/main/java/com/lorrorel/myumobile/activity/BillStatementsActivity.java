/*
 * On creation the screen asks for the bill detail through its request client. The reply comes back
 * to onJsonSuccess under the billDetail path, which stores it in the session, builds one
 * BillStatement per entry of its bills array, and hands the same list to the bar chart and the
 * list adapter. An empty list hides the list and shows the no-statements message. Loading feedback
 * comes only from CommonActivity's request count; the hooks here add nothing.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrorel.library.Session;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.BillStatementAdapter;
import com.lorrorel.myumobile.model.BillStatement;
import com.lorrorel.myumobile.view.BarChart;
import com.lorrorel.myumobile.view.LineDividerDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The account's bill statements (the "bills" of the bill detail reply: bill date and amount) as a
 * bar chart and a list, with a message when there are none.
 */
public final class BillStatementsActivity extends CommonActivity {
  private BillStatementAdapter statementAdapter;

  @Override
  public String getScreenName() {
    return "Bill Statements";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_bill_statements);
    this.setupToolbar(true, true);
    this.initViews();
    // Sent after initViews so the adapter exists when the reply arrives on the main thread.
    PurchaseCoordinator.ScreenTracker.getBillDetail(this.getApi());
  }

  @Override
  protected void initViews() {
    this.statementAdapter = new BillStatementAdapter(this);
    RecyclerView list = (RecyclerView) findViewById(R.id.rv_bill_statements);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.addItemDecoration(new LineDividerDecoration(this, R.drawable.line_divider_grey));
    list.setAdapter(this.statementAdapter);
    ((TextView) findViewById(R.id.tv_empty_message)).setText(R.string.text_no_bill_statements);
  }

  @Override
  public void onJsonSuccess(JSONObject response, String tag, Bundle extras) {
    // Replies to any other request go to the base handler.
    if (!tag.equals("v3/selfcare/bnc/billDetail")) {
      super.onJsonSuccess(response, tag, extras);
      return;
    }
    // The whole reply is kept in the session before parsing.
    Session.SessionHolder.saveBillDetail(response);
    ArrayList<BillStatement> statements = new ArrayList<>();
    JSONArray bills = response.optJSONArray("bills");
    // A missing bills array gives an empty list.
    for (int i = 0; bills != null && i < bills.length(); i++) {
      JSONObject bill = bills.optJSONObject(i);
      // The loop position is the statement's first argument. A missing amount becomes 0, and by
      // org.json defaults a missing billDate becomes 0 and a missing pdfId an empty string.
      statements.add(new BillStatement(i, bill.optLong("billDate"), bill.optDouble("amount", 0), bill.optString("pdfId")));
    }
    ((BarChart) findViewById(R.id.bar_chart)).setList(statements);
    this.statementAdapter.setItems(statements);
    // Exactly one of the list and the message is visible.
    findViewById(R.id.rv_bill_statements).setVisibility(statements.isEmpty() ? View.GONE : View.VISIBLE);
    findViewById(R.id.tv_empty_message).setVisibility(statements.isEmpty() ? View.VISIBLE : View.GONE);
  }

  /**
   * Adds nothing beyond the base class's request count.
   */
  @Override
  protected void onAfterLoadingStart(String tag) {
  }

  @Override
  protected void onAfterLoadingEnd(String tag) {
  }
}
