/*
 * Shows one code value as either a QR code or a barcode, chosen from a horizontal row of tabs.
 * onCreate reads the starting tab type and the code value from the launching intent, then
 * initViews builds the tab adapter, selects that starting tab and attaches the adapter to the
 * list. Tab callbacks map the tab's type to showQrCode or showBarCode. Each of these inflates a
 * fresh tab_code layout into the frame and keeps it in codeView for the view lookups that follow.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.TabAdapter;
import com.lorrorel.myumobile.util.TabProvider;
import com.lorrorel.myumobile.model.Tab;

import java.util.HashMap;

public final class BarCodeActivity extends CommonActivity implements TabAdapter.TabListener {
  private static final String TAG = BarCodeActivity.class.toString();
  /**
   * Tab type constants, exposed through qrType, barType and the Companion getters; onCreate's
   * default tab type of 0 has the same value as qrCodeType.
   */
  private static final int qrCodeType = 0;

  private static final int barCodeType = 1;
  
  public static final BarCodeActivity.Companion Companion = new BarCodeActivity.Companion();

  /**
   * Set only in onCreate from the intent and drawn by both show methods; nothing changes it
   * afterwards.
   */
  private String codeValue;
  /**
   * Root of the most recently inflated tab_code layout; each show call replaces it before finding
   * the image and text views inside it.
   */
  private View codeView;
  private int initialTabType;
  private TabAdapter tabAdapter;
  private HashMap<Integer, View> viewCache;
  private final String title = "QR Code Barcode";

  @Override
  public String getScreenName() {
    return this.title;
  }

  @Override
  protected void initViews() {
    this.tabAdapter = new TabAdapter((Activity)this, TabProvider.TabLists.Instance.getCodeTabs(), (TabAdapter.TabListener) this);
    TabAdapter adapter = this.tabAdapter;
    // The starting tab is selected on the adapter before the adapter is attached to the list at
    // the end of this method.
    adapter.selectTab(this.initialTabType);
    RecyclerView tabList = (RecyclerView)this.getCachedView(AppIds.ViewIds.rv_tab);
    // Orientation 0 is horizontal in LinearLayoutManager, and false keeps the items in normal,
    // non-reversed order.
    tabList.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager((Context)this, 0, false)));
    RecyclerView tabListView = (RecyclerView)this.getCachedView(AppIds.ViewIds.rv_tab);
    tabListView.setAdapter((RecyclerView.Adapter) this.tabAdapter);
  }

  @Override
  public void onTabReselected(Tab tab, int position) {
    this.setTitle((CharSequence) tab.getTitle((Activity)this));
    String type = tab.getType();
    if (TextUtils.equals(type, AppKeys.Pages.PageValues.getQrCodePage())) {
      this.showQrCode();
    } else if (TextUtils.equals(type, AppKeys.Pages.PageValues.getBarCodePage())) {
      this.showBarCode();
    } 
  }

  @Override
  public void onTabSelected(Tab tab, int position) {
    this.setTitle((CharSequence) tab.getTitle((Activity)this));
    String type = tab.getType();
    if (TextUtils.equals(type, AppKeys.Pages.PageValues.getQrCodePage())) {
      this.showQrCode();
    } else if (TextUtils.equals(type, AppKeys.Pages.PageValues.getBarCodePage())) {
      this.showBarCode();
    } 
  }

  public final void showBarCode() {
    FrameLayout frameLayout = (FrameLayout)this.getCachedView(AppIds.ViewIds.frame_layout);
    this.codeView = this.inflateLayoutInto(frameLayout, R.layout.tab_code);
    CommonUtils utils = CommonUtils.Instance;
    String code = this.codeValue;

    View codeLayout = this.codeView;

    ImageView codeImage = (ImageView)codeLayout.findViewById(AppIds.ViewIds.iv_code);
    // Drawn at 500 by 300, wider than tall, unlike the 500 by 500 QR image.
    utils.generateBarCode(code, codeImage, 500, 300);
    View textLayout = this.codeView;

    TextView codeText = (TextView)textLayout.findViewById(AppIds.ViewIds.tv_code);
    CommonUtils formatUtils = CommonUtils.Instance;
    String formattedCode = this.codeValue;

    String separator = " ";
    // Show the code split into groups of four characters
    codeText.setText((CharSequence) formatUtils.insertSeparator(formattedCode, separator, 4));
    View visibleLayout = this.codeView;

    TextView visibleCodeText = (TextView)visibleLayout.findViewById(AppIds.ViewIds.tv_code);
    // Set explicitly because showQrCode hides the same view id in the QR variant of this layout.
    visibleCodeText.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onAfterLoadingStart(String tag) {
  }

  @Override
  protected void onAfterLoadingEnd(String tag) {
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

  /**
   * Draws the QR variant: a square 500x500 image with the code text hidden.
   */
  public final void showQrCode() {
    FrameLayout frameLayout = (FrameLayout)this.getCachedView(AppIds.ViewIds.frame_layout);
    this.codeView = this.inflateLayoutInto(frameLayout, R.layout.tab_code);
    CommonUtils utils = CommonUtils.Instance;
    String code = this.codeValue;

    View codeLayout = this.codeView;

    ImageView codeImage = (ImageView)codeLayout.findViewById(AppIds.ViewIds.iv_code);
    utils.generateQrCode(code, codeImage, 500, 500);
    View textLayout = this.codeView;

    TextView codeText = (TextView)textLayout.findViewById(AppIds.ViewIds.tv_code);
    codeText.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_with_tab);
    this.setupToolbar(true, true);
    // A missing tab type extra falls back to 0, and a missing code extra leaves codeValue null;
    // both are read before initViews so the adapter can select the starting tab.
    this.initialTabType = this.getIntent().getIntExtra(AppKeys.IntentExtras.getTabTypeKey(), 0);
    this.codeValue = this.getIntent().getStringExtra(AppKeys.IntentExtras.getCodeKey());
    this.initViews();
  }

  /**
   * Returns the same values as the Companion getters, as static methods.
   */
  public static int qrType() {
    return qrCodeType;
  }

  public static int barType() {
    return barCodeType;
  }

  /**
   * Holds only getters for the two type constants; its private constructor limits it to the single
   * Companion instance declared above.
   */
  public static final class Companion {
    public final int getQrCodeType() {
      return qrCodeType;
    }

    public final int getBarCodeType() {
      return barCodeType;
    }

    private Companion() {
    }
  }
}
