/*
 * Runs a two-tab screen where the user either sends prepaid credit to another number or asks
 * another number for credit, and shows the main balance and the credit-share wallet balance.
 * Picking a tab inflates one shared layout into the frame, records the active flow in requestType
 * and rebuilds the amount grid. The action button checks the number, disables itself and opens a
 * confirmation dialog. Confirming the dialog submits through PurchaseCoordinator, and the JSON
 * callback for the matching endpoint tag calls CreditService.PlanPurchaseCalls and shows a
 * message. selectedAmount and targetNumber are captured at click time and reused by the dialog and
 * response callbacks.
 */
package com.lorrorel.myumobile.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.AppKeys
import com.lorrorel.library.InputValidator
import com.lorrorel.library.Session
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.adapter.TabAdapter
import com.lorrorel.myumobile.adapter.TopUpAmountAdapter
import com.lorrorel.myumobile.model.Tab
import com.lorrorel.myumobile.model.TopUpAmount
import com.lorrorel.myumobile.model.Wallet
import com.lorrorel.myumobile.util.ActivityLauncher
import com.lorrorel.myumobile.util.CreditService
import com.lorrorel.myumobile.util.ResponseParser
import com.lorrorel.myumobile.util.TabProvider
import org.json.JSONObject

class CreditShareActivity : CommonActivity(), View.OnClickListener, TopUpAmountAdapter.AmountSelectListener, TabAdapter.TabListener {
    private var tabAdapter: TabAdapter? = null
    /**
     * Holds the tab layout that is currently inflated and is replaced on every tab switch, so
     * views found through it belong to the active tab only. It stays null until a tab is shown,
     * and every !! access before then throws.
     */
    private var contentView: View? = null
    /**
     * Rebuilt by each tab builder, so switching tabs drops the previous selection and starts again
     * from the adapter's initial choice.
     */
    private var amountAdapter: TopUpAmountAdapter? = null
    /**
     * Set only when the action button is clicked; the dialog, success and error callbacks read it
     * with !!, so they rely on a click having happened first.
     */
    private var selectedAmount: TopUpAmount? = null
    /**
     * Ends up as the last wallet in the response whose daKey matches the credit-share key. If none
     * match it keeps its earlier value (possibly null), and updateBalances then leaves the
     * credit-share text as it is.
     */
    private var creditShareWallet: Wallet? = null
    /**
     * Holds one of the two tab keys once a tab is shown; while it is null the action-button branch
     * matches nothing and the click does nothing.
     */
    private var requestType: String? = null
    private var targetNumber = ""
    private var wallets = ArrayList<Wallet>()
    override val screenName: String = "Creditshare"

    companion object {
        private val TAG = CreditShareActivity::class.java.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupToolbar and initViews, because both look up views in
        // it.
        setContentView(R.layout.activity_with_tab)
        setupToolbar(true, true)
        initViews()

        // Wallets are requested once per creation, while balances are reloaded on every resume in
        // onResume.
        CreditService.PlanPurchaseCalls.loadWallets(Session.msisdn)
    }

    override fun onResume() {
        super.onResume()
        PurchaseCoordinator.ScreenTracker.loadBalances(api)
    }

    override fun initViews() {
        // The activity is passed as the tab listener, so tab events arrive in onTabSelected and
        // onTabChanged below.
        tabAdapter = TabAdapter(this, TabProvider.CreditShareTabs.getTabs(), this)
        findViewById<RecyclerView>(R.id.rv_tab).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_tab).adapter = tabAdapter
    }

    // Only the first tab is reported to analytics here
    override fun onTabSelected(tab: Tab, position: Int) {
        // The analytics label is the tab's display name formatted through oga_tabname; the key
        // comparison below, not the position, decides which tab view is built.
        if (position == 0) {
            AnalyticsTracker.trackEvent(this, screenName, getString(R.string.oga_tabname, tab.getName(this)))
        }
        when {
            // A tab whose key matches neither constant builds no view and leaves contentView
            // unchanged.
            tab.key == AppKeys.TabKeys.creditTransfer -> showTransferTab()
            tab.key == AppKeys.TabKeys.creditRequest -> showRequestTab()
        }
    }

    /**
     * Dispatches the same way as onTabSelected, but tracks every change and not only position 0.
     */
    override fun onTabChanged(tab: Tab, position: Int) {
        AnalyticsTracker.trackEvent(this, screenName, getString(R.string.oga_tabname, tab.getName(this)))
        when {
            tab.key == AppKeys.TabKeys.creditTransfer -> showTransferTab()
            tab.key == AppKeys.TabKeys.creditRequest -> showRequestTab()
        }
    }

    override fun onClick(view: View) {
        when {
            view.id == R.id.btn_browse -> {
                AnalyticsTracker.trackEvent(this, screenName, (view as Button).text.toString())
                // Opens a picker limited to phone-number entries; the chosen row comes back in
                // onActivityResult under the pickContact request code.
                val pickContactIntent = Intent(Intent.ACTION_PICK, Uri.parse(getString(R.string.content_contacts))).apply {
                    type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                }
                ActivityLauncher(this, pickContactIntent).start(AppKeys.RequestCodeValues.pickContact)
            }
            view.id == R.id.btn_action -> {
                // requestType, set by the last tab builder, decides which flow runs; the two
                // branches differ only in strings and in the dialog tag.
                when (requestType) {
                    AppKeys.TabKeys.creditRequest -> {
                        AnalyticsTracker.trackEvent(this, screenName, (view as Button).text.toString())
                        // Takes the adapter's selection at the moment of the click; this snapshot
                        // is the amount that the dialog, submit and report calls use later.
                        selectedAmount = amountAdapter!!.selectedAmount
                        targetNumber = contentView!!.findViewById<EditText>(R.id.et_number).text.toString()
                        // The number must pass the validator and start with 0 or 6. For example,
                        // "+60 12" typed by hand fails the prefix test because it starts with '+',
                        // while the same contact picked via browse is stripped to "6012" and
                        // passes.
                        if (InputValidator.isValidPhoneNumber(targetNumber) && (targetNumber.startsWith("0") || targetNumber.startsWith("6"))) {
                            // Disabled so a second tap cannot open another dialog;
                            // onDialogNavigate or onAfterLoadingEnd turn it back on.
                            contentView!!.findViewById<Button>(R.id.btn_action).isEnabled = false
                            // amount is both the plural quantity and the first format argument,
                            // followed by validity and the target number.
                            DialogHelper.showConfirmation(this, getString(R.string.credit_request),
                                    resources.getQuantityString(R.plurals.dialog_question_credit_request, selectedAmount!!.amount, selectedAmount!!.amount, selectedAmount!!.validity, targetNumber),
                                    AppKeys.DialogTagValues.creditRequest, getString(R.string.request), getString(R.string.cancel))
                        } else {
                            DialogHelper.showMessage(this, "", getString(R.string.dialog_valid_msisdn), AppKeys.DialogTagValues.invalidNumber)
                        }
                    }
                    AppKeys.TabKeys.creditTransfer -> {
                        AnalyticsTracker.trackEvent(this, screenName, (view as Button).text.toString())
                        selectedAmount = amountAdapter!!.selectedAmount
                        targetNumber = contentView!!.findViewById<EditText>(R.id.et_number).text.toString()
                        if (InputValidator.isValidPhoneNumber(targetNumber) && (targetNumber.startsWith("0") || targetNumber.startsWith("6"))) {
                            contentView!!.findViewById<Button>(R.id.btn_action).isEnabled = false
                            // The creditTransfer dialog tag routes the later dialog callbacks to
                            // the transfer branches of onDialogResult and onDialogNavigate.
                            DialogHelper.showConfirmation(this, getString(R.string.credit_transfer),
                                    resources.getQuantityString(R.plurals.dialog_question_credit_transfer, selectedAmount!!.amount, selectedAmount!!.amount, selectedAmount!!.validity, targetNumber),
                                    AppKeys.DialogTagValues.creditTransfer, getString(R.string.transfer), getString(R.string.cancel))
                        } else {
                            DialogHelper.showMessage(this, "", getString(R.string.dialog_valid_msisdn), AppKeys.DialogTagValues.invalidNumber)
                        }
                    }
                }

            }
            // The two info icons only track an event and show fixed explanatory text.
            view.id == R.id.iv_info_credit_share_balance -> {
                AnalyticsTracker.trackEventWithLabel(this, screenName, "Info", "Creditshare Balance")
                DialogHelper.showMessage(this, "", "Received balance from Creditshare service", AppKeys.DialogTagValues.info)
            }
            view.id == R.id.iv_info_credit_balance -> {
                AnalyticsTracker.trackEventWithLabel(this, screenName, "Info", "Credit Balance")
                DialogHelper.showMessage(this, "", "Remaining balance in your main account", AppKeys.DialogTagValues.info)
            }
            else -> {
            }
        }
    }

    override fun onAmountSelected(item: TopUpAmount) {
        // Updates only the validity label; selectedAmount is not touched until the action button
        // is clicked.
        contentView!!.findViewById<TextView>(R.id.tv_validity).text = resources.getQuantityString(R.plurals.validity_int_day, item.validity, item.validity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == AppKeys.RequestCodeValues.pickContact && resultCode == Activity.RESULT_OK) {
            // Queries the URI returned by the picker for the NUMBER column only.
            val cursor = contentResolver.query(data!!.data!!, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
            // Only the first row is read; the picker result points to a single phone entry.
            cursor!!.moveToFirst()
            val number: String? = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            cursor.close()
            if (number == null) return
            // Removes every non-digit, e.g. "+60 12-345 6789" becomes "60123456789". Validation
            // still waits for the action click.
            val normalNumber = number.replace("[^0-9]".toRegex(), "")
            contentView!!.findViewById<EditText>(R.id.et_number).setText(normalNumber)
        }
    }

    override fun onJsonSuccess(response: JSONObject, tag: String, extras: Bundle?) {
        // Responses are told apart by their endpoint tag, the same strings used in the error and
        // loading callbacks.
        when (tag) {
            "v3/selfcare/bnc/walletAndCreditBalance" -> {
                // The parsed list replaces the old wallets, and the session summary is refreshed
                // before updateBalances reads it.
                wallets = ResponseParser.parseWallets(response)
                Session.updateCreditSummary(response)
                wallets.forEach {
                    if (it.daKey == Wallet.creditShareKey()) {
                        creditShareWallet = it
                    }
                }
                updateBalances()
            }
            "v2/selfcare/creditTransfer" -> {
                // Runs after a successful transfer response, using the amount captured at click
                // time, before the shared success dialog is shown.
                CreditService.PlanPurchaseCalls.transferCredit(Session.msisdn, selectedAmount!!.amount.toString())
                DialogHelper.showMessage(this, "", getString(R.string.dialog_success_credit), AppKeys.DialogTagValues.creditSuccess)
            }
            "v2/selfcare/creditRequest" -> {
                CreditService.PlanPurchaseCalls.requestCredit(Session.msisdn, selectedAmount!!.amount.toString())
                DialogHelper.showMessage(this, "", getString(R.string.dialog_success_credit), AppKeys.DialogTagValues.creditSuccess)
            }
            else -> {
                // Adds this screen's class name to the extras when extras exist, then leaves the
                // rest to the common handler.
                extras?.putString(AppKeys.IntentExtras.sourceScreen, javaClass.simpleName)
                super.onJsonSuccess(response, tag, extras)
            }
        }
    }

    override fun onJsonError(response: JSONObject, tag: String, extras: Bundle?, errorCode: Int) {
        when (tag) {
            "v2/selfcare/creditRequest" -> {
                // Only the two credit endpoints get extra handling; every error still reaches the
                // common handler after the when.
                CreditService.PlanPurchaseCalls.requestCreditError(Session.msisdn, selectedAmount!!.amount.toString())
            }
            "v2/selfcare/creditTransfer" -> {
                CreditService.PlanPurchaseCalls.transferCreditError(Session.msisdn, selectedAmount!!.amount.toString())
            }
            else -> {
            }
        }
        super.onJsonError(response, tag, extras, errorCode)
    }

    /**
     * Handles the dialog callback for each tag; the two confirmation tags send the amount and
     * number captured at click time.
     */
    override fun onDialogResult(dialogTag: String, extras: Bundle?) {
        when (dialogTag) {
        // Credit request confirmed
            AppKeys.DialogTagValues.creditRequest -> {
                PurchaseCoordinator.ScreenTracker.submitCreditRequest(api, selectedAmount!!.amount, targetNumber)
            }
        // Credit transfer confirmed
            AppKeys.DialogTagValues.creditTransfer -> {
                PurchaseCoordinator.ScreenTracker.submitCreditTransfer(api, selectedAmount!!.amount, targetNumber)
            }
            else -> super.onDialogResult(dialogTag, extras)
        }
    }

    /**
     * For the confirmation tags it makes the matching CreditService confirm call and re-enables
     * the action button that the click disabled. Other tags go to the parent class.
     */
    override fun onDialogNavigate(dialogTag: String, extras: Bundle?) {
        when (dialogTag) {
        // Credit request confirmation dialog
            AppKeys.DialogTagValues.creditRequest -> {
                CreditService.PlanPurchaseCalls.confirmRequest(Session.msisdn, selectedAmount!!.amount.toString())
                contentView!!.findViewById<Button>(R.id.btn_action).isEnabled = true

            }
        // Credit transfer confirmation dialog
            AppKeys.DialogTagValues.creditTransfer -> {
                CreditService.PlanPurchaseCalls.confirmTransfer(Session.msisdn, selectedAmount!!.amount.toString())
                contentView!!.findViewById<Button>(R.id.btn_action).isEnabled = true

            }
            else -> super.onDialogNavigate(dialogTag, extras)
        }
    }

    /**
     * Keeps the action button disabled while a credit request or transfer is loading, matched by
     * endpoint tag.
     */
    override fun onAfterLoadingStart(tag: String) {
        when (tag) {
            "v2/selfcare/creditTransfer" -> {
                contentView!!.findViewById<Button>(R.id.btn_action).isEnabled = false

            }
            "v2/selfcare/creditRequest" -> {
                contentView!!.findViewById<Button>(R.id.btn_action).isEnabled = false

            }
            else -> {
            }
        }
    }


    /**
     * Re-enables the action button once either credit call finishes loading, whether it succeeded
     * or failed.
     */
    override fun onAfterLoadingEnd(tag: String) {
        when (tag) {
            "v2/selfcare/creditTransfer" -> {
                contentView!!.findViewById<Button>(R.id.btn_action).isEnabled = true

            }
            "v2/selfcare/creditRequest" -> {
                contentView!!.findViewById<Button>(R.id.btn_action).isEnabled = true

            }
            else -> {
            }
        }
    }

    /**
     * Called both from the tab builders and after the balance response, so whichever comes later
     * fills the freshly inflated views.
     */
    private fun updateBalances() {
        val summary = Session.creditSummary
        if (summary != null) {
            contentView!!.findViewById<TextView>(R.id.tv_credit_balance).text = getString(R.string.credit_balance_value, summary.creditBalance)
            contentView!!.findViewById<TextView>(R.id.tv_credit_balance_expiry).text = getString(R.string.expiry_value, summary.formattedSupervisionExpiryDate)
        }
        creditShareWallet?.let {
            // The unknown-balance marker is shown as 0.0, not as the raw marker value.
            if (creditShareWallet!!.balance == Wallet.unknownBalance()) {
                contentView!!.findViewById<TextView>(R.id.tv_credit_share_balance).text = getString(R.string.credit_share_balance_value_expiry_value, 0.0)
            } else {
                contentView!!.findViewById<TextView>(R.id.tv_credit_share_balance).text = getString(R.string.credit_share_balance_value_expiry_value, creditShareWallet!!.balance)
            }
        }
    }

    fun showTransferTab() {
        // Inflates a fresh layout into the frame, so the listeners, adapter and texts below must
        // all be bound again on every switch.
        contentView = inflateLayoutInto(findViewById<FrameLayout>(R.id.frame_layout), R.layout.tab_credit_request_transfer)
        requestType = AppKeys.TabKeys.creditTransfer
        with(contentView!!.findViewById<ImageView>(R.id.iv_image)) {
            setImageResource(R.drawable.image_credit_transfer)
        }
        with(contentView!!.findViewById<TextView>(R.id.tv_credit_select_amt)) {
            text = getString(R.string.credit_transfer_amt)
        }
        with(contentView!!.findViewById<TextView>(R.id.tv_credit_select_number)) {
            text = getString(R.string.text_transfer_credit)
        }
        with(contentView!!.findViewById<Button>(R.id.btn_action)) {
            text = getString(R.string.transfer_credit)
        }
        contentView!!.apply {
            findViewById<Button>(R.id.btn_action).setOnClickListener(this@CreditShareActivity)
            findViewById<Button>(R.id.btn_browse).setOnClickListener(this@CreditShareActivity)
        }
        amountAdapter = TopUpAmountAdapter(this, TabProvider.getAmounts(), this)
        val recyclerView = contentView!!.findViewById<View>(R.id.rv_top_up_amount) as RecyclerView
        // Amounts are laid out in a two-column grid.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = amountAdapter
        // Shows the validity of the adapter's initial selection, since onAmountSelected only
        // updates the label when a selection callback arrives.
        contentView!!.findViewById<TextView>(R.id.tv_validity).text = resources.getQuantityString(R.plurals.validity_int_day, amountAdapter!!.selectedAmount.validity, amountAdapter!!.selectedAmount.validity)
        updateBalances()
    }

    /**
     * Mirrors showTransferTab; only the image, labels, button text and requestType differ.
     */
    fun showRequestTab() {
        contentView = inflateLayoutInto(findViewById<FrameLayout>(R.id.frame_layout), R.layout.tab_credit_request_transfer)
        requestType = AppKeys.TabKeys.creditRequest
        with(contentView!!.findViewById<ImageView>(R.id.iv_image)) {
            setImageResource(R.drawable.image_credit_request)
        }
        with(contentView!!.findViewById<TextView>(R.id.tv_credit_select_amt)) {
            text = getString(R.string.credit_request_amt)
        }
        with(contentView!!.findViewById<TextView>(R.id.tv_credit_select_number)) {
            text = getString(R.string.text_request_credit)
        }
        with(contentView!!.findViewById<Button>(R.id.btn_action)) {
            text = getString(R.string.request_credit)
        }
        contentView!!.apply {
            findViewById<Button>(R.id.btn_action).setOnClickListener(this@CreditShareActivity)
            findViewById<Button>(R.id.btn_browse).setOnClickListener(this@CreditShareActivity)
        }
        amountAdapter = TopUpAmountAdapter(this, TabProvider.getAmounts(), this)
        val recyclerView = contentView!!.findViewById<View>(R.id.rv_top_up_amount) as RecyclerView
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = amountAdapter
        contentView!!.findViewById<TextView>(R.id.tv_validity).text = resources.getQuantityString(R.plurals.validity_int_day, amountAdapter!!.selectedAmount.validity, amountAdapter!!.selectedAmount.validity)
        updateBalances()
    }
}
