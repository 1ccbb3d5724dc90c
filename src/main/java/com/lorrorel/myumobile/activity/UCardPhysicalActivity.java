/*
 * Lets the user type or scan a physical U Card number, rejects one shorter than 16 characters, and
 * submits it. When the status-query response arrives, it stores the number in Session and opens
 * registration marked as an existing card. Scanning goes through ZXing's IntentIntegrator, whose
 * result returns through onActivityResult and fills the number field. The submit button is
 * disabled while the status query is loading. Responses for other tags go to the base class with
 * this class's simple name added to the extras.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Logger;
import com.lorrorel.library.Session;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.util.ActivityLauncher;

import java.util.HashMap;

import org.json.JSONObject;

public final class UCardPhysicalActivity
  extends CommonActivity
  implements View.OnClickListener
{
  private static final String logTag = UCardPhysicalActivity.class.toString();
  private HashMap viewCache;
  
  private final void openRegistration()
  {
    
    // The number is read from the field again when the response arrives, so Session gets whatever
    // the field holds at that moment.
    Session session = Session.instance;EditText et_number = (EditText)getCachedView(AppIds.ViewIds.et_number);String str = et_number.getText().toString();session.setCardNumber(str);
    // The flag tells UCardRegistrationActivity that the card already exists.
    new ActivityLauncher((Activity)this, UCardRegistrationActivity.class)
      .putExtra(AppKeys.IntentExtras.getIsExistingCard(), Boolean.valueOf(true))
      .start();
  }
  
  @Override
  public void onJsonSuccess(JSONObject response, String tag, Bundle extras)
  {
    // Hash then equals, as in a string switch, so a hash collision alone cannot trigger
    // registration.
    if ((tag.hashCode() == 510958971) && 
      (tag.equals("ucard/ucardStatusQuery"))) {
      openRegistration();
    } else {
      if (extras != null) extras.putString(AppKeys.IntentExtras.getClassNameKey(), getClass().getSimpleName());
      super.onJsonSuccess(response, tag, extras);
    }
  }
  
  @Override
  protected void onAfterLoadingEnd(String tag)
  {
    if ((tag.hashCode() == 510958971) && 
      (tag.equals("ucard/ucardStatusQuery"))) {
      Button btn_submit = (Button)getCachedView(AppIds.ViewIds.btn_submit);btn_submit.setEnabled(true);
    }
  }
  
  @Override
  protected void onAfterLoadingStart(String tag) {
    if ((tag.hashCode() == 510958971) && 
      (tag.equals("ucard/ucardStatusQuery"))) {
      Button btn_submit = (Button)getCachedView(AppIds.ViewIds.btn_submit);btn_submit.setEnabled(false);
    }
  }
  
  // looks a view up once and keeps it by id
  @Override
  public View getCachedView(int num) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View cached = (View)((HashMap)this.viewCache).get(Integer.valueOf(num));
    View view = cached;
    if (cached == null) {
      view = findViewById(num);
      ((HashMap)this.viewCache).put(Integer.valueOf(num), view);
    }
    return view;
  }
  

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // parseActivityResult returns null when the result is not from the scanner, which sends it to
    // super below.
    com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    // A non-null result is handled here and never passed to super. When getContents() is null, the field
    // keeps its text. Otherwise the scanned value replaces what was typed.
    if (scanResult != null) {
      if (scanResult.getContents() == null) {
        Logger logger = Logger.instance;
        String TAG = logTag;
        logger.debug(TAG, "Scanned cancelled");
      } else {
        Logger logger = Logger.instance;
        String TAG = logTag;
        String msg = "Scanned: " + scanResult.getContents();
        logger.debug(TAG, msg);
        EditText et_number = (EditText)getCachedView(AppIds.ViewIds.et_number);String contents = scanResult.getContents();et_number.setText((CharSequence)contents);
      }
    }
    else super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_submit: 
      EditText et_number = (EditText)getCachedView(AppIds.ViewIds.et_number);String number = et_number.getText().toString();
      // The check counts characters, not digits: "1234" shows the error dialog and sends nothing,
      // while any 16 characters pass.
      if (number.length() < 16) {
        DialogHelper.DialogController dialogController = DialogHelper.dialogController;AppCompatActivity activity = (AppCompatActivity)this;String message = getString(com.lorrorel.myumobile.R.string.error_60000003);
        String title = "";
        dialogController.showInfo(activity, 
          title, message, AppKeys.DialogTags.DialogTagValues.getErrorTag());
      } else {
        PurchaseCoordinator.ScreenTracker.instance.submitPhysicalCard(getApi(), number);
      }
      break;
    case R.id.btn_camera: 
      // Opens the scanner; its answer comes back through onActivityResult.
      new com.google.zxing.integration.android.IntentIntegrator((Activity)this)
        .initiateScan();
      break;
    case R.id.btn_back: 
      onBackPressed();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ucard_physical);
    setupToolbar(true, true);
    initViews();
  }
  
  @Override
  public String getScreenName()
  {
    return "U Card Physical Card";
  }
  
  @Override
  protected void initViews()
  {
    ((ImageButton)getCachedView(AppIds.ViewIds.btn_camera)).setOnClickListener((View.OnClickListener)this);
    ((Button)getCachedView(AppIds.ViewIds.btn_submit)).setOnClickListener((View.OnClickListener)this);
  }
  
  public static final class Companion
  {
    /**
     * Holds no members; the private constructor leaves the static field below as the only
     * instance.
     */
    private Companion() {}
  }
  
  public static final Companion companion = new Companion();
}
