/*
 * Lists purchasable plans as tabs, one for each category returned by a plan-eligibility request,
 * and runs the purchase flow for an item picked from a tab's list. onCreate reads the intent
 * extras and requests eligibility. The success handler rebuilds the tabs, gives each one a
 * RecyclerView backed by PlanAdapter, and can jump to a requested tab. Picking an item stores it
 * in selectedItem and shows a confirm dialog; that dialog's result sends the purchase request,
 * whose success, error and cancel paths log through CreditService and show follow-up dialogs.
 * Eligibility is requested again after the processing dialog's navigation or a successful detail
 * screen.
 */
package com.lorrorel.myumobile.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.AppKeys
import com.lorrorel.library.Session
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.myumobile.AppIds
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.adapter.PlanAdapter
import com.lorrorel.myumobile.activity.common.TabPagerActivity
import com.lorrorel.myumobile.util.ActivityLauncher
import com.lorrorel.myumobile.util.CreditService
import com.lorrorel.myumobile.util.ResponseParser
import com.lorrorel.myumobile.model.AddOnCategory
import com.lorrorel.myumobile.model.AddOnItem
import com.lorrorel.myumobile.model.Tab
import com.lorrorel.myumobile.view.DividerDecoration
import org.json.JSONObject

/**
 * Add-Ons / Plans listing activity. Displays tabbed categories of plans
 * with purchase functionality.
 */
class AddOnsActivity : TabPagerActivity(), PlanAdapter.AddOnItemListener {

    companion object {
        private val TAG = AddOnsActivity::class.java.toString()
    }

    /**
     * Set only by onPurchaseRequested and read later by the dialog, success and error callbacks.
     * Several of those unwrap it with !!, so they need a purchase to have been requested first.
     */
    private var selectedItem: AddOnItem? = null

    /**
     * Name of the tab to select after the first eligibility load. It is cleared once used, so
     * later reloads leave the current tab alone.
     */
    private var initialTab: String? = null

    private var sourceTag: String? = null

    /**
     * Text shown by the confirm dialog for a purchase key with no hyphen, built by
     * buildConfirmMessage.
     */
    private var confirmMessage: String = ""

    /**
     * Name of the last item the user chose to buy. The purchase error handler checks whether it
     * starts with "GX".
     */
    private var selectedPlanName: String? = ""

    /**
     * Comes from the intent. onCreate turns null into "", so the later !! unwraps hold. It is sent
     * with every eligibility request and also picks screenName.
     */
    private var pageTitle: String? = ""

    /**
     * Analytics screen name: "Add Ons" when pageTitle is null or empty, otherwise "Account
     * Validity Extension".
     */
    override val screenName: String
        get() = when {
            pageTitle.isNullOrEmpty() -> "Add Ons"
            else -> "Account Validity Extension"
        }

    /**
     * Conditions are tested in order, so the three fixed keys win over the vidonzEligible flag.
     * For example, key "1_GX30" gives the shared GX string filled with the item name and "3GB",
     * even when vidonzEligible is "Y".
     */
    private fun buildConfirmMessage(item: AddOnItem): String {
        return when {
            item.purchaseKey == "1_GX12" ->
                getString(R.string.alert_selected_plan_prepaid_gx12)
            item.purchaseKey == "1_GX30" ->
                getString(R.string.alert_selected_plan_prepaid_vidonz_GX, item.name, "3GB")
            item.purchaseKey == "1_GX50" ->
                getString(R.string.alert_selected_plan_prepaid_vidonz_GX, item.name, "5GB")
            item.vidonzEligible == "Y" ->
                getString(R.string.alert_selected_plan_prepaid_vidonz, item.name)
            else ->
                getString(R.string.alert_selected_plan, item.name)
        }
    }

    /**
     * Starts with no tabs; real tabs exist only after the eligibility response arrives.
     */
    override fun fillTabs() {
        this.setTabs(ArrayList<Tab>())
    }

    /**
     * Each tab's data must be an AddOnCategory, or the cast throws. The activity is passed to
     * PlanAdapter as its AddOnItemListener. All three rv_info lookups return the same view in the
     * inflated layout.
     */
    override fun setupTabs() {
        for (tabObj in tabs) {
            val ctx = this
            val l = LayoutInflater.from(ctx).inflate(R.layout.tab_recycler_view, null)
            val category = tabObj.data as AddOnCategory
            val mList = category.list

            val adapter = PlanAdapter(this, mList, this)

            val recyclerView = l.findViewById<RecyclerView>(AppIds.ViewIds.rv_info)
            recyclerView.setLayoutManager(LinearLayoutManager(ctx))
            l.findViewById<RecyclerView>(AppIds.ViewIds.rv_info)
                .addItemDecoration(DividerDecoration(ctx, R.drawable.line_divider_short, 100))
            val recyclerViewAdapter = l.findViewById<RecyclerView>(AppIds.ViewIds.rv_info)
            recyclerViewAdapter.setAdapter(adapter)
            // Attaches the page view to the tab. The pager gets the tabs only when onJsonSuccess
            // calls setItems afterwards.
            tabObj.setView(l)
        }
    }

    /**
     * The analytics event is recorded before any dialog opens. Both branches use the
     * confirmPurchase tag, so onDialogResult treats cross and plain purchases the same and only
     * the wording differs.
     */
    override fun onPurchaseRequested(item: AddOnItem) {
        AnalyticsTracker.trackEvent(this, screenName, "Buy Now", item.purchaseKey)
        selectedPlanName = item.name
        selectedItem = item
        // A hyphen in the key picks the cross-purchase strings. For example, "1_GX12" has no
        // hyphen and goes to buildConfirmMessage.
        if (item.purchaseKey.contains("-")) {
            val message = if (item.vidonzEligible == "Y") {
                R.string.alert_selected_plan_cross_purchase_prepaid_vidonz
            } else {
                R.string.alert_selected_plan_cross_purchase
            }
            DialogHelper.showConfirmDialog(
                this,
                "",
                getString(message, item.name),
                AppKeys.DialogTags.DialogTagValues.confirmPurchase(),
                getString(R.string.confirm),
                getString(R.string.cancel)
            )
        } else {
            confirmMessage = buildConfirmMessage(item)
            DialogHelper.showConfirmDialog(
                this,
                "",
                confirmMessage,
                AppKeys.DialogTags.DialogTagValues.confirmPurchase(),
                getString(R.string.confirm),
                getString(android.R.string.cancel)
            )
        }
    }

    /**
     * Tab-view analytics are sent only for the first tab; other positions just run the base
     * handling.
     */
    override fun onTabSelected(tab: Tab, position: Int) {
        super.onTabSelected(tab, position)
        if (position == 0) {
            AnalyticsTracker.trackTabView(
                this,
                this.screenName,
                getString(R.string.oga_tabname, tab.getName(this))
            )
        }
    }

    /**
     * Both purchase tags send the selected item's key; only the boolean passed to purchasePlan
     * differs. If nothing is selected, the result is ignored without calling the base class.
     */
    override fun onDialogResult(dialogTag: String, extras: Bundle?) {
        when {
            dialogTag == AppKeys.DialogTags.DialogTagValues.confirmPurchase() -> {
                val item = selectedItem ?: return
                PurchaseCoordinator.ScreenTracker.purchasePlan(
                    this.api,
                    item.purchaseKey,
                    false,
                    this.locationData
                )
            }
            // Reached from the continue dialog shown for error "80100015", so the retry is sent
            // with true.
            dialogTag == AppKeys.DialogTags.DialogTagValues.confirmForcePurchase() -> {
                val item = selectedItem ?: return
                PurchaseCoordinator.ScreenTracker.purchasePlan(
                    this.api,
                    item.purchaseKey,
                    true,
                    this.locationData
                )
            }
            else -> super.onDialogResult(dialogTag, extras)
        }
    }

    /**
     * Responses are routed by request URL; only the eligibility and purchase URLs are handled
     * here.
     */
    override fun onJsonSuccess(json: JSONObject, url: String, extras: Bundle?) {
        when (url) {
            "v3/selfcare/provisioning/planPurchaseEligibility" -> {
                val categories = ResponseParser.Instance.parseAddOnCategories(json)
                // Tabs are cleared before filling, so a reload replaces the categories instead of
                // appending to them.
                this.setTabs(ArrayList<Tab>())
                for (category in categories) {
                    this.tabs.add(Tab(category.dispName, category.name, category))
                }
                // setupTabs must run before both adapters receive the list, so that every tab
                // already has its view.
                this.setupTabs()
                this.tabsAdapter!!.setItems(this.tabs)
                this.pagerAdapter!!.setItems(this.tabs)
                // scrollToTab compares against lowercased tab names, so only a lowercase
                // initialTab can match.
                if (initialTab != null) {
                    this.scrollToTab(initialTab!!)
                    initialTab = null
                }
            }
            "v3/selfcare/provisioning/planPurchase" -> {
                val item = selectedItem ?: return
                // A successful purchase assumes account info is loaded; !! throws if it is null.
                val accountInfo = Session.getAccountInfo()!!
                if (accountInfo.isPrepaid) {
                    CreditService.PlanPurchaseCalls.logPrepaidPurchaseSuccess(
                        Session.getMsisdn(),
                        item.name,
                        item.amountValue
                    )
                } else {
                    CreditService.PlanPurchaseCalls.logPostpaidPurchaseSuccess(
                        Session.getMsisdn(),
                        item.name,
                        item.amountValue
                    )
                }
                // Tapping through this processing dialog goes to onDialogNavigate, which requests
                // eligibility again.
                DialogHelper.showMessageDialog(
                    this,
                    "",
                    getString(R.string.alert_purchase_process),
                    AppKeys.DialogTags.DialogTagValues.purchaseProcessing()
                )
            }
            else -> {
                // Other responses get the caller class name added before the base class handles
                // them, but only if extras were supplied.
                if (extras != null) {
                    extras.putString(
                        AppKeys.IntentExtras.callerClass(),
                        javaClass.simpleName
                    )
                }
                super.onJsonSuccess(json, url, extras)
            }
        }
    }

    /**
     * Only purchase errors are handled here; every other URL goes straight to the base class.
     */
    override fun onJsonError(json: JSONObject, url: String, extras: Bundle?, code: Int) {
        if (url != "v3/selfcare/provisioning/planPurchase") {
            super.onJsonError(json, url, extras, code)
            return
        }

        val errorCode2 = this.parseErrorResponse(json, url).errorCode
        // The integer is divided by 100.0. For example, 250 gives 2.5, and a missing field gives
        // 0.0.
        val refundAmount2 = ResponseParser.getInt(json, "refundAmount", 0) / 100.0
        val refundFlag2 = ResponseParser.getString(json, "refundFlag", "")
        val rateplanName2 = ResponseParser.getString(json, "rateplan_name", "")
        val boosterLimit2 = ResponseParser.getString(json, "booster_limit", "")
        val addOnLimit2 = ResponseParser.getString(json, "addon_limit", "")

        // Branches are tested in order. A code whose extra condition fails falls to the generic
        // branch; for example, "80100002" for a plan not starting with "GX" is logged as a failure
        // and passed to the base class.
        when {
            // Offers a continue dialog tagged confirmForcePurchase and passes the original extras
            // on. Confirming it goes through onDialogResult to a purchase with the force flag set.
            errorCode2 == "80100015" -> {
                val planName = ResponseParser.getString(json, "plan_name", "")
                DialogHelper.showConfirmDialogWithExtras(
                    this, "",
                    getString(R.string.error_80100015, planName),
                    AppKeys.DialogTags.DialogTagValues.confirmForcePurchase(),
                    getString(R.string.continue_text),
                    getString(android.R.string.cancel),
                    extras
                )
            }
            // startsWith is case-sensitive here, so a name starting with "gx" does not match.
            errorCode2 == "80100002" && selectedPlanName!!.startsWith("GX", false) -> {
                DialogHelper.showErrorDialog(
                    this, "",
                    getString(R.string.error_80100002_GX),
                    AppKeys.DialogTags.DialogTagValues.errorAlert(),
                    extras
                )
            }
            errorCode2 == "80200634" -> {
                DialogHelper.showErrorDialog(
                    this, "",
                    getString(R.string.error_80200634),
                    AppKeys.DialogTags.DialogTagValues.errorAlert(),
                    extras
                )
            }
            errorCode2 == "80200633" -> {
                DialogHelper.showErrorDialog(
                    this, "",
                    getString(R.string.error_80200633),
                    AppKeys.DialogTags.DialogTagValues.errorAlert(),
                    extras
                )
            }
            // "80200256" gets special handling only for these four booster keys, which show the
            // error_80200175 text.
            errorCode2 == "80200256" &&
                (selectedItem!!.purchaseKey == "2_BOOSTER_TURBO" ||
                    selectedItem!!.purchaseKey == "2_BOOSTER_HOTSPOT" ||
                    selectedItem!!.purchaseKey == "1_BOOSTER_TURBO" ||
                    selectedItem!!.purchaseKey == "1_BOOSTER_HOTSPOT") -> {
                DialogHelper.showErrorDialog(
                    this, "",
                    getString(R.string.error_80200175),
                    AppKeys.DialogTags.DialogTagValues.errorAlert(),
                    extras
                )
            }
            errorCode2 == "80200219" -> {
                DialogHelper.showErrorDialog(
                    this, "",
                    getString(R.string.error_80200219),
                    AppKeys.DialogTags.DialogTagValues.errorAlert(),
                    extras
                )
            }
            errorCode2 == "80200220" -> {
                DialogHelper.showErrorDialog(
                    this, "",
                    getString(R.string.error_80200220),
                    AppKeys.DialogTags.DialogTagValues.errorAlert(),
                    extras
                )
            }
            errorCode2 == "80200207" -> {
                DialogHelper.showErrorDialog(
                    this, "",
                    getString(R.string.error_80200207),
                    AppKeys.DialogTags.DialogTagValues.errorAlert(),
                    extras
                )
            }
            errorCode2 == "80200222" -> {
                DialogHelper.showErrorDialog(
                    this, "",
                    getString(R.string.error_80200222),
                    AppKeys.DialogTags.DialogTagValues.errorAlert(),
                    extras
                )
            }
            else -> {
                // Only the generic branch logs a failure, so the specific error dialogs above
                // record nothing through CreditService.
                val accountInfo = Session.getAccountInfo()!!
                val item = selectedItem!!
                if (accountInfo.isPrepaid) {
                    CreditService.PlanPurchaseCalls.logPrepaidPurchaseFailure(
                        Session.getMsisdn(),
                        item.name,
                        item.amountValue
                    )
                } else {
                    CreditService.PlanPurchaseCalls.logPostpaidPurchaseFailure(
                        Session.getMsisdn(),
                        item.name,
                        item.amountValue
                    )
                }
                // Other errors are passed on with the refund and limit details of the response
                val errorExtras = Bundle()
                errorExtras.putDouble(AppKeys.IntentExtras.refundAmount(), refundAmount2)
                errorExtras.putString(AppKeys.IntentExtras.refundFlag(), refundFlag2)
                errorExtras.putString(AppKeys.IntentExtras.ratePlanName(), rateplanName2)
                errorExtras.putString(AppKeys.IntentExtras.boosterLimit(), boosterLimit2)
                errorExtras.putString(AppKeys.IntentExtras.addOnLimit(), addOnLimit2)
                // The base class gets the new bundle instead of the incoming extras.
                super.onJsonError(json, url, errorExtras, code)
            }
        }
    }

    /**
     * Started for a result; onActivityResult reloads eligibility when the detail screen returns
     * RESULT_OK.
     */
    override fun openAddOnDetail(item: AddOnItem) {
        AnalyticsTracker.trackEvent(this, screenName, "Add Ons Detail", item.purchaseKey)
        ActivityLauncher(this, AddOnsDetailActivity::class.java)
            .putExtra(AppKeys.extraAddOnItem(), item)
            .startForResult(AppKeys.RequestCodes.RequestCodeValues.addOnDetail())
    }

    /**
     * Handles the navigation action of the dialogs opened by this activity; any other tag goes to
     * the base class.
     */
    override fun onDialogNavigate(dialogTag: String, extras: Bundle?) {
        when {
            // On the confirm dialog's navigation action, logs a purchase cancel for the selected
            // item, split by prepaid or postpaid; no request is sent.
            dialogTag == AppKeys.DialogTags.DialogTagValues.confirmPurchase() -> {
                val accountInfo = Session.getAccountInfo()!!
                val item = selectedItem!!
                if (accountInfo.isPrepaid) {
                    CreditService.PlanPurchaseCalls.logPrepaidPurchaseCancel(
                        Session.getMsisdn(),
                        item.name,
                        item.amountValue
                    )
                } else {
                    CreditService.PlanPurchaseCalls.logPostpaidPurchaseCancel(
                        Session.getMsisdn(),
                        item.name,
                        item.amountValue
                    )
                }
            }
            // Reloads eligibility after a purchase so the tabs reflect the new state.
            dialogTag == AppKeys.DialogTags.DialogTagValues.purchaseProcessing() -> {
                PurchaseCoordinator.ScreenTracker.requestPlanEligibility(this.api, pageTitle!!)
            }
            // Closes the loading dialog by its tag.
            dialogTag == AppKeys.DialogTags.DialogTagValues.confirmForcePurchase() -> {
                DialogHelper.close(this, AppKeys.DialogTags.DialogTagValues.loading())
            }
            else -> super.onDialogNavigate(dialogTag, extras)
        }
    }

    /**
     * Paired with onAfterLoadingStart: the loading dialog opens and closes only around the
     * purchase request, using the same tag.
     */
    override fun onAfterLoadingEnd(url: String) {
        if (url == "v3/selfcare/provisioning/planPurchase") {
            DialogHelper.close(this, AppKeys.DialogTags.DialogTagValues.loading())
        }
    }

    override fun onAfterLoadingStart(url: String) {
        if (url == "v3/selfcare/provisioning/planPurchase") {
            DialogHelper.showLoadingDialog(
                this, "",
                getString(R.string.loading),
                AppKeys.DialogTags.DialogTagValues.loading()
            )
        }
    }

    /**
     * Tab names are lowercased before comparing but name is not, so only a lowercase name can
     * match. With no match the selection is left unchanged; a match also moves the pager.
     */
    fun scrollToTab(name: String) {
        var i = 0
        while (i < tabs.size) {
            val title = tabs[i].getName(this).toLowerCase()
            if (title == name) {
                // Highlights the tab in the adapter, then scrolls the rv_tab strip, which is found
                // through getCachedView.
                tabsAdapter!!.selectTab(i)
                (getCachedView(AppIds.ViewIds.rv_tab) as RecyclerView).scrollToPosition(i)
                return
            }
            i++
        }
    }

    /**
     * Caches findViewById results by id. A null result is stored, but because the lookup tests for
     * null it is searched again on the next call.
     */
    private val viewCache = HashMap<Int, View?>()

    override fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache[id] = view
        }
        return view
    }

    override fun onActivityResult(reqId: Int, resId: Int, data: Intent?) {
        super.onActivityResult(reqId, resId, data)
        // A successful detail screen means the eligibility data may have
        // changed.
        if (resId == RESULT_OK && reqId == AppKeys.RequestCodes.RequestCodeValues.addOnDetail()) {
            PurchaseCoordinator.ScreenTracker.requestPlanEligibility(api, pageTitle!!)
        }
    }

    /**
     * Intent extras are read before the first eligibility request, because pageTitle is sent with
     * it and initialTab is used when the response arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialTab = intent.getStringExtra(AppKeys.IntentExtras.initialTab())
        sourceTag = intent.getStringExtra(AppKeys.IntentExtras.sourceTag())
        pageTitle = intent.getStringExtra(AppKeys.IntentExtras.pageTitle())
        if (pageTitle.isNullOrEmpty()) {
            pageTitle = ""
        } else {
            // A non-empty page title becomes the action bar title; !! throws if the activity has
            // no support action bar.
            getSupportActionBar()!!.setTitle(pageTitle)
        }
        PurchaseCoordinator.ScreenTracker.requestPlanEligibility(api, pageTitle!!)
    }

    override fun onResume() {
        super.onResume()
        fetchLastLocation()
    }
}
