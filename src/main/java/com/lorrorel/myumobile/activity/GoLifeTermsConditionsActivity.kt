/*
 * Shows the life insurance terms in a WebView and, once the user ticks the agreement box and
 * confirms, sends a purchase for the chosen plan using buyer details passed in by the launching
 * screen. Control moves through a chain of callbacks. A button click opens a confirm dialog, and
 * its result fires the purchase request. The JSON success handler then shows a receipt dialog, and
 * that dialog's result returns to the main screen with the back stack cleared. The plan and buyer
 * fields are set once in onCreate, and every later step relies on them.
 */
package com.lorrorel.myumobile.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import com.lorrorel.library.AppKeys
import com.lorrorel.library.SessionInfo
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.helper.ActivityLauncher
import com.lorrorel.myumobile.helper.ResponseParser
import com.lorrorel.myumobile.model.GoLifeItem
import org.json.JSONObject

class GoLifeTermsConditionsActivity : CommonActivity(), View.OnClickListener {

    companion object {
        private val TAG: String = GoLifeTermsConditionsActivity::class.java.toString()
    }

    /**
     * The reported screen name is always the fixed title string below.
     */
    override val screenName: String
        get() = title

    private val title: String = "Life Insurance Terms & Conditions"

    /**
     * Comes from the intent and is dereferenced with !! in the confirm, purchase and receipt
     * steps, so the launching screen must supply it.
     */
    private var plan: GoLifeItem? = null

    /**
     * These buyer details are only forwarded unchanged to the purchase call; nothing here checks
     * them.
     */
    private var nric: String = ""
    private var fullName: String = ""
    private var nationality: String = ""
    private var email: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_golife_terms_conditions)
        plan = intent.getParcelableExtra(AppKeys.GO_LIFE_ITEM)
        nric = intent.getStringExtra(AppKeys.NRIC)
        fullName = intent.getStringExtra(AppKeys.FULL_NAME)
        nationality = intent.getStringExtra(AppKeys.NATIONALITY)
        email = intent.getStringExtra(AppKeys.EMAIL_ADDRESS)
        setupToolbar(true, true)
        initViews()
    }

    override fun initViews() {
        findViewById<Button>(R.id.btn_proceed).setOnClickListener(this)
        // The checkbox checked in onClick sits alongside this page; the page itself is only
        // displayed.
        findViewById<WebView>(R.id.webview_golife_licenses).loadUrl(SessionInfo.URL_TERM_CONDITIONS)
    }

    override fun onClick(v: View) {
        when {
            // Proceed opens the confirmation only when the agreement box is ticked; otherwise an
            // alert asks the user to agree first.
            v.id == R.id.btn_proceed -> {
                val chkBox: CheckBox = findViewById(R.id.chk_termsCond)
                when {
                    chkBox.isChecked -> confirmSubscription()
                    else -> DialogHelper.showAlertDialog(this, "", getString(R.string.alert_agree_tnc), "")
                }
            }
        }
    }

    private fun confirmSubscription(){
        // The SUBSCRIBE_CONFIRM tag routes the user's answer back to onDialogResult, which sends
        // the purchase.
        DialogHelper.showConfirmDialog(this, "", getString(R.string.alert_selected_plan_insurance, plan!!.getDisplayName().toUpperCase()), AppKeys.DialogTags.SUBSCRIBE_CONFIRM, getString(R.string.subscribe), getString(R.string.cancel))
    }

    override fun onDialogResult(dialogTag: String, bundle: Bundle?) {
        when {
            dialogTag == AppKeys.DialogTags.SUBSCRIBE_CONFIRM -> {
                // The reply comes back through onJsonSuccess or onJsonError, which both match the
                // insurancePurchase tag.
                PurchaseCoordinator.ScreenTracker.purchaseInsurance(api, plan!!.getPurchaseKey(), nric, fullName, nationality, email)
            }
            dialogTag == AppKeys.DialogTags.PURCHASE_SUCCESS -> {
                // RESULT_OK is set before the main screen starts with the stack cleared, so this
                // screen and its callers are removed.
                setResult(RESULT_OK)
                ActivityLauncher(this, MainActivity::class.java).clearStack().start()
            }
            else -> {
                super.onDialogResult(dialogTag, bundle)
            }
        }
    }

    override fun onJsonSuccess(data: JSONObject, tag: String, bundle: Bundle?) {
        when (tag) {
            "v3/selfcare/provisioning/insurancePurchase" -> {
                // A missing e_reference gives an empty string, so the receipt dialog is still
                // shown.
                var refNo = ResponseParser.getString(data, "e_reference", "")
                DialogHelper.showAlertDialog(this, "",getString(R.string.text_golife_purchase, plan!!.getAmountValue(), plan!!.getDisplayName().toUpperCase(), refNo), AppKeys.DialogTags.PURCHASE_SUCCESS)
            }
            else -> {
                // For other tags, the activity name is added to the bundle when one exists, then
                // shared handling takes over.
                bundle?.putString(AppKeys.ACTIVITY_NAME, this::class.java.simpleName)
                super.onJsonSuccess(data, tag, bundle)
            }
        }
    }

    override fun onJsonError(data: JSONObject, tag: String, bundle: Bundle?, requestCode: Int) {
        when (tag) {
            "v3/selfcare/provisioning/insurancePurchase" -> {
                val errorCode = this.parseErrorResponse(data, tag).errorCode
                // The amount is read as an integer and divided by 100, e.g. 1550 gives 15.5; a
                // missing field gives 0.0.
                val refundAmount = ResponseParser.getInt(data, "refundAmount", 0) / 100.0
                val refundFlag = ResponseParser.getString(data, "refundFlag", "")
                val planName = ResponseParser.getString(data, "rateplan_name", "")
                val boosterName = ResponseParser.getString(data, "booster_limit", "")
                val addOnName = ResponseParser.getString(data, "addon_limit", "")

                when (errorCode) {

                    "80100015" -> {
                        // This shadows the outer planName and reads plan_name, not rateplan_name.
                        // The original bundle is passed on, and the CONTINUE_PURCHASE tag is left
                        // to the parent's handling.
                        val planName = ResponseParser.getString(data, "plan_name", "")
                        DialogHelper.showConfirmDialog(this, "", getString(R.string.error_80100015, planName), AppKeys.DialogTags.CONTINUE_PURCHASE, getString(R.string.continue_text), getString(android.R.string.cancel), bundle)
                    }

                    else -> {
                        // Any other code replaces the incoming bundle with a new one carrying the
                        // refund and plan fields for the parent's error handling.
                        val outBundle: Bundle = Bundle()
                        outBundle.putDouble(AppKeys.REFUND_AMOUNT, refundAmount)
                        outBundle.putString(AppKeys.REFUND_FLAG, refundFlag)
                        outBundle.putString(AppKeys.RATE_PLAN_NAME, planName)
                        outBundle.putString(AppKeys.BOOSTER_LIMIT, boosterName)
                        outBundle.putString(AppKeys.ADDON_LIMIT, addOnName)
                        super.onJsonError(data, tag, outBundle, requestCode)
                    }
                }
            }

            else -> super.onJsonError(data, tag, bundle, requestCode)
        }
    }

    override fun onDialogNavigate(dialogTag: String, bundle: Bundle?) {
        when(dialogTag) {

            AppKeys.DialogTags.SUBSCRIBE_CONFIRM -> {
                super.onDialogNavigate(dialogTag, bundle)
            }

            // Unlike the same tag in onDialogResult, this path also finishes the activity before
            // launching the main screen.
            AppKeys.DialogTags.PURCHASE_SUCCESS -> {
                setResult(RESULT_OK)
                finish()
                ActivityLauncher(this, MainActivity::class.java).clearStack().start()
            }

            else -> {
                super.onDialogNavigate(dialogTag, bundle)
            }
        }
    }

    /**
     * The loading hooks are left as no-ops on this screen.
     */
    override fun onAfterLoadingStart(tag: String) {

    }

    override fun onAfterLoadingEnd(tag: String) {

    }
}
