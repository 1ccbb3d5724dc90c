/*
 * Feedback form that sends an email address and feedback text to the customerFeedback endpoint and
 * also offers a call link. A submit click runs isInputValid, which shows a dialog and stops on bad
 * input; submitFeedback then sends the request with the activity's request callback. While that
 * request runs, onAfterLoadingStart and onAfterLoadingEnd disable and re-enable the form. The JSON
 * callbacks clear the fields on success or show a failure dialog, and both result dialogs carry
 * the enquiry feedback tag, so onDialogNavigate leaves the screen after either one. Responses with
 * other tags go to the CommonActivity handling.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.Validator;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;

import java.util.HashMap;

import org.json.JSONObject;

public final class EnquiryFeedbackActivity
  extends CommonActivity
  implements View.OnClickListener
{
  private static final String TAG = "EnquiryFeedbackActivity";
  public static final EnquiryFeedbackActivity.Companion Companion = new EnquiryFeedbackActivity.Companion();
  /**
   * Lazily created by getCachedView; maps view ids to the views findViewById returned for them.
   */
  private HashMap<Integer, View> viewCache;
  private final String title = "Enquiry Feedback";
  
  // Shows an error dialog and returns false when the email or the feedback is not acceptable.
  private final boolean isInputValid()
  {
    EditText emailText = (EditText)getCachedView(AppIds.ViewIds.et_email);
    String email = emailText.getText().toString();
    TextInputEditText feedbackText = (TextInputEditText)getCachedView(AppIds.ViewIds.et_feedback);
    String feedback = feedbackText.getText().toString();
    String message;
    // The email is checked first: with a blank email and blank feedback only the invalid email
    // message appears, and the feedback is checked only once the email passes.
    if (email.length() != 0 && Validator.INSTANCE.isValidEmail(email))
    {
      if (feedback.length() != 0) {
        return true;
      }
      message = getString(R.string.valid_empty_feedback);
    }
    else
    {
      message = getString(R.string.valid_email_not_valid);
    }
    // The validation dialog uses its own tag, which onDialogNavigate ignores, so the user stays on
    // the form to correct the input.
    DialogHelper.Companion.showMessage(this, "", message, AppKeys.DialogTags.INSTANCE.getValidationErrorTag());
    return false;
  }
  
  private final void submitFeedback(String feedback, String email)
  {
    // The result comes back through onJsonSuccess or onJsonError under the customerFeedback tag.
    PurchaseCoordinator.ScreenTracker.INSTANCE.sendCustomerFeedback(getRequestCallback(), feedback, email);
  }
  
  @Override
  public void onJsonSuccess(JSONObject response, String tag, Bundle bundle)
  {
    // For any other tag, a non-null bundle is stamped with this class's simple name as the source
    // screen before the shared handler runs.
    if (!tag.equals("v3/selfcare/customerFeedback"))
    {
      if (bundle != null) {
        bundle.putString(AppKeys.INSTANCE.getSourceScreenKey(), getClass().getSimpleName());
      }
      super.onJsonSuccess(response, tag, bundle);
      return;
    }
    ((TextInputEditText)getCachedView(AppIds.ViewIds.et_feedback)).getText().clear();
    ((EditText)getCachedView(AppIds.ViewIds.et_email)).getText().clear();
    DialogHelper.Companion.showMessage(this, "", getString(R.string.success_enquiry_feedback_sent), AppKeys.DialogTags.INSTANCE.getEnquiryFeedbackTag());
  }
  
  @Override
  public void onJsonError(JSONObject response, String tag, Bundle bundle, int code)
  {
    if (!tag.equals("v3/selfcare/customerFeedback"))
    {
      super.onJsonError(response, tag, bundle, code);
      return;
    }
    // A failed send uses the same dialog tag as success, so onDialogNavigate also leaves the
    // screen after this dialog.
    DialogHelper.Companion.showMessage(this, "", getString(R.string.error_enquiry_feedback_fail), AppKeys.DialogTags.INSTANCE.getEnquiryFeedbackTag());
  }
  
  @Override
  public void onDialogNavigate(String dialogTag, Bundle bundle)
  {
    // Only the result dialogs trigger a back press here; other tags, including the validation tag,
    // are ignored and super is not called.
    if (dialogTag.equals(AppKeys.DialogTags.INSTANCE.getEnquiryFeedbackTag())) {
      onBackPressed();
    }
  }
  
  @Override
  protected void onAfterLoadingEnd(String tag)
  {
    if (tag.equals("v3/selfcare/customerFeedback"))
    {
      ((Button)getCachedView(AppIds.ViewIds.btn_submit)).setEnabled(true);
      ((TextInputEditText)getCachedView(AppIds.ViewIds.et_feedback)).setEnabled(true);
      ((EditText)getCachedView(AppIds.ViewIds.et_email)).setEnabled(true);
    }
  }
  
  @Override
  protected void onAfterLoadingStart(String tag)
  {
    // The button and both fields stay disabled for the length of the request, which blocks a
    // second submission and edits to the text being sent.
    if (tag.equals("v3/selfcare/customerFeedback"))
    {
      ((Button)getCachedView(AppIds.ViewIds.btn_submit)).setEnabled(false);
      ((TextInputEditText)getCachedView(AppIds.ViewIds.et_feedback)).setEnabled(false);
      ((EditText)getCachedView(AppIds.ViewIds.et_email)).setEnabled(false);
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
  public void onBackPressed()
  {
    // The default back behaviour runs only when CommonUtils.handleBackPressed returns false.
    if (!CommonUtils.INSTANCE.handleBackPressed(this)) {
      super.onBackPressed();
    }
  }
  
  @Override
  public void onClick(View v)
  {
    int id = v.getId();
    // tv_call_enquiry dials the number in R.string.dial_no; any other id except btn_submit is
    // ignored.
    if (id != R.id.btn_submit)
    {
      if (id != R.id.tv_call_enquiry) {
        return;
      }
      CommonUtils.INSTANCE.dial(this, R.string.dial_no);
      return;
    }
    // Nothing is sent unless isInputValid passes; the fields are read again afterwards so the
    // request carries their current text.
    if (isInputValid())
    {
      TextInputEditText feedbackText = (TextInputEditText)getCachedView(AppIds.ViewIds.et_feedback);
      String feedback = feedbackText.getText().toString();
      EditText emailText = (EditText)getCachedView(AppIds.ViewIds.et_email);
      submitFeedback(feedback, emailText.getText().toString());
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_enquiry_feedback);
    setupToolbar(true, true);
    initViews();
  }
  
  @Override
  public String getScreenName()
  {
    return this.title;
  }
  
  /**
   * Only the call link is registered with this activity as its click listener here.
   */
  @Override
  protected void initViews()
  {
    ((TextView)getCachedView(AppIds.ViewIds.tv_call_enquiry)).setOnClickListener(this);
  }
  
  /**
   * Empty holder with a private constructor; the static Companion field is its only instance.
   */
  public static final class Companion
  {
    private Companion() {}
  }
}
