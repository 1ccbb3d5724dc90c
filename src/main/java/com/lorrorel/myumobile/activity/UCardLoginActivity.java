/*
 * Asks for the PIN of the U Card whose number the Session holds and sends it for verification; on
 * success it stores the PIN and opens the privileges screen. A reset link first asks for
 * confirmation in a dialog and, on confirm, requests a reset, then reports success in an info
 * dialog. Responses are routed by request tag in onJsonSuccess, and unmatched tags go to the base
 * class with this class's simple name added to the extras. While the verify or login-check request
 * is loading, the next button and the reset link are disabled.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.Session;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.util.ActivityLauncher;
import com.lorrorel.myumobile.util.ApiRequests;

import java.util.HashMap;

import org.json.JSONObject;

public final class UCardLoginActivity
  extends CommonActivity
  implements View.OnClickListener
{
  private static final String logTag = UCardLoginActivity.class.toString();
  /**
   * Set in onCreate from the saved card number; only its emptiness is checked, to decide the
   * redirect.
   */
  private String cardNumber;
  private HashMap viewCache;
  
  private final void verifyPin() {
    // Sends the typed PIN as entered, with no length check, together with the Session card number
    // rather than the cardNumber field.
    EditText et_number = (EditText)getCachedView(AppIds.ViewIds.et_number);String passedPin = et_number.getText().toString();
    PurchaseCoordinator.ScreenTracker.instance.verifyUCardLogin(getApi(), 



      Session.instance.getCardNumber(), passedPin);
  }
  
  private final void showResetDialog()
  {
    String message = getString(com.lorrorel.myumobile.R.string.dialog_question_ucard_reset_password);
    // The title is empty; the reset tag is how onDialogResult recognizes this dialog's confirm.
    DialogHelper.dialogController.show((AppCompatActivity)this, "", message, AppKeys.DialogTags.DialogTagValues.getResetTag(), 
      getString(com.lorrorel.myumobile.R.string.reset), 
      getString(com.lorrorel.myumobile.R.string.cancel));
  }
  

  private final void openPrivileges()
  {
    new ActivityLauncher((Activity)this, UCardPrivilegesActivity.class).launch();
  }
  
  @Override
  public void onJsonSuccess(JSONObject response, String tag, Bundle extras) {
    // Each case compares the hash first and then the full string, so a hash match from another tag
    // still falls through to the base handling below.
    switch (tag.hashCode())
    {
    case 429971496: 
      if (tag.equals("v2/selfcare/loyalty/verifyLogin"))
      {
        
        Session session = Session.instance;
        // The PIN is taken from the request's extras under the UCard PIN key, not from the text
        // field.
        String pin = extras.getString(AppKeys.IntentExtras.getUCardPin());
        session.setPin(pin);
        openPrivileges();
        return;
      }
      break;
    case 2081975491: 
      if (tag.equals("bcard/resetPin"))
      {
        DialogHelper.DialogController dialogController = DialogHelper.dialogController;AppCompatActivity activity = (AppCompatActivity)this;String message = getString(com.lorrorel.myumobile.R.string.dialog_success_reset_ucard_password);
        String title = "";
        dialogController.showInfo(activity, 
          title, message, AppKeys.DialogTags.DialogTagValues.getSuccessTag());
        return;
      }
      break;
    }
    // Null extras go to the base class unchanged; only non-null extras get the class name added.
    if (extras != null) extras.putString(AppKeys.IntentExtras.getClassNameKey(), getClass().getSimpleName());
    super.onJsonSuccess(response, tag, extras);
  }
  
  @Override
  public void onDialogResult(String dialogTag, Bundle extras) {
    // Only the reset dialog's result starts a request; results from other dialogs are left to the
    // base class.
    if (dialogTag.equals(AppKeys.DialogTags.DialogTagValues.getResetTag()))
    {
      PurchaseCoordinator.ScreenTracker.instance.resetPassword(getApi());
    }
    else {
      super.onDialogResult(dialogTag, extras);
    }
  }
  
  @Override
  protected void onAfterLoadingEnd(String tag)
  {
    // Matches the same two tags as onAfterLoadingStart, so controls disabled at start are enabled
    // again. The reset request's tag is not among them.
    if ((tag.equals("v2/selfcare/loyalty/verifyLogin")) || 
      (tag.equals(ApiRequests.LoyaltyRequestTags.getLoginCheckTag())))
    {
      Button btn_next = (Button)getCachedView(AppIds.ViewIds.btn_next);btn_next.setEnabled(true);
      TextView tv_reset = (TextView)getCachedView(AppIds.ViewIds.tv_reset);tv_reset.setEnabled(true); }
  }
  
  @Override
  protected void onAfterLoadingStart(String tag) {
    if ((tag.equals("v2/selfcare/loyalty/verifyLogin")) || 
      (tag.equals(ApiRequests.LoyaltyRequestTags.getLoginCheckTag())))
    {
      Button btn_next = (Button)getCachedView(AppIds.ViewIds.btn_next);btn_next.setEnabled(false);
      TextView tv_reset = (TextView)getCachedView(AppIds.ViewIds.tv_reset);tv_reset.setEnabled(false); }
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
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_next: 
      verifyPin();
      break;
    case R.id.btn_back: 
      onBackPressed();
      break;
    case R.id.tv_reset: 
      showResetDialog();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ucard_login);
    setupToolbar(true, true);
    initViews();
    
    // initViews runs before this check, and the activity is not finished when it redirects.
    this.cardNumber = Session.instance.getSavedCardNumber();
    String saved = this.cardNumber;
    
    // already logged in: go straight to the privileges screen
    if (saved.length() != 0)
    {
      openPrivileges();
    }
  }
  
  @Override
  public String getScreenName()
  {
    return "U Card Login";
  }
  
  @Override
  protected void initViews()
  {
    ((TextView)getCachedView(AppIds.ViewIds.tv_reset)).setOnClickListener((View.OnClickListener)this);
    
    // Shows the Session card number, passed to CommonUtils.formatWithSeparator with a space as the
    // separator and 4 as the last argument.
    TextView tv_number = (TextView)getCachedView(AppIds.ViewIds.tv_number);tv_number.setText((CharSequence)CommonUtils.instance.formatWithSeparator(Session.instance.getCardNumber(), " ", 4));
    
    ((Button)getCachedView(AppIds.ViewIds.btn_next)).setOnClickListener((View.OnClickListener)this);
    ((Button)getCachedView(AppIds.ViewIds.btn_back)).setOnClickListener((View.OnClickListener)this);
  }
  
  /**
   * Holds no members; the private constructor leaves the static field below as the only instance.
   */
  public static final class Companion
  {
    private Companion() {}
  }
  
  public static final Companion companion = new Companion();
}
