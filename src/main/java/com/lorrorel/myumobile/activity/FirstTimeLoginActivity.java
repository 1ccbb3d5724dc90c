/*
 * First time login screen that validates a phone number and sends it to the firstTimeLogin
 * endpoint. The send button logs an analytics click and calls submitNumber, which shows a
 * MessageDialog for an empty or invalid number and otherwise sends the request. The button stays
 * disabled while that request is loading. On success a dialog with the first time login tag
 * appears, and onDialogNavigate closes the activity once that dialog is acted on.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Validator;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.util.MessageDialog;

import java.util.HashMap;

import org.json.JSONObject;

public final class FirstTimeLoginActivity
  extends CommonActivity
  implements View.OnClickListener
{
  public static final FirstTimeLoginActivity.Companion Companion = new FirstTimeLoginActivity.Companion();
  private static final String TAG = FirstTimeLoginActivity.class.toString();
  /**
   * Lazily created by getCachedView; maps view ids to the views findViewById returned for them.
   */
  private HashMap<Integer, View> viewCache;
  private final String title = "First Time Login";
  
  // Validates the entered phone number before sending the first time login request.
  private final void submitNumber()
  {
    EditText numberText = (EditText)getCachedView(AppIds.ViewIds.et_number);
    String number = numberText.getText().toString();
    // Emptiness is checked before format, so a blank field gets the empty field message rather
    // than the phone number error.
    if (number.length() == 0)
    {
      new MessageDialog(this, getString(R.string.dialog_empty_field)).show();
      return;
    }
    if (!Validator.INSTANCE.isValidPhoneNumber(number))
    {
      new MessageDialog(this, getString(R.string.error_10000107_no_phone_no)).show();
      return;
    }
    PurchaseCoordinator.ScreenTracker.INSTANCE.firstTimeLogin(getRequestCallback(), number);
  }
  
  @Override
  public void onJsonSuccess(JSONObject response, String tag, Bundle bundle)
  {
    // The shared handler runs for every response, including firstTimeLogin, before the success
    // dialog is shown.
    super.onJsonSuccess(response, tag, bundle);
    if (tag.equals("v3/selfcare/authentication/firstTimeLogin")) {
      DialogHelper.Companion.showMessage(this, "", getString(R.string.dialog_first_time_success), AppKeys.DialogTags.INSTANCE.getFirstTimeLoginTag());
    }
  }
  
  @Override
  public void onDialogNavigate(String dialogTag, Bundle bundle)
  {
    // Only the success dialog finishes the screen; every other tag goes to the shared handler.
    if (dialogTag.equals(AppKeys.DialogTags.INSTANCE.getFirstTimeLoginTag()))
    {
      finish();
      return;
    }
    super.onDialogNavigate(dialogTag, bundle);
  }
  
  @Override
  protected void onAfterLoadingEnd(String tag)
  {
    if (tag.equals("v3/selfcare/authentication/firstTimeLogin")) {
      ((Button)getCachedView(AppIds.ViewIds.btn_send)).setEnabled(true);
    }
  }
  
  @Override
  protected void onAfterLoadingStart(String tag)
  {
    // Disabling the send button while the request loads prevents a second request from being sent
    // at the same time.
    if (tag.equals("v3/selfcare/authentication/firstTimeLogin")) {
      ((Button)getCachedView(AppIds.ViewIds.btn_send)).setEnabled(false);
    }
  }
  
  @Override
  public View getCachedView(int id)
  {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }
    View view = this.viewCache.get(id);
    if (view == null)
    {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }
  
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.btn_back)
    {
      onBackPressed();
      return;
    }
    if (id != R.id.btn_send) {
      return;
    }
    // The click is logged with the screen name and button label before validation, so it is
    // recorded even when submitNumber rejects the number.
    AnalyticsTracker.INSTANCE.logButtonClick(this, getScreenName(), ((Button)view).getText().toString());
    submitNumber();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_first_time_login);
    setupToolbar(true, false);
    initViews();
  }
  
  @Override
  public String getScreenName()
  {
    return this.title;
  }
  
  @Override
  protected void initViews()
  {
    ((Button)getCachedView(AppIds.ViewIds.btn_back)).setOnClickListener(this);
    ((Button)getCachedView(AppIds.ViewIds.btn_send)).setOnClickListener(this);
  }
  
  /**
   * Empty holder with a private constructor; the static Companion field is its only instance.
   */
  public static final class Companion
  {
    private Companion() {}
  }
}
