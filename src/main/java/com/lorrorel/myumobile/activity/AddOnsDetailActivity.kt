/*
 * Shows one add-on's details and runs its purchase through confirmation dialogs and request
 * callbacks. The item comes from the launching intent or, if that is missing, from a
 * package-detail request whose response is parsed in onJsonSuccess. The buy button opens a
 * purchaseConfirm dialog, and onDialogResult then calls PurchaseCoordinator.purchasePlan. The
 * purchase response comes back through onJsonSuccess or onJsonError, where status code 80100015
 * offers a purchaseContinue dialog that resubmits with the continue flag set. addOnItem, planName
 * and planCode are shared between these callbacks, and planName and planCode are set only in
 * confirmPurchase, so the error checks depend on a confirmation having run first.
 */
package com.lorrorel.myumobile.activity

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.AppKeys
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.ImageLoader
import com.lorrorel.library.Logger
import com.lorrorel.library.Session
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.helper.ActivityLauncher
import com.lorrorel.myumobile.helper.EventLogger
import com.lorrorel.myumobile.helper.ResponseParser
import com.lorrorel.myumobile.model.AddOnItem

import org.json.JSONObject

class AddOnsDetailActivity : CommonActivity(), View.OnClickListener {

    /**
     * Null until the intent extra or the package-detail response supplies it; the click, dialog
     * and error handlers dereference it with !! and assume it is set by then.
     */
    private var addOnItem: AddOnItem? = null
    /**
     * Written only by confirmPurchase; onJsonError tests it for a "GX" prefix on status 80100002.
     */
    private var planName: String? = ""
    /**
     * Written only by confirmPurchase; onJsonError compares it against the four booster codes on
     * status 80200256.
     */
    private var planCode: String = ""
    private var confirmMessage: String = ""
    private val screenTitle: String = "Add Ons Detail"

    companion object {
        private val TAG = AddOnsDetailActivity::class.java.toString()
    }

    /**
     * Also passed as the screen argument to AnalyticsTracker when Buy Now is tapped.
     */
    override val screenName: String get() = screenTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addons_details)
        setupToolbar(displayHomeAsUp = true, displayBackAsUp = true)

        // When the item extra is absent, initViews still runs next, and showItem returns early
        // until the detail response arrives.
        addOnItem = intent.getParcelableExtra(AppKeys.extraAddOnItem())
        if (addOnItem == null) {
            PurchaseCoordinator.requestPackageDetail(api)
        }

        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so location is fetched again whenever the screen returns to the
        // foreground.
        fetchLastLocation()
    }

    private fun showItem() {
        // Guards the case where the detail request is still pending; the package-detail branch of
        // onJsonSuccess calls this again once it has parsed an item.
        if (addOnItem == null) return

        Logger.debug(TAG, "returnCode : ${addOnItem?.count}")

        // A non-null, non-zero count shows the no-content layout under the intent's title instead
        // of the item; for example, count 3 hides ll_content, while count 0 or null shows the
        // item's name, description and icon.
        if (addOnItem?.count != null && addOnItem?.count != 0) {
            title = intent.getStringExtra(AppKeys.extraTitle())
            findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_no_content).visibility = View.VISIBLE
        } else {
            title = addOnItem?.name
            CommonUtils.populateInfo(this, findViewById<LinearLayout>(R.id.ll_addon_info), addOnItem!!.desc)

            // An empty image URL skips loading, so the icon keeps whatever the layout defines.
            if (addOnItem!!.imageUrl.isNotEmpty()) {
                ImageLoader.load(this, addOnItem!!.imageUrl)
                    .fit()
                    .into(findViewById<ImageView>(R.id.iv_icon))
            }
        }
    }

    override fun initViews() {
        // Any exception during setup is printed and swallowed, and the steps after the failing one
        // are skipped.
        try {
            showItem()

            findViewById<Button>(R.id.btn_buy_now).setOnClickListener(this)
            // Visibility is decided once here, from whether the item existed when initViews ran.
            findViewById<Button>(R.id.btn_buy_now).visibility =
                if (addOnItem != null) View.VISIBLE else View.GONE

            // One span object covering the whole string applies underline, bold and click handling
            // together.
            val span = SpannableString(getString(R.string.subscribed_plan))
            span.setSpan(UnderlineSpan(), 0, span.length, 0)
            span.setSpan(StyleSpan(Typeface.BOLD), 0, span.length, 0)
            span.setSpan(object : ClickableSpan() {
                override fun onClick(textView: View) {
                    // Starts AddOnsDetailActivity through ActivityLauncher with no extras attached
                    // here.
                    ActivityLauncher(this@AddOnsDetailActivity, AddOnsDetailActivity::class.java).launch()
                }
            }, 0, span.length, 0)

            // The text becomes the view_my string, a space, the clickable subscribed_plan span,
            // and a full stop.
            findViewById<TextView>(R.id.tv_subscribed_plan).text =
                TextUtils.concat(getString(R.string.view_my), " ", span, ".")
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            findViewById<TextView>(R.id.tv_subscribed_plan).movementMethod =
                LinkMovementMethod.getInstance()

            // The link shows only when the lowercased purchase key contains "umi"; for example,
            // "2_UMI_PLUS" shows it and "1_GX30" hides it.
            if (addOnItem != null && addOnItem!!.purchaseKey.toLowerCase().contains("umi")) {
                findViewById<TextView>(R.id.tv_subscribed_plan).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_subscribed_plan).visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_buy_now -> {
                // Reached only through the buy button, which initViews shows only when an item
                // existed.
                AnalyticsTracker.trackEvent(this, screenName, "Buy Now", addOnItem!!.purchaseKey)
                confirmPurchase(addOnItem!!)
            }
        }
    }

    /**
     * Records the name and key that onJsonError later checks, then picks the dialog wording; both
     * branches use the purchaseConfirm tag.
     */
    private fun confirmPurchase(mAddOnItem: AddOnItem) {
        planName = mAddOnItem.name
        planCode = mAddOnItem.purchaseKey

        // Keys containing a hyphen get the cross-purchase wording. For example, "A-B" with
        // vidonzEligible "N" uses alert_selected_plan_cross_purchase, and with "Y" the vidonz
        // variant. This branch's cancel label comes from the app's strings, the other branch's
        // from android.R.
        if (mAddOnItem.purchaseKey.contains("-")) {
            val resId = if (mAddOnItem.vidonzEligible == "Y")
                R.string.alert_selected_plan_cross_purchase_vidonz
            else
                R.string.alert_selected_plan_cross_purchase
            val crossPurchaseMessage = getString(resId, mAddOnItem.name)

            DialogHelper.showConfirmDialog(
                this, "", crossPurchaseMessage,
                AppKeys.DialogTagValues.purchaseConfirm(),
                getString(R.string.confirm),
                getString(R.string.cancel)
            )
        } else {
            confirmMessage = buildConfirmMessage(mAddOnItem)
            DialogHelper.showConfirmDialog(
                this, "", confirmMessage,
                AppKeys.DialogTagValues.purchaseConfirm(),
                getString(R.string.confirm),
                getString(android.R.string.cancel)
            )
        }
    }

    /**
     * The first matching case wins and the key checks come before the vidonz flag. For example,
     * "1_GX30" yields the vidonz_GX text with the name and "3GB" even when vidonzEligible is "N".
     */
    private fun buildConfirmMessage(mAddOnItem: AddOnItem): String = when {
        mAddOnItem.purchaseKey == "1_GX12" -> getString(R.string.alert_selected_plan_prepaid_gx12)
        mAddOnItem.purchaseKey == "1_GX30" -> getString(R.string.alert_selected_plan_prepaid_vidonz_GX, mAddOnItem.name, "3GB")
        mAddOnItem.purchaseKey == "1_GX50" -> getString(R.string.alert_selected_plan_prepaid_vidonz_GX, mAddOnItem.name, "5GB")
        mAddOnItem.vidonzEligible == "Y" -> getString(R.string.alert_selected_plan_prepaid_vidonz, mAddOnItem.name)
        else -> getString(R.string.alert_selected_plan, mAddOnItem.name)
    }

    /**
     * Both purchase tags submit the same key and location. The third argument is false on first
     * confirmation and true after the user accepts the 80100015 continue dialog.
     */
    override fun onDialogResult(dialogTag: String, bundle: Bundle?) {
        when (dialogTag) {
            AppKeys.DialogTagValues.purchaseConfirm() ->
                PurchaseCoordinator.purchasePlan(api, addOnItem!!.purchaseKey, false, locationData)
            AppKeys.DialogTagValues.purchaseContinue() ->
                PurchaseCoordinator.purchasePlan(api, addOnItem!!.purchaseKey, true, locationData)
            else ->
                super.onDialogResult(dialogTag, bundle)
        }
    }

    override fun onJsonSuccess(response: JSONObject, tag: String, bundle: Bundle?) {
        when (tag) {
            "v3/selfcare/provisioning/planPurchase" -> {
                // Success is logged and announced only when an item is loaded, and
                // Session.accountInfo() must be non-null here.
                if (addOnItem != null) {
                    val currSubscriber = Session.accountInfo()!!
                    if (currSubscriber.isPrepaid) {
                        EventLogger.PlanPurchaseCalls.prepaidPurchaseSuccess(Session.userId(), addOnItem!!.name, addOnItem!!.amountValue)
                    } else {
                        EventLogger.PlanPurchaseCalls.postpaidPurchaseSuccess(Session.userId(), addOnItem!!.name, addOnItem!!.amountValue)
                    }
                    val successMessage = getString(R.string.alert_purchase_process)
                    // Tapping through this dialog reaches onDialogNavigate's purchaseProcessing
                    // branch, which returns RESULT_OK and closes the screen.
                    DialogHelper.showMessageDialog(this, "", successMessage, AppKeys.DialogTagValues.purchaseProcessing())
                }
            }
            "package-detail.php" -> {
                // Replaces any current item with the parsed one and redraws the content, but does
                // not touch the buy button or link visibility set in initViews.
                addOnItem = ResponseParser.parseAddOnItem(response)
                showItem()
            }
            else -> {
                // Unhandled tags are labelled with this class's simple name when a bundle exists;
                // a null bundle is passed through unchanged.
                bundle?.putString(AppKeys.extraSourceClass(), this.javaClass.simpleName)
                super.onJsonSuccess(response, tag, bundle)
            }
        }
    }

    override fun onJsonError(response: JSONObject, tag: String, bundle: Bundle?, type: Int) {
        when (tag) {
            "v3/selfcare/provisioning/planPurchase" -> {
                // The status code is compared as a string against fixed codes; the refund fields
                // below are read up front but used only by the fallback branch.
                val sc = parseErrorResponse(response, tag).statusCode()
                // The integer refundAmount is divided by 100.0, so 250 becomes 2.5 and a missing
                // field becomes 0.0.
                val amount = ResponseParser.optInt(response, "refundAmount", 0) / 100.0
                val flag = ResponseParser.optString(response, "refundFlag", "")
                val planname = ResponseParser.optString(response, "rateplan_name", "")
                val pLimit = ResponseParser.optString(response, "booster_limit", "")
                val aLimit = ResponseParser.optString(response, "addon_limit", "")

                when {
                    // Instead of failing, this code asks whether to continue, naming the plan_name
                    // from the response. Confirming fires purchaseContinue, which resubmits with
                    // the continue flag true.
                    sc == "80100015" -> {
                        val planf = ResponseParser.optString(response, "plan_name", "")
                        DialogHelper.showConfirmDialog(
                            this, "",
                            getString(R.string.error_80100015, planf),
                            AppKeys.DialogTagValues.purchaseContinue(),
                            getString(R.string.continue_text),
                            getString(android.R.string.cancel),
                            bundle
                        )
                        // Each handled code returns, so the base error handling after the when
                        // block is not reached for it.
                        return
                    }
                    // Matches only when the name recorded in confirmPurchase starts with "GX".
                    // "GX50" gets the GX message; a name such as "Turbo" falls through to the
                    // later checks and, failing those, to the fallback.
                    sc == "80100002" && planName!!.startsWith("GX") -> {
                        DialogHelper.showAlertDialog(
                            this, "",
                            getString(R.string.error_80100002_GX),
                            AppKeys.DialogTagValues.errorAlert(),
                            bundle
                        )
                        return
                    }
                    sc == "80200634" -> {
                        DialogHelper.showAlertDialog(
                            this, "",
                            getString(R.string.error_80200634),
                            AppKeys.DialogTagValues.errorAlert(),
                            bundle
                        )
                        return
                    }
                    sc == "80200633" -> {
                        DialogHelper.showAlertDialog(
                            this, "",
                            getString(R.string.error_80200633),
                            AppKeys.DialogTagValues.errorAlert(),
                            bundle
                        )
                        return
                    }
                    // Status 80200256 gets a dedicated message only for these four booster codes;
                    // any other plan code with 80200256 reaches the fallback.
                    sc == "80200256" && (planCode == "2_BOOSTER_TURBO" || planCode == "2_BOOSTER_HOTSPOT" ||
                        planCode == "1_BOOSTER_TURBO" || planCode == "1_BOOSTER_HOTSPOT") -> {
                        DialogHelper.showAlertDialog(
                            this, "",
                            getString(R.string.error_80200175),
                            AppKeys.DialogTagValues.errorAlert(),
                            bundle
                        )
                        return
                    }
                    sc == "80200219" -> {
                        DialogHelper.showAlertDialog(
                            this, "",
                            getString(R.string.error_80200219),
                            AppKeys.DialogTagValues.errorAlert(),
                            bundle
                        )
                        return
                    }
                    sc == "80200220" -> {
                        DialogHelper.showAlertDialog(
                            this, "",
                            getString(R.string.error_80200220),
                            AppKeys.DialogTagValues.errorAlert(),
                            bundle
                        )
                        return
                    }
                    sc == "80200207" -> {
                        DialogHelper.showAlertDialog(
                            this, "",
                            getString(R.string.error_80200207),
                            AppKeys.DialogTagValues.errorAlert(),
                            bundle
                        )
                        return
                    }
                    sc == "80200222" -> {
                        DialogHelper.showAlertDialog(
                            this, "",
                            getString(R.string.error_80200222),
                            AppKeys.DialogTagValues.errorAlert(),
                            bundle
                        )
                        return
                    }
                    else -> {
                        // Fallback: logs a failed purchase by account type, then hands over to the
                        // base error handler.
                        val currSub = Session.accountInfo()!!
                        if (currSub.isPrepaid) {
                            EventLogger.PlanPurchaseCalls.prepaidPurchaseFailed(Session.userId(), addOnItem!!.name, addOnItem!!.amountValue)
                        } else {
                            EventLogger.PlanPurchaseCalls.postpaidPurchaseFailed(Session.userId(), addOnItem!!.name, addOnItem!!.amountValue)
                        }

                        // A fresh bundle holding the refund amount, flag, plan name and both
                        // limits replaces the incoming one for the base handler.
                        val sb = Bundle()
                        sb.putDouble(AppKeys.refundAmount(), amount)
                        sb.putString(AppKeys.refundFlag(), flag)
                        sb.putString(AppKeys.ratePlanName(), planname)
                        sb.putString(AppKeys.boosterLimit(), pLimit)
                        sb.putString(AppKeys.addonLimit(), aLimit)
                        super.onJsonError(response, tag, sb, type)
                        return
                    }
                }
            }
        }
        // Every other tag reaches the base error handling here.
        super.onJsonError(response, tag, bundle, type)
    }

    override fun onDialogNavigate(dialogTag: String, bundle: Bundle?) {
        when (dialogTag) {
            AppKeys.DialogTagValues.purchaseConfirm() -> {
                // A purchaseConfirm navigation is logged as a cancelled purchase for the current
                // account type; Session.accountInfo() must be non-null.
                val currSub = Session.accountInfo()!!
                if (currSub.isPrepaid) {
                    EventLogger.PlanPurchaseCalls.prepaidPurchaseCancelled(Session.userId(), addOnItem!!.name, addOnItem!!.amountValue)
                } else {
                    EventLogger.PlanPurchaseCalls.postpaidPurchaseCancelled(Session.userId(), addOnItem!!.name, addOnItem!!.amountValue)
                }
            }
            AppKeys.DialogTagValues.purchaseProcessing() -> {
                // Reports success to the caller before closing, after the purchase-processing
                // message.
                setResult(Activity.RESULT_OK)
                finish()
            }
            // Closes the progress dialog when the continue prompt is navigated away from.
            AppKeys.DialogTagValues.purchaseContinue() ->
                DialogHelper.close(this, AppKeys.DialogTagValues.progress())
            else ->
                super.onDialogNavigate(dialogTag, bundle)
        }
    }

    /**
     * Both loading hooks are deliberately empty, so loading start and end trigger nothing extra on
     * this screen.
     */
    override fun onAfterLoadingStart(tag: String) {}
    override fun onAfterLoadingEnd(tag: String) {}
}
