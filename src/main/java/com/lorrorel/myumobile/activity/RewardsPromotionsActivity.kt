/*
 * Runs a three-tab rewards screen for deals, the user's own deals and special offers, with a
 * sliding drawer for a Thursday promotion. onCreate, the refresh button, tab reselection and
 * returns from other screens fire API requests. Each reply reaches onJsonSuccess, keyed by request
 * path, which parses it into the list fields, rebuilds spinner categories and pushes filtered
 * lists into the adapters. Each tab change inflates that tab's layout into the frame and stores
 * its root in tabView, which every visibility and spinner update reads. The my-deals list needs
 * two replies, so the loading callbacks and reply handlers toggle two flags and the merge waits
 * until both are set.
 */
package com.lorrorel.myumobile.activity

import android.app.Activity
import android.content.IntentSender
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SlidingDrawer
import android.widget.TextView

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.AppKeys
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.ImageLoader
import com.lorrorel.library.Session
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.AppIds
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.adapter.DealListAdapter
import com.lorrorel.myumobile.adapter.SpecialOfferAdapter
import com.lorrorel.myumobile.adapter.TabAdapter
import com.lorrorel.myumobile.helper.ActivityLauncher
import com.lorrorel.myumobile.helper.MessageDialog
import com.lorrorel.myumobile.helper.ResponseParser
import com.lorrorel.myumobile.helper.TabProvider
import com.lorrorel.myumobile.model.Deal
import com.lorrorel.myumobile.model.DealCategory
import com.lorrorel.myumobile.model.OfferType
import com.lorrorel.myumobile.model.Tab
import com.lorrorel.myumobile.view.DividerDecoration
import com.lorrorel.myumobile.view.HintSpinner

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class RewardsPromotionsActivity : CommonActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener,
        DealListAdapter.Listener, TabAdapter.TabListener {

    /**
     * Used as the analytics screen name in every trackEvent call below.
     */
    override val screenName: String = "Subscriber Rewards"

    /**
     * The tab order here sets the positions that indexOfItemByTag returns and that onTabSelected
     * compares against 0.
     */
    private val tabs = TabProvider.Rewards.createTabs()
    /**
     * Replaced as a whole by each deals reply. The adapter on the dealAdapter line keeps the list
     * it was built with, so new data reaches it only through setData in filterDeals.
     */
    private var deals = ArrayList<Deal>()
    /**
     * Replaced by each my-deals reply. myDealAdapter shows the merged myDealList, not this list
     * directly.
     */
    private var myDeals = ArrayList<Deal>()
    /**
     * Same entries, in the same order, as dealCategoryAdapter, so a spinner position indexes
     * straight into it.
     */
    private var dealCategories = ArrayList<DealCategory>()
    /**
     * Same entries as the current specialOfferCategoryAdapter. specialOfferCategoryIndex indexes
     * into it.
     */
    private var specialOfferCategories = ArrayList<DealCategory>()
    /**
     * After a campaign reply this holds only the non-VR offers, because extractVrDeals removes the
     * VR ones from it.
     */
    private var specialOffers = ArrayList<Deal>()
    /**
     * VR offers taken from the campaign reply. They are merged with myDeals to build the my-deals
     * tab.
     */
    private var vrDeals = ArrayList<Deal>()
    private var offerTypes = ArrayList<OfferType>()
    /**
     * Rebuilt as a new sorted list on every merge in updateMyDealList.
     */
    private var myDealList = ArrayList<Deal>()
    /**
     * Every category definition from the deals reply, before buildDealCategories trims it to the
     * categories in use.
     */
    private var dealCategoryDefs: ArrayList<DealCategory> = ArrayList()

    /**
     * Replaced again in initViews once the layout exists.
     */
    private var tabAdapter = TabAdapter(this, tabs, this)
    private var dealAdapter = DealListAdapter(this, deals, this)
    private var myDealAdapter = DealListAdapter(this, myDeals, this)
    /**
     * Created in initViews around the list dealCategories held at that moment. Later replies
     * refill it only through clear and addAll, not by reassigning the field.
     */
    private var dealCategoryAdapter: ArrayAdapter<DealCategory>? = null
    private var specialOfferAdapter = SpecialOfferAdapter(this, specialOffers)
    /**
     * Rebuilt on each campaign reply and attached to the spinner only if the special-offer layout
     * is showing.
     */
    private var specialOfferCategoryAdapter: ArrayAdapter<DealCategory>? = null
    /**
     * Created with the activity, so its posted runnables run on the thread that built the
     * activity. Used only to re-enable the refresh button after a delay.
     */
    private val handler = Handler()
    /**
     * False from a my-deals request's start until its reply or its end. updateMyDealList needs
     * this flag and campaignLoaded both true.
     */
    private var myDealsLoaded = false
    /**
     * Same role as myDealsLoaded, but for the campaign summary request.
     */
    private var campaignLoaded = false
    /**
     * Set from the DEAL, VOUCHER and WHATS_AROUND_ME results to choose which tab to show next.
     */
    private var redeemed = false
    /**
     * -1 means no deal to open. Otherwise the first matching deals or my-deals reply tries to open
     * this deal, then resets it to -1 whether or not the deal was found.
     */
    private var pendingDealId: Int = 0
    /**
     * Last spinner position picked on the deals tab. filterDeals reads it, so it must stay below
     * dealCategories.size.
     */
    private var dealCategoryIndex: Int = 0
    private var specialOfferCategoryIndex: Int = 0
    /**
     * Tab key from the launching intent. It preselects a tab in initViews and limits which reply
     * may open pendingDealId.
     */
    private var pendingTab: String? = null
    /**
     * Remembers the deal while the delete confirmation dialog is open, so onDialogResult knows
     * which voucher to delete.
     */
    private var dealToDelete: Deal? = null
    /**
     * Latest Thursday promotion, or null if the reply held none. Used both for drawer binding and
     * for clicks on the active banner.
     */
    private var thursdayDeal: Deal? = null
    private var currentTab: Tab? = null
    /**
     * Root of the tab layout inflated last. It is null until a tab is selected, yet the visibility
     * helpers and the campaign handler dereference it with !!.
     */
    private var tabView: View? = null
    /**
     * Reference kept from onPrepareOptionsMenu so the refresh button can be disabled on tap and
     * re-enabled after loading.
     */
    private var refreshMenuItem: MenuItem? = null

    companion object {
        private val TAG = RewardsPromotionsActivity::class.java.toString()
    }

    /**
     * Reads the intent extras before initViews, because initViews uses pendingTab to preselect a
     * tab. Deals and the Thursday promotion are requested whatever tab is chosen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards_promotions)
        setupToolbar(true, true)
        pendingTab = intent.getStringExtra(AppKeys.KEY_TAB)
        // -1 is the "no deal" sentinel that the reply handlers test for.
        pendingDealId = intent.getIntExtra(AppKeys.KEY_DEAL_ID, -1)

        initViews()
        PurchaseCoordinator.ScreenTracker.requestDeals(api)
        PurchaseCoordinator.ScreenTracker.requestThursdayPromo(api)
    }

    /**
     * Inflates the deals layout and wires its spinner and list to this activity's listener and
     * adapters. A decoration is added to the freshly inflated list each time the tab is shown. The
     * map icon's click reaches onClick and starts the location flow.
     */
    private fun showDealsTab() {
        tabView = inflateLayoutInto(findViewById(AppIds.ViewIds.frame_layout), R.layout.tab_deal)
        tabView?.findViewById<HintSpinner>(AppIds.ViewIds.spinner_category_deal)?.onItemSelectedListener = this
        tabView?.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_deal)?.layoutManager = LinearLayoutManager(this)
        tabView?.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_deal)?.adapter = dealAdapter
        tabView?.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_deal)?.addItemDecoration(DividerDecoration(this,
                R.drawable.line_divider_short, 100))
        // The category adapter must already exist from initViews. Otherwise the spinner is given
        // null.
        tabView?.findViewById<HintSpinner>(AppIds.ViewIds.spinner_category_deal)?.adapter = dealCategoryAdapter
        tabView?.findViewById<ImageView>(AppIds.ViewIds.iv_map)?.setOnClickListener(this)
    }

    /**
     * The list shows whatever updateMyDealList last gave myDealAdapter. No request is made here.
     */
    private fun setupMyDealTab() {
        tabView = inflateLayoutInto(findViewById(AppIds.ViewIds.frame_layout), R.layout.tab_my_deal)
        tabView?.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_mydeal)?.layoutManager = LinearLayoutManager(this)
        tabView?.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_mydeal)?.adapter = myDealAdapter
        tabView?.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_mydeal)?.addItemDecoration(DividerDecoration(this,
                R.drawable.line_divider_short, 100))
    }

    /**
     * The category spinner gets no adapter here. It receives one only when a campaign reply
     * arrives while this layout is showing.
     */
    private fun setupSpecialOfferTab() {
        tabView = inflateLayoutInto(findViewById(AppIds.ViewIds.frame_layout), R.layout.tab_special_offer)
        tabView?.findViewById<HintSpinner>(AppIds.ViewIds.spinner_category_specialoffer)?.onItemSelectedListener = this
        tabView?.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_specialoffer)?.layoutManager = LinearLayoutManager(this)
        tabView?.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_specialoffer)?.adapter = specialOfferAdapter
        tabView?.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_specialoffer)?.addItemDecoration(DividerDecoration(this,
                R.drawable.line_divider_short, 100))
    }

    /**
     * Despite its name, this re-requests the data behind the current tab. It is used by the
     * refresh button, after a deletion and after returning from a deal. It does nothing while no
     * tab is selected.
     */
    private fun trackTab() {
        when(currentTab?.tabId) {
            AppKeys.TabKeys.DEALS -> {
                PurchaseCoordinator.ScreenTracker.requestDeals(api)
                PurchaseCoordinator.ScreenTracker.requestThursdayPromo(api)
            }
            AppKeys.TabKeys.MY_DEALS -> {
                PurchaseCoordinator.ScreenTracker.requestMyDeals(api)
                PurchaseCoordinator.ScreenTracker.requestCampaignSummary(api)
            }
            AppKeys.TabKeys.SPECIAL_OFFERS -> {
                PurchaseCoordinator.ScreenTracker.requestCampaignSummary(api)
            }
        }
    }

    private fun updateMyDealList() {
        // The merged list needs both sources, VR deals from the campaign summary and the user's
        // own deals, so it is rebuilt only when both flags are true. onLoadingStart clears each
        // flag and its reply sets it (onLoadingEnd too, when the request failed).
        if (myDealsLoaded && campaignLoaded) {
            // A new list on each merge. For example, 2 VR deals plus 3 own deals give 5 entries,
            // ordered by Deal's natural ordering.
            myDealList = ArrayList<Deal>()

            myDealList.addAll(vrDeals)
            myDealList.addAll(myDeals)
            Collections.sort(myDealList)

            myDealAdapter.setData(myDealList)

            // The empty-message views exist only in the my-deals layout, so visibility is toggled
            // only while that tab is current.
            if (currentTab!!.tabId == AppKeys.TabKeys.MY_DEALS) updateMyDealListVisibility(myDealList)
        }
    }

    /**
     * The closed-drawer handle first gets the "not active" text. Only an active promotion replaces
     * it with its title, so a null or inactive promotion leaves the default text.
     */
    private fun updateThursdayPromo() {
        findViewById<TextView>(AppIds.ViewIds.tv_handle_text_when_closed).text = getString(R.string.text_campaign_deals_thursday_promo_not_active)

        if (thursdayDeal != null) {
            this.bindThursdayPromo(thursdayDeal!!,
                    findViewById(AppIds.ViewIds.tv_day) as TextView,
                    findViewById(AppIds.ViewIds.tv_day_text) as TextView,
                    findViewById(AppIds.ViewIds.iv_banner_thursday_active) as ImageView,
                    findViewById(AppIds.ViewIds.tv_thursday_promo_desc) as TextView,
                    findViewById(AppIds.ViewIds.ll_thursday_active) as LinearLayout,
                    findViewById(AppIds.ViewIds.rl_thursday_inactive) as RelativeLayout)

            if (thursdayDeal!!.isThursdayActive)
                findViewById<TextView>(AppIds.ViewIds.tv_handle_text_when_closed).text = thursdayDeal!!.title
        }
    }

    /**
     * The "all" test compares the spinner's selected item text, ignoring case. Any other choice
     * keeps the deals whose categoriesString contains the category's delimitedId. If the spinner
     * is missing, selectedItem is null and its text is "null", so the category filter runs.
     */
    private fun filterDeals() {
        var filteredDeals = ArrayList<Deal>()
        // Read before the "all" test, so dealCategoryIndex must be within range even when "all" is
        // chosen. Callers guard this.
        val category = dealCategories[dealCategoryIndex]
        val spinnerCategory = (tabView?.findViewById<HintSpinner>(AppIds.ViewIds.spinner_category_deal)?.selectedItem)
        val selectedCategory = spinnerCategory.toString()

        if (selectedCategory.toLowerCase() == "all") {
            // With "all", the adapter gets the deals list object itself, not a filtered copy.
            filteredDeals = deals
        } else {
            for (deal in deals) {
                if (deal.categoriesString.contains(category.delimitedId))
                    filteredDeals.add(deal)
            }
        }

        dealAdapter.setData(filteredDeals)
    }

    /**
     * Matches on voucherType, which assignOfferTypes set from the campaign reply, against the
     * chosen category's identifier. Choosing "all" passes specialOffers unchanged.
     */
    private fun filterSpecialOffers() {
        var filteredSpecialoffers = ArrayList<Deal>()
        val category: String = specialOfferCategories[specialOfferCategoryIndex].identifier
        val spinnerCategory = (tabView?.findViewById<HintSpinner>(AppIds.ViewIds.spinner_category_specialoffer)?.selectedItem)
        val selectedCategory = spinnerCategory.toString()

        if (selectedCategory.toLowerCase() == "all") filteredSpecialoffers = specialOffers
        else specialOffers.filter { it.voucherType == category }.forEach { filteredSpecialoffers.add(it) }

        specialOfferAdapter.setData(filteredSpecialoffers)
    }

    /**
     * Checks the device location settings against the inherited locationRequest. If they are
     * satisfied, it opens the map screen with the current deals. If they can be resolved, it shows
     * the system dialog, whose answer returns to onActivityResult under LOCATION_SETTINGS. Any
     * other failure ends silently.
     */
    private fun checkLocationSettings() {
        val locationBuilder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        locationBuilder.setAlwaysShow(true)

        val locationSettingsRequest = locationBuilder.build()

        LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest).addOnCompleteListener { task ->
            try {
                // Throws ApiException when the settings do not meet the request, which sends
                // control to the catch block.
                task.getResult(ApiException::class.java)

                ActivityLauncher(this, WhatsAroundMeActivity::class.java)
                        .putExtra(AppKeys.KEY_DEALS, this.deals)
                        .startForResult(AppKeys.RequestCodes.WHATS_AROUND_ME)
            } catch (e: ApiException) {
                if (e.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        val resolvableApiException = e as ResolvableApiException
                        resolvableApiException.startResolutionForResult(this@RewardsPromotionsActivity, AppKeys.RequestCodes.LOCATION_SETTINGS)
                    } catch (ex: IntentSender.SendIntentException) {

                    } catch (cce: ClassCastException) {

                    }
                }
            }
        }
    }

    /**
     * The location check runs only once permission is held. Otherwise the permission request's
     * answer arrives in onRequestPermissionsResult, which continues to checkLocationSettings.
     */
    private fun ensureLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                    AppKeys.PermissionCodes.LOCATION)
            return
        }

        checkLocationSettings()
    }

    // Moves the "VR" deals out of the given list and marks them as the user's own deals.
    private fun extractVrDeals(deals: ArrayList<Deal>): ArrayList<Deal> {
        // A deal counts when its categoriesString contains "VR" anywhere. The method changes both
        // the Deal objects (isMyDeal) and the list passed in.
        val vrDeals = ArrayList<Deal>()

        for (deal in deals) {
            if (deal.categoriesString.contains("VR")) {
                deal.isMyDeal = true
                vrDeals.add(deal)
            }
        }

        // Removal happens after the loop because removing during the for-each would throw
        // ConcurrentModificationException.
        deals.removeAll(vrDeals)

        return vrDeals
    }

    /**
     * Fills the drawer from the promotion. The countdown label is singular for 1 or fewer days (0
     * or 1 give "day to go") and plural otherwise (3 gives "days to go"). The redeemed stamp shows
     * only on an active, fully redeemed promotion.
     */
    private fun bindThursdayPromo(promo: Deal, tvDay: TextView, tvDayText: TextView, ivBanner: ImageView, tvDesc: TextView, llActive: LinearLayout, rlInactive: RelativeLayout) {
        val counter = promo.countdownDays

        // An empty banner string skips image loading, so the view keeps its earlier image.
        if (promo.thursdayPromoBanner.isNotEmpty())
            ImageLoader.load(this, promo.thursdayPromoBanner).fit().into(ivBanner)

        tvDesc.text = promo.title

        tvDay.text = counter.toString()
        tvDayText.text = getString(if (counter <= 1) R.string.day_to_go else R.string.days_to_go)

        if (promo.isThursdayActive) {
            llActive.visibility = View.VISIBLE
            rlInactive.visibility = View.GONE
            (findViewById<ImageView>(AppIds.ViewIds.iv_thursday_redeemed_stamp) as ImageView).visibility =
                    if (promo.isFullyRedeem) View.VISIBLE else View.GONE
        } else {
            llActive.visibility = View.GONE
            rlInactive.visibility = View.VISIBLE
        }
    }

    /**
     * Each offer takes the categoryId of the first non-"all" offer type whose delimitedId appears
     * in its categoriesString. The break means the offerTypes order settles any overlap, and
     * offers with no match keep their current voucherType.
     */
    private fun assignOfferTypes(specialOffers: ArrayList<Deal>, offerTypes: ArrayList<OfferType>) {
        for (offer in specialOffers) {
            for (type in offerTypes) {
                if (type.offerTypeId.equals("all", true)) continue
                if (offer.categoriesString.contains(type.delimitedId)) {
                    offer.voucherType = type.categoryId
                    break
                }
            }
        }
    }

    // Keeps the "all" entry first, followed by the categories that at least one deal belongs to.
    private fun buildDealCategories(deals: ArrayList<Deal>, categories: ArrayList<DealCategory>): ArrayList<DealCategory> {
        var allDefaultCategory = categories.firstOrNull { it.desc.toLowerCase() == "all" }
        var dealCategoriesSet = ArrayList<DealCategory>()

        if (allDefaultCategory != null) dealCategoriesSet.add(allDefaultCategory)

        // Each deal's category id list, one entry per deal.
        val setsOfCategories = deals.map { it.categories }

        if (setsOfCategories.isNotEmpty()) {
            // reduce throws on an empty list, hence the isNotEmpty guard. For example, deals with
            // categories [1,2] and [2,3] concatenate to [1,2,2,3], and distinct gives [1,2,3].
            val categoriesWithDeals = setsOfCategories.reduce({ acc, list -> ArrayList(acc + list) }).distinct()
            // Keeps the definitions' own order, not the order in which the ids appeared in deals.
            dealCategoriesSet.addAll(categories.filter { categoriesWithDeals.contains(it.id) })
        }

        return dealCategoriesSet
    }

    /**
     * Returns early when neither view exists, that is, when another tab's layout is inflated. It
     * is given the unfiltered deal list, so a category with no matches still shows the list and
     * not the message.
     */
    private fun updateDealListVisibility(data: ArrayList<*>) {
        if (tabView!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_deal) == null && tabView!!.findViewById<TextView>(AppIds.ViewIds.tv_empty_message_deal) == null) return

        if (data.isEmpty()) {
            tabView!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_deal).visibility = View.GONE
            tabView!!.findViewById<TextView>(AppIds.ViewIds.tv_empty_message_deal).visibility = View.VISIBLE
        } else {
            tabView!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_deal).visibility = View.VISIBLE
            tabView!!.findViewById<TextView>(AppIds.ViewIds.tv_empty_message_deal).visibility = View.GONE
        }
    }

    /**
     * Keeps the "all" entry plus every category that at least one offer's voucherType equals by
     * id, in the input order. It runs after extractVrDeals, so VR offers do not make a category
     * appear.
     */
    private fun filterCategoriesWithDeals(offers: ArrayList<Deal>, categories: ArrayList<DealCategory>): ArrayList<DealCategory> {
        var categoriesWithDeals = ArrayList<DealCategory>()

        for (category in categories) {
            if (category.desc.toLowerCase() == "all" || offers.any { it.voucherType == category.id })
                categoriesWithDeals.add(category)
        }

        return categoriesWithDeals
    }

    /**
     * Same pattern as updateDealListVisibility, for the my-deals layout views.
     */
    private fun updateMyDealListVisibility(data: ArrayList<*>) {
        if (tabView!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_mydeal) == null && tabView!!.findViewById<TextView>(AppIds.ViewIds.tv_empty_message_mydeal) == null) return

        if (data.isEmpty()) {
            tabView!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_mydeal).visibility = View.GONE
            tabView!!.findViewById<TextView>(AppIds.ViewIds.tv_empty_message_mydeal).visibility = View.VISIBLE
        } else {
            tabView!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_mydeal).visibility = View.VISIBLE
            tabView!!.findViewById<TextView>(AppIds.ViewIds.tv_empty_message_mydeal).visibility = View.GONE
        }
    }

    /**
     * Same pattern, for the special-offer layout views.
     */
    private fun updateSpecialOfferVisibility(data: ArrayList<*>) {
        if (tabView!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_specialoffer) == null && tabView!!.findViewById<TextView>(AppIds.ViewIds.tv_empty_message_specialoffer) == null) return

        if (data.isEmpty()) {
            tabView!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_specialoffer).visibility = View.GONE
            tabView!!.findViewById<TextView>(AppIds.ViewIds.tv_empty_message_specialoffer).visibility = View.VISIBLE
        } else {
            tabView!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_list_specialoffer).visibility = View.VISIBLE
            tabView!!.findViewById<TextView>(AppIds.ViewIds.tv_empty_message_specialoffer).visibility = View.GONE
        }
    }

    /**
     * Both spinners share this listener. parent.id tells them apart, so each index changes only
     * for its own spinner. The empty checks keep the index lookup in the filter methods within
     * range.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (parent.id) {
            R.id.spinner_category_deal -> {
                if (dealCategories.isEmpty()) return
                dealCategoryIndex = position
                this.filterDeals()
            }
            R.id.spinner_category_specialoffer -> {
                if (specialOfferCategories.isEmpty()) return
                specialOfferCategoryIndex = position
                this.filterSpecialOffers()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    /**
     * Only an active Thursday promotion opens, and it opens like any deal. rl_thursday_inactive is
     * also registered, but no branch matches it, so taps on it do nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_thursday_active -> {
                if (thursdayDeal != null && thursdayDeal!!.isThursdayActive) {
                    AnalyticsTracker.trackEvent(this, screenName, "Giler Thursday")
                    this.onDealClicked(thursdayDeal!!)
                }
            }
            R.id.iv_map -> this.ensureLocationPermission()
        }
    }

    /**
     * The refresh button reloads the current tab, then disables itself. onLoadingEnd posts the
     * re-enable 30 seconds later.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_button -> {
                trackTab()
                refreshMenuItem?.isEnabled = false
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Each time the menu is prepared, the refresh item is made visible and enabled again, and the
     * reference used by the other handlers is updated.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        refreshMenuItem = menu.findItem(R.id.menu_button)?.apply {
            isVisible = true
            isEnabled = true
            setTitle(R.string.refresh)
            setIcon(R.drawable.ic_refresh_selector)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == AppKeys.PermissionCodes.LOCATION) {
            // Only one permission is requested, so only the first result is checked. An empty
            // array, as for a cancelled request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationSettings()
            } else CommonUtils.showPermissionDeniedDialog(this as AppCompatActivity)
        }
    }

    /**
     * Builds the deal category adapter before any tab is shown so showDealsTab can attach it. The
     * drawer listeners swap the handle graphics and set the frame's bottom padding to the drawer
     * height that matches its state, so the list stays clear of the drawer. The drawer stays
     * hidden until a Thursday promotion arrives.
     */
    override fun initViews() {
        dealCategoryAdapter = ArrayAdapter<DealCategory>(this, android.R.layout.simple_spinner_item, dealCategories)
        dealCategoryAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        tabAdapter = TabAdapter(this, tabs, this)
        (findViewById(AppIds.ViewIds.rv_tab) as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findViewById(AppIds.ViewIds.rv_tab) as RecyclerView).adapter = tabAdapter

        (findViewById(AppIds.ViewIds.sliding_drawer) as SlidingDrawer).setOnDrawerCloseListener {
            (findViewById(AppIds.ViewIds.handle_inner_box) as ImageView).visibility = View.GONE
            (findViewById(AppIds.ViewIds.handle_outer_box) as ImageView).visibility = View.GONE
            (findViewById(AppIds.ViewIds.handle_show_when_closed) as RelativeLayout).visibility = View.VISIBLE
            (findViewById(AppIds.ViewIds.iv_handle_arrow) as ImageView).setImageResource(R.drawable.ic_orange_arrow_up)
            (findViewById(AppIds.ViewIds.frame_layout) as FrameLayout).setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.handle_drawer_height))
        }

        (findViewById(AppIds.ViewIds.sliding_drawer) as SlidingDrawer).setOnDrawerOpenListener {
            (findViewById(AppIds.ViewIds.handle_inner_box) as ImageView).visibility = View.VISIBLE
            (findViewById(AppIds.ViewIds.handle_outer_box) as ImageView).visibility = View.VISIBLE
            (findViewById(AppIds.ViewIds.handle_show_when_closed) as RelativeLayout).visibility = View.GONE
            (findViewById(AppIds.ViewIds.iv_handle_arrow) as ImageView).setImageResource(R.drawable.ic_orange_arrow_down)
            (findViewById(AppIds.ViewIds.frame_layout) as FrameLayout).setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.bottom_sliding_drawer_height))
        }

        (findViewById(AppIds.ViewIds.sliding_drawer) as SlidingDrawer).visibility = View.GONE

        // The activity itself handles clicks on both Thursday layouts. See onClick.
        val onClickListener = this
        (findViewById(AppIds.ViewIds.rl_thursday_inactive) as RelativeLayout).setOnClickListener(onClickListener)
        (findViewById(AppIds.ViewIds.ll_thursday_active) as LinearLayout).setOnClickListener(onClickListener)

        // Preselects the tab named in the intent, if any.
        if (pendingTab != null) {
            val position = indexOfItemByTag(tabs, pendingTab!!)
            tabAdapter.selectTab(position)
        }
    }

    /**
     * Routes each reply by its request path. Unknown paths get this class's simple name added to
     * the bundle and go to the base class.
     */
    override fun onJsonSuccess(json: JSONObject, tag: String, data: Bundle?) {
        when (tag) {
            "api/my-deals.php" -> {
                // Sets its flag before merging, so the merge runs only if the campaign reply is
                // also in.
                myDeals = ResponseParser.parseMyDeals(json)
                myDealsLoaded = true
                updateMyDealList()

                // A pending deal is opened at most once. The id is reset either way so that later
                // refreshes do not reopen it. The match is on campaignId, through findDealById.
                if (pendingTab != null && pendingTab == AppKeys.TabKeys.MY_DEALS && pendingDealId != -1) {
                    val pendingDeal = findDealById(pendingDealId, myDeals)
                    if (pendingDeal != null) {
                        onDealClicked(pendingDeal)
                        pendingDealId = -1
                    } else {
                        pendingDealId = -1
                    }
                }
            }
            "api/delete-voucher.php" -> {
                // After a deletion, the current tab reloads before the success message shows.
                trackTab()
                DialogHelper.showMessage(this as AppCompatActivity, "", getString(R.string.dialog_success_delete_deal), AppKeys.DialogTags.DELETE_DEAL_SUCCESS)
            }
            "api/deals.php" -> {
                // Categories are rebuilt from the new deals on every reply.
                dealCategoryDefs = ResponseParser.parseDealCategories(json)
                deals = ResponseParser.parseDeals(json)
                dealCategories = buildDealCategories(deals, dealCategoryDefs)

                dealCategoryAdapter?.clear()
                dealCategoryAdapter?.addAll(dealCategories)

                // The old spinner index is reused only if it still fits. If the list changed, that
                // index may now point to a different category.
                if (dealCategoryIndex < dealCategoryAdapter!!.count) this.filterDeals()

                if (currentTab?.tabId == AppKeys.TabKeys.DEALS) this.updateDealListVisibility(deals)

                // Same one-time pending-deal handling as the my-deals branch, but for the deals
                // tab.
                if (pendingTab != null && pendingTab == AppKeys.TabKeys.DEALS && pendingDealId != -1) {
                    val pendingDeal = findDealById(pendingDealId, deals)
                    if (pendingDeal != null) {
                        onDealClicked(pendingDeal)
                        pendingDealId = -1
                    } else {
                        pendingDealId = -1
                    }
                }
            }
            "api/terrer-thursday.php" -> {
                // The drawer is shown and opened only for a non-null promotion. A null reply still
                // resets the handle text in updateThursdayPromo.
                thursdayDeal = ResponseParser.parseThursdayPromo(json, false)
                this.updateThursdayPromo()
                if (thursdayDeal != null) {
                    (findViewById(AppIds.ViewIds.sliding_drawer) as SlidingDrawer).visibility = View.VISIBLE
                    (findViewById(AppIds.ViewIds.sliding_drawer) as SlidingDrawer).open()
                }
            }
            "v3.2/selfcare/loyalty/queryCampaignSummary" -> {
                // Order matters here. Types are assigned before the adapter is fed. VR offers are
                // then removed from specialOffers and kept in vrDeals, and the categories are
                // computed from what remains.
                specialOffers = ResponseParser.parseSpecialOffers(json)
                offerTypes = ResponseParser.parseOfferTypes(json)
                assignOfferTypes(specialOffers, offerTypes)
                specialOfferAdapter.setData(specialOffers)

                vrDeals = extractVrDeals(specialOffers)

                specialOfferCategories = filterCategoriesWithDeals(specialOffers,
                        ResponseParser.parseDealCategories(json))
                // A new adapter on each reply. It is attached, with the earlier selection restored
                // if that index still fits, only while the special-offer spinner is inflated.
                specialOfferCategoryAdapter = ArrayAdapter<DealCategory>(this, android.R.layout.simple_spinner_item,
                        specialOfferCategories)
                specialOfferCategoryAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                if (tabView!!.findViewById<HintSpinner>(AppIds.ViewIds.spinner_category_specialoffer) != null) {
                    (tabView!!.findViewById<HintSpinner>(AppIds.ViewIds.spinner_category_specialoffer)) .adapter =
                            specialOfferCategoryAdapter
                    if (specialOfferCategoryIndex < specialOfferCategoryAdapter!!.count)
                        (tabView!!.findViewById<HintSpinner>(AppIds.ViewIds.spinner_category_specialoffer))
                                .setSelection(specialOfferCategoryIndex)
                }

                // Marks the campaign side ready, then either merges the my-deals list or updates
                // the empty message for the current tab.
                campaignLoaded = true
                if (currentTab!!.tabId == AppKeys.TabKeys.MY_DEALS) updateMyDealList()
                else if (currentTab!!.tabId == AppKeys.TabKeys.SPECIAL_OFFERS) updateSpecialOfferVisibility(specialOffers)
            }
            else -> {
                // Tags the bundle with this screen's class name before the base class handles the
                // reply.
                if (data != null) data.putString(AppKeys.KEY_CLASS_NAME, javaClass.simpleName)

                super.onJsonSuccess(json, tag, data)
            }
        }
    }

    override fun onJsonError(json: JSONObject,
                             tag: String,
                             data: Bundle?,
                             httpCode: Int) {
        // One error code is treated as an expired session. It shows a relogin dialog tagged
        // INVALID_SESSION, handled in onDialogNavigate, and skips the base class's error handling.
        val error = parseErrorResponse(json, tag)
        if (error.errorCode == "20000004") {
            MessageDialog(this, getString(R.string.text_session_is_invalid))
                    .withTag(AppKeys.DialogTags.INVALID_SESSION)
                    .show(getString(R.string.relogin))
            return
        }

        super.onJsonError(json, tag, data, httpCode)
    }

    override fun onAfterLoadingStart(tag: String) {

    }

    /**
     * Clearing the flag at the start keeps a merge from mixing a fresh reply with data from an
     * earlier request that is still being replaced.
     */
    override fun onLoadingStart(tag: String) {
        super.onLoadingStart(tag)

        when(tag) {
            "api/my-deals.php" -> {
                myDealsLoaded = false
            }
            "v3.2/selfcare/loyalty/queryCampaignSummary" -> {
                campaignLoaded = false
            }
        }
    }

    override fun onAfterLoadingEnd(tag: String) {

    }

    /**
     * Sets the flags again when loading ends, so a failed request does not block the my-deals
     * merge forever.
     */
    override fun onLoadingEnd(tag: String) {
        super.onLoadingEnd(tag)
        when(tag) {
            "v3.2/selfcare/loyalty/queryCampaignSummary" -> {
                campaignLoaded = true
            }
            "api/my-deals.php" -> {
                myDealsLoaded = true
            }
        }
        // Re-enable the refresh button 30 seconds after it was used.
        if (refreshMenuItem != null && refreshMenuItem?.isEnabled == false)
            handler.postDelayed({ refreshMenuItem?.isEnabled = true },
                    TimeUnit.SECONDS.toMillis(30))
    }

    /**
     * The analytics label depends on isMyDeal, which extractVrDeals sets for VR offers. The deal
     * screen's result returns to onActivityResult under the DEAL code.
     */
    override fun onDealClicked(reward: Deal) {
        AnalyticsTracker.trackEvent(this, screenName,
                if (reward.isMyDeal) "View My Voucher" else "View Deal",
                "${reward.campaignId}")

        ActivityLauncher(this, DealActivity::class.java)
                .putExtra(AppKeys.KEY_DEAL, reward)
                .startForResult(AppKeys.RequestCodes.DEAL)
    }

    /**
     * The deletion itself waits for the DELETE_DEAL confirmation in onDialogResult.
     */
    override fun onDeleteDealRequested(item: Deal) {
        dealToDelete = item
        DialogHelper.showConfirm(this as AppCompatActivity, "",
                getString(R.string.dialog_question_delete_deal),
                AppKeys.DialogTags.DELETE_DEAL,
                getString(R.string.delete), getString(R.string.cancel))
    }

    override fun onDialogResult(dialogTag: String, data: Bundle?) {
        when (dialogTag) {
            AppKeys.DialogTags.DELETE_DEAL -> {
                // Sends the stored deal's id. The reply is handled in the delete-voucher branch of
                // onJsonSuccess.
                if (dealToDelete != null) PurchaseCoordinator.ScreenTracker.deleteVoucher(api, dealToDelete!!.id)
            }
            // Re-runs the permission check, which either requests permission or goes on to the
            // location settings check.
            AppKeys.DialogTags.LOCATION_PERMISSION -> this.ensureLocationPermission()
            AppKeys.DialogTags.APP_SETTINGS -> CommonUtils.openAppSettings(this)
            else -> super.onDialogResult(dialogTag, data)
        }
    }

    override fun onDialogNavigate(dialogTag: String, data: Bundle?) {
        when (dialogTag) {
            AppKeys.DialogTags.INVALID_SESSION -> {
                // The session and the user data are both cleared before LoginActivity starts with
                // the task cleared, so the back stack does not return here.
                Session.clear()

                CommonUtils.clearUserData(this)
                ActivityLauncher(this@RewardsPromotionsActivity, LoginActivity::class.java).clearTask().start()
            }
            else -> super.onDialogNavigate(dialogTag, data)
        }
    }

    /**
     * Only position 0 logs an analytics event on first selection. currentTab is set before
     * inflating so that later replies update the right layout. No request is made, so the tab
     * shows the data already loaded.
     */
    override fun onTabSelected(tab: Tab,
                               position: Int) {
        if (position == 0)
            AnalyticsTracker.trackEvent(this, screenName, getString(R.string.oga_tabname,
                    tab.getName(this)))

        currentTab = tab

        when (tab.tabId) {
            AppKeys.TabKeys.DEALS -> this.showDealsTab()
            AppKeys.TabKeys.MY_DEALS -> this.setupMyDealTab()
            AppKeys.TabKeys.SPECIAL_OFFERS -> this.setupSpecialOfferTab()
        }
    }

    /**
     * Unlike onTabSelected, this always logs the event and re-requests the tab's data before
     * inflating its layout again.
     */
    override fun onTabReselected(tab: Tab,
                                 position: Int) {
        AnalyticsTracker.trackEvent(this, screenName, getString(R.string.oga_tabname,
                tab.getName(this)))

        currentTab = tab

        when (tab.tabId) {
            AppKeys.TabKeys.DEALS -> {
                PurchaseCoordinator.ScreenTracker.requestDeals(api)
                PurchaseCoordinator.ScreenTracker.requestThursdayPromo(api)
                this.showDealsTab()
            }
            AppKeys.TabKeys.MY_DEALS -> {
                PurchaseCoordinator.ScreenTracker.requestMyDeals(api)
                PurchaseCoordinator.ScreenTracker.requestCampaignSummary(api)
                this.setupMyDealTab()
            }
            AppKeys.TabKeys.SPECIAL_OFFERS -> {
                PurchaseCoordinator.ScreenTracker.requestCampaignSummary(api)
                this.setupSpecialOfferTab()
            }
        }
    }

    /**
     * An OK result from a deal, voucher or map screen moves to the my-deals tab if something was
     * redeemed, or to the deals tab otherwise, refreshing instead if that tab is already current.
     * A cancelled deal or voucher screen refreshes the current tab.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AppKeys.RequestCodes.VOUCHER || requestCode == AppKeys.RequestCodes.DEAL ||
                    requestCode == AppKeys.RequestCodes.WHATS_AROUND_ME) {

                if (data != null) {
                    // Either the boolean extra or just the presence of the redeemed-deal-id extra
                    // counts as a redemption.
                    redeemed = data.getBooleanExtra(AppKeys.KEY_REDEEMED, false) || data.hasExtra(AppKeys.IntentExtras.redeemedDealIdKey())
                    if (redeemed) {
                        val tabIndex = indexOfItemByTag(tabs, AppKeys.TabKeys.MY_DEALS)
                        if (currentTab?.tabId != AppKeys.TabKeys.MY_DEALS) tabAdapter.selectTab(tabIndex)
                        else trackTab()
                    } else {
                        val tabIndex = indexOfItemByTag(tabs, AppKeys.TabKeys.DEALS)
                        if (currentTab?.tabId != AppKeys.TabKeys.DEALS) tabAdapter.selectTab(tabIndex)
                        else trackTab()
                    }
                }
            } else if (requestCode == AppKeys.RequestCodes.LOCATION_SETTINGS && resultCode == Activity.RESULT_OK)
                // Reached when the user accepts the location settings dialog started in
                // checkLocationSettings. The map screen opens with the full deal list.
                ActivityLauncher(this, WhatsAroundMeActivity::class.java)
                        .putExtra(AppKeys.KEY_DEALS, deals)
                        .startForResult(AppKeys.RequestCodes.WHATS_AROUND_ME)
        }

        if (resultCode == Activity.RESULT_CANCELED && (requestCode == AppKeys.RequestCodes.VOUCHER ||
                requestCode == AppKeys.RequestCodes.DEAL))
            trackTab()
    }

    /**
     * Matches on campaignId, not id. Returns the first match, or null when none matches, as for
     * the -1 sentinel.
     */
    private fun findDealById(dealId: Int, deals: ArrayList<Deal>): Deal? = deals.find { it.campaignId == dealId }
}
