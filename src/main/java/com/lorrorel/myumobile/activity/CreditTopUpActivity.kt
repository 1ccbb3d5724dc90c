/*
 * Lets the user add credit through three tabs: an online top up by chosen amount, a voucher PIN,
 * and a history list. setupTabs inflates each tab's layout, attaches it to the tab found by tag
 * and rebinds the pager adapter. This needs `tabs` to already hold all three tags and
 * `tabPagerAdapter` to be set, because those lookups use `!!`. Requests go out through
 * ScreenTracker, and their JSON replies come back to onJsonSuccess, which branches on the service
 * path string. The addOrder reply opens the payment screen, whose result reaches onActivityResult
 * and is passed on to a result screen, while the loading callbacks lock the matching button during
 * each request.
 */
package com.lorrorel.myumobile.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.AppKeys
import com.lorrorel.library.AppKeys.DialogTags
import com.lorrorel.library.AppKeys.RequestCodes
import com.lorrorel.library.AppKeys.TabTags
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.Logger
import com.lorrorel.library.SessionInfo
import com.lorrorel.library.api.requests.ScreenTracker
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.adapter.TopUpAmountAdapter
import com.lorrorel.myumobile.adapter.TopUpHistoryAdapter
import com.lorrorel.myumobile.activity.common.TabPagerActivity
import com.lorrorel.myumobile.helper.ActivityLauncher
import com.lorrorel.myumobile.helper.MessageDialog
import com.lorrorel.myumobile.helper.ResponseParser
import com.lorrorel.myumobile.helper.TabProvider
import com.lorrorel.myumobile.model.PaymentResponse
import com.lorrorel.myumobile.model.Tab
import com.lorrorel.myumobile.model.TopUp
import com.lorrorel.myumobile.model.TopUpAmount
import com.lorrorel.myumobile.view.DividerDecoration
import com.lorrorel.myumobile.view.HintSpinner

import org.json.JSONObject

class CreditTopUpActivity : TabPagerActivity(), View.OnClickListener, TopUpAmountAdapter.AmountSelectListener {

    /**
     * Replaced with a new list on every history reply, which is then handed to the adapter through
     * setItems.
     */
    private var topUpHistory: ArrayList<TopUp> = ArrayList()

    private var amountAdapter: TopUpAmountAdapter? = null
    private var historyAdapter: TopUpHistoryAdapter? = null

    private var payableAmountView: TextView? = null
    private var validityView: TextView? = null

    private var pinInput: EditText? = null
    private var topUpButton: Button? = null
    private var pinButton: Button? = null
    private var emptyMessageView: TextView? = null

    private var historyRecycler: RecyclerView? = null
    private var paymentSpinner: HintSpinner? = null

    /**
     * Time in milliseconds of the last accepted online top-up tap, starting at 0; the click
     * handler compares it against SessionInfo.clickInterval().
     */
    private var lastClickTime: Long = 0

    private val screenTitle = "Credit Top Up"

    /**
     * The fixed title, reused as the screen name in every analytics call on this screen.
     */
    override val screenName: String
        get() = screenTitle

    override fun onFragmentResume() {
        // Hands the credit top-up tab set to the pager base class each time the fragment resumes.
        setTabs(TabProvider.Tabs.creditTopUp())
    }

    override fun setupTabs() {
        // Starts the history list empty, so the history adapter built below has no rows until a
        // reply arrives.
        topUpHistory = ArrayList()

        setupOnlineTab()
        setupHistoryTab()
        setupPinTab()
    }

    /**
     * Inflates the PIN layout with no parent and wires its button to this activity's onClick. It
     * then sets the view as the content of the tab tagged topUpPin, throwing if no such tab
     * exists, and rebinds the adapter so the pager shows it.
     */
    fun setupPinTab() {
        val activity = this@CreditTopUpActivity
        val tabView = LayoutInflater.from(activity).inflate(R.layout.tab_top_up_pin, null)

        pinInput = tabView.findViewById(R.id.et_top_up_pin)
        pinButton = tabView.findViewById(R.id.btn_top_up_pin)
        pinButton!!.setOnClickListener(this)

        val tabPin = findItemByTag(tabs, TabTags.topUpPin())
        tabPin!!.setContent(tabView)
        tabPagerAdapter!!.bind(tabs)
    }

    fun setupOnlineTab() {
        val activity = this@CreditTopUpActivity
        val tabView = LayoutInflater.from(activity).inflate(R.layout.tab_online_top_up, null)

        // This activity is passed twice: as the context and as the AmountSelectListener that
        // receives amount taps.
        amountAdapter = TopUpAmountAdapter(this, TabProvider.topUpAmounts(), this)
        (tabView.findViewById<View>(R.id.rv_top_up_amount) as RecyclerView).also {
            // Shows the amounts in a grid with two columns.
            it.layoutManager = GridLayoutManager(activity, 2)
            it.adapter = amountAdapter
        }

        paymentSpinner = tabView.findViewById(R.id.spinner_payment)
        paymentSpinner!!.setHintArray(R.array.payment_hint)

        validityView = tabView.findViewById(R.id.tv_validity)
        // The validity is passed twice: first to choose the plural form, then as the format
        // argument. For example, a validity of 30 picks the plural form for 30 and prints 30.
        validityView!!.text = resources.getQuantityString(R.plurals.validity_int_day,
                amountAdapter!!.selectedAmount().validity, amountAdapter!!.selectedAmount().validity)
        // The validity line starts hidden; onAmountSelected only changes its text.
        validityView!!.visibility = View.GONE

        payableAmountView = tabView.findViewById(R.id.tv_payable_amount)
        // The payable label starts from the adapter's current selection, so it matches the grid
        // before any tap.
        payableAmountView!!.text = getString(R.string.amount_payable_rm_int, amountAdapter!!.selectedAmount().amount)

        topUpButton = tabView.findViewById(R.id.btn_top_up)
        topUpButton!!.setOnClickListener(this)

        val tabOnline = findItemByTag(tabs, TabTags.topUpOnline())
        tabOnline!!.setContent(tabView)
        tabPagerAdapter!!.bind(tabs)
    }

    fun setupHistoryTab() {
        val activity = this@CreditTopUpActivity
        val tabView = LayoutInflater.from(activity).inflate(R.layout.tab_top_up_history, null)

        historyAdapter = TopUpHistoryAdapter(this, topUpHistory)

        historyRecycler = tabView.findViewById<RecyclerView>(R.id.rv_history).also {
            it.layoutManager = LinearLayoutManager(activity)
            // The divider drawable and the value 100 are passed to DividerDecoration as given.
            it.addItemDecoration(DividerDecoration(activity, R.drawable.line_divider_short, 100))
            it.adapter = historyAdapter
        }

        emptyMessageView = tabView.findViewById(R.id.tv_empty_message)
        // Only the text is set here; updateHistoryVisibility decides whether this message or the
        // list is shown.
        emptyMessageView!!.text = getString(R.string.text_no_top_up_history)

        val tabHistory = findItemByTag(tabs, TabTags.topUpHistory())
        tabHistory!!.setContent(tabView)
        tabPagerAdapter!!.bind(tabs)
    }

    /**
     * Called by the amount adapter when an amount is tapped. The null-safe lets make calls before
     * the online tab exists do nothing.
     */
    override fun onAmountSelected(item: TopUpAmount) {
        payableAmountView?.let {
            it.text = getString(R.string.amount_payable_rm_int, item.amount)
        }
        validityView?.let {
            it.text = resources.getQuantityString(R.plurals.validity_int_day, item.validity, item.validity)
        }
    }

    override fun onTabSelected(tab: Tab, position: Int) {
        super.onTabSelected(tab, position)
        // Analytics is recorded only when the tab at position 0 is selected.
        if (position == 0) {
            AnalyticsTracker.trackActionOga(this, screenName, getString(R.string.oga_tabname, tab.getName(this)))
        }
        // A history request is sent every time the history tab is selected, so the list reloads on
        // each visit.
        if (tab.tag == TabTags.topUpHistory()) {
            ScreenTracker.recordTopUpHistory(api)
        }
    }

    /**
     * Shows the list when it has items and the empty message otherwise. It requires
     * setupHistoryTab to have run first.
     */
    fun updateHistoryVisibility(dataList: ArrayList<*>) {
        if (!dataList.isEmpty()) {
            historyRecycler!!.visibility = View.VISIBLE
            emptyMessageView!!.visibility = View.GONE
        } else {
            historyRecycler!!.visibility = View.GONE
            emptyMessageView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Types not matched below get the activity's simple class name added to a non-null bundle, and
     * are then handled by the superclass.
     */
    override fun onJsonSuccess(response: JSONObject, msType: String, requestBundle: Bundle?) {
        when (msType) {
            "soa/topUpHistory" -> {
                topUpHistory = ResponseParser.instance.parseHistory(response)
                historyAdapter!!.setItems(topUpHistory)
                updateHistoryVisibility(topUpHistory)
                // The pager is refreshed after the adapter and visibility change so the history
                // page shows the new state.
                tabPagerAdapter!!.refresh()
            }
            "v2/paybill/addOrder" -> {
                val parsedResult = ResponseParser.instance.parseOrder(response)
                val orderStatus = parsedResult.getInt(AppKeys.keyOrderStatus())
                // A non-zero order status is treated as success. Payment type, email, amount and
                // method are copied from the original request bundle, and the order number comes
                // from the reply. A status of 0 is logged and passed to handleJsonError with code
                // 0.
                if (orderStatus != 0) {
                    ActivityLauncher(this@CreditTopUpActivity, PaymentActivity::class.java)
                            .putExtra(AppKeys.keyPaymentType(), requestBundle?.getInt(AppKeys.keyPaymentType()))
                            .putExtra(AppKeys.keyEmail(), requestBundle?.getString(AppKeys.keyEmail()))
                            .putExtra(AppKeys.keyAmount(), requestBundle?.getString(AppKeys.keyAmount()))
                            .putExtra(AppKeys.keyMethod(), requestBundle?.getInt(AppKeys.keyMethod()))
                            .putExtra(AppKeys.keyOrderNo(), parsedResult.getString(AppKeys.keyOrderNo()))
                            .startForResult(RequestCodes.paymentCode())
                } else {
                    Logger.warn("API.addOrder", "Failed")
                    handleJsonError(response, msType, requestBundle, 0)
                }
            }
            "v3/selfcare/voucherTopUp" -> {
                val parsedResult = ResponseParser.instance.parseVoucher(response)
                val voucherCode = parsedResult.getString(AppKeys.keyVoucherCode())
                parsedResult.getDouble(AppKeys.keyRebateValue())
                val rebateAmount = parsedResult.getDouble(AppKeys.keyRebateAmount())
                val topUpAmount = parsedResult.getDouble(AppKeys.keyTopUpAmount())
                // The expiry timestamp is formatted with the session's date format and time zone,
                // then shown next to the top-up amount in the success dialog.
                val voucherExpiryDate = CommonUtils.formatDate(parsedResult.getLong(AppKeys.keyExpiryDate()), SessionInfo.dateFormat(), SessionInfo.timeZone())

                Logger.debug("TopUp", "GSTRebateAmount: " + rebateAmount)

                DialogHelper.controller
                        .showDialog(this@CreditTopUpActivity, "", getString(R.string.dialog_success_topup_voucher,
                                topUpAmount, voucherExpiryDate),
                                DialogTags.successTag())
            }
            else -> {
                requestBundle?.putString(AppKeys.keyActivityName(), javaClass.simpleName)
                super.onJsonSuccess(response, msType, requestBundle)
            }
        }
    }

    override fun onAfterLoadingStart(msType: String) {
        when (msType) {
            "v2/paybill/addOrder" -> topUpButton!!.isEnabled = false
            "v3/selfcare/voucherTopUp" -> pinButton!!.isEnabled = false
        }
    }

    override fun onAfterLoadingEnd(msType: String) {
        // Re-enables only the button that matches the finished request type.
        when (msType) {
            "v2/paybill/addOrder" -> topUpButton!!.isEnabled = true
            "v3/selfcare/voucherTopUp" -> pinButton!!.isEnabled = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results without data are ignored. The request code is not checked, so any result that
        // has data opens the result screen.
        if (data == null) return

        val paymentResponse = data.getParcelableExtra<PaymentResponse?>(AppKeys.keyPaymentResponse())
        // This local replaces the resultCode parameter; it is read from the extras and is -1 when
        // missing.
        val resultCode = data.getIntExtra(AppKeys.keyResultCode(), -1)

        ActivityLauncher(this@CreditTopUpActivity, PaymentResultActivity::class.java)
                .putExtra(AppKeys.keyPaymentResponse(), paymentResponse)
                .putExtra(AppKeys.keyResultCode(), resultCode)
                .start()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_top_up -> {
                AnalyticsTracker.trackActionOga(this, screenName, "Top Up Now (Online)")

                // The payment method is derived from the spinner position through
                // CommonUtils.paymentMethodFor.
                val method = CommonUtils.paymentMethodFor(paymentSpinner!!.selectedItemPosition)
                val payableAmount = amountAdapter!!.selectedAmount().amount

                // Spinner position 2 is rejected with an error dialog before any order is sent.
                if (paymentSpinner!!.selectedItemPosition == 2) {
                    DialogHelper.controller
                            .showDialog(this@CreditTopUpActivity, "", getString(R.string.dialog_payment_type_error), DialogTags.errorTag())
                    return
                }

                // Ignore repeated taps within the configured interval
                if (CommonUtils.elapsedSince(lastClickTime) > SessionInfo.clickInterval()) {
                    // The time is stamped before the request, so taps arriving during the interval
                    // get the warning dialog.
                    lastClickTime = System.currentTimeMillis()
                    // The order for the amount comes first; its reply opens the payment screen.
                    ScreenTracker.addOrder(api, 3, CommonUtils.formatAmount(payableAmount), "-", method)
                } else {
                    // A tap within the interval since the last accepted tap shows a warning
                    // instead of placing an order.
                    DialogHelper.controller
                            .showDialog(this@CreditTopUpActivity, "", getString(R.string.dialog_pay_button_disabled), DialogTags.warningTag())
                }
            }
            R.id.btn_top_up_pin -> {
                AnalyticsTracker.trackActionOga(this, screenName, "Top Up Now (Pin)")

                val pin = pinInput!!.text.toString()

                // Checks run in order: an empty PIN shows an error, and a PIN shorter than the
                // max_top_up_voucher integer shows a message. For example, if that integer were
                // 16, a 15-character PIN would be refused. Only a PIN that passes both checks is
                // sent along with locationData.
                if (pin.isEmpty()) {
                    DialogHelper.controller
                            .showDialog(this@CreditTopUpActivity, "", getString(R.string.dialog_empty_field), DialogTags.errorTag())
                } else if (pin.length < resources.getInteger(R.integer.max_top_up_voucher)) {
                    MessageDialog(this@CreditTopUpActivity, getString(R.string.dialog_pin_short)).show()
                } else {
                    ScreenTracker.topUpVoucher(api, pin, locationData)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after the superclass on every resume, so the location lookup repeats whenever the
        // screen returns to the foreground.
        fetchLastLocation()
    }

    companion object {
        private val TAG = CreditTopUpActivity::class.java.toString()
    }

}
