/*
 * Shows a tabbed U Card screen: a points tab with the card's QR code, bar code and point status, a
 * gift redemption list, a nearby-merchant grid filtered by category, and an editable member
 * profile. A horizontal tab strip swaps one tab layout at a time into a shared frame. tabView
 * holds whichever layout is current, and every field helper reads through it, so those helpers
 * only find their views while the matching tab is shown. Server replies come back through
 * checkResponseCode by request tag, which stores the parsed model and refreshes the adapters or
 * visible fields. The options menu shows either a refresh action or an edit/save action depending
 * on the tab.
 */
package com.lorrorel.myumobile.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorrorel.library.AppKeys
import com.lorrorel.library.AppKeys.DialogTags
import com.lorrorel.library.AppKeys.TabTags
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.Session
import com.lorrorel.library.Validator
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.adapter.GiftAdapter
import com.lorrorel.myumobile.adapter.MerchantAdapter
import com.lorrorel.myumobile.adapter.TabAdapter
import com.lorrorel.myumobile.util.ActivityLauncher
import com.lorrorel.myumobile.util.ApiRequests
import com.lorrorel.myumobile.util.SpannableTextBuilder
import com.lorrorel.myumobile.util.TabProvider
import com.lorrorel.myumobile.model.GiftCatalogue
import com.lorrorel.myumobile.model.MerchantHQ
import com.lorrorel.myumobile.model.Tab
import com.lorrorel.myumobile.model.UCardInfo
import com.lorrorel.myumobile.model.UCardProfile
import com.lorrorel.myumobile.view.HintSpinner

import org.json.JSONObject

/**
 * The activity is itself the listener for view clicks, adapter item clicks and tab events, so
 * every callback below arrives on this one instance.
 */
class UCardPrivilegesActivity : CommonActivity(), View.OnClickListener, GiftAdapter.GiftListener,
        MerchantAdapter.MerchantListener, TabAdapter.TabListener {

    /**
     * Root of the layout most recently inflated into frame_layout. It is replaced on every tab
     * switch and is null until the first tab is shown, so the `!!` lookups throw if a helper runs
     * before then.
     */
    private var tabView: View? = null
    /**
     * Tag of the active tab, set by both onTabChanged and onTabSelected; handleMenuAction reads it
     * to choose what the refresh item reloads.
     */
    private var currentTab: String? = null
    /**
     * Stays null until a profile reply is parsed; while it is null, fillProfileFields returns
     * early and saveProfile sends no request.
     */
    private var profile: UCardProfile? = null
    private var tabAdapter: TabAdapter? = null
    private var giftAdapter: GiftAdapter? = null
    private var merchantAdapter: MerchantAdapter? = null
    private var cardInfo: UCardInfo? = null
    /**
     * Both menu items are captured in onPrepareOptionsMenu and are null before that. The show
     * helpers tolerate null through safe calls, but enable/disableProfileEditing use `!!`.
     */
    private var refreshMenuItem: MenuItem? = null
    private var editMenuItem: MenuItem? = null
    /**
     * True while the profile fields are unlocked; it decides whether the edit item saves or starts
     * editing.
     */
    private var editing: Boolean = false

    /**
     * This same list instance is handed to GiftAdapter in initViews. A gifts reply replaces the
     * reference and pushes the new list through setGifts.
     */
    private var gifts = ArrayList<GiftCatalogue>()

    private var merchants = ArrayList<MerchantHQ>()

    override val screenName: String
        get() = "U Card Privilege"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_tab)
        setupToolbar(true, true)
        initViews()
        // Read after initViews. If the extra is absent, cardInfo stays null and updatePointStatus
        // draws nothing until a card info reply arrives.
        cardInfo = intent.getParcelableExtra(AppKeys.cardInfoKey())
    }

    /**
     * The adapters are created once here and reattached to fresh RecyclerViews each time their tab
     * is inflated, so loaded data survives tab switches.
     */
    override fun initViews() {
        tabAdapter = TabAdapter(this, TabProvider.UCardTabs.tabs(), this)
        val rv = findViewById<RecyclerView>(R.id.rv_tab)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = tabAdapter

        giftAdapter = GiftAdapter(this, gifts, this)

        merchantAdapter = MerchantAdapter(this, merchants, this)
    }

    private fun showPointsTab() {
        val layout = findViewById<FrameLayout>(R.id.frame_layout)
        tabView = inflateLayoutInto(layout, R.layout.tab_points)

        val btnReset = tabView!!.findViewById<Button>(R.id.btn_reset)
        btnReset.setOnClickListener(this)

        updatePointStatus()

        CommonUtils.loadQrCode(Session.cardNumber,
                tabView!!.findViewById(R.id.iv_qr_code), 90, 90)

        CommonUtils.loadBarCode(Session.cardNumber,
                tabView!!.findViewById(R.id.iv_bar_code), 200, 60)

        val tvCardNumber = tabView!!.findViewById<TextView>(R.id.tv_u_card_number)
        tvCardNumber.text = CommonUtils.formatCardNumber(Session.cardNumber, " ", 4)

        // Both the QR image and the bar code row open BarCodeActivity through onClick; they differ
        // only in the initial tab passed.
        tabView!!.findViewById<ImageView>(R.id.iv_qr_code).setOnClickListener(this)
        tabView!!.findViewById<LinearLayout>(R.id.ll_bar_code).setOnClickListener(this)

        tabView!!.findViewById<Button>(R.id.btn_view).setOnClickListener(this)
    }

    /**
     * Builds one styled text: the formatted total points in large bold, a bold "BPoints", a
     * newline, then "Status:" and the card status in bold black. The view lookup returns null when
     * the points tab is not the current layout, so a card info reply that lands on another tab is
     * skipped.
     */
    private fun updatePointStatus() {
        if (tabView!!.findViewById<TextView>(R.id.tv_point_status) != null && cardInfo != null) {
            val points = CommonUtils.formatPoints(cardInfo!!.totalPoints)
            val ssPoints = SpannableTextBuilder(points).large().bold().build()
            val ssLabel = SpannableTextBuilder("BPoints").bold().build()
            val ssStatus = SpannableTextBuilder("Status:").build()
            val ssValue = SpannableTextBuilder(cardInfo!!.status).color(Color.BLACK).bold().build()

            val tvStatus = tabView!!.findViewById<TextView>(R.id.tv_point_status)
            tvStatus.text = SpannableTextBuilder.join(ssPoints, ssLabel, "\n", ssStatus, ssValue)
        }
    }

    /**
     * Only attaches the shared gift adapter; the list contents come from a loadGifts request sent
     * by onTabChanged or the refresh item.
     */
    private fun showRedemptionTab() {
        val layout = findViewById<FrameLayout>(R.id.frame_layout)
        tabView = inflateLayoutInto(layout, R.layout.tab_ucard_redemption)
        tabView!!.findViewById<RecyclerView>(R.id.rv_gift).adapter = giftAdapter
        tabView!!.findViewById<RecyclerView>(R.id.rv_gift).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Merchants are requested only from the category spinner callback, with the selected position
     * sent as the category. Neither onTabChanged nor handleMenuAction loads merchants for this
     * tab.
     */
    private fun showNearbyTab() {
        val layout = findViewById<FrameLayout>(R.id.frame_layout)
        tabView = inflateLayoutInto(layout, R.layout.tab_nearby)

        val spinner = tabView!!.findViewById<HintSpinner>(R.id.spinner_category)
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                ApiRequests.loadMerchantsByCategory(this@UCardPrivilegesActivity, api, position)
            }

            // Leaves the current merchant list as it is.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })

        tabView!!.findViewById<RecyclerView>(R.id.rv_nearby).adapter = merchantAdapter
        tabView!!.findViewById<RecyclerView>(R.id.rv_nearby).layoutManager = GridLayoutManager(this, 2)
    }

    /**
     * The state spinner gets its hint array and starts disabled. fillProfileFields then fills the
     * form from any cached profile, and a later profile reply refills it.
     */
    private fun showProfileTab() {
        val layout = findViewById<FrameLayout>(R.id.frame_layout)
        tabView = inflateLayoutInto(layout, R.layout.tab_profile)
        tabView!!.findViewById<HintSpinner>(R.id.spinner_state).setHintArray(R.array.states_hint)
        tabView!!.findViewById<HintSpinner>(R.id.spinner_state).isEnabled = false
        fillProfileFields()
    }

    private fun fillProfileFields() {
        if (profile == null) return

        tabView!!.findViewById<EditText>(R.id.et_address_1).setText(profile!!.homeAddress1)
        tabView!!.findViewById<EditText>(R.id.et_address_2).setText(profile!!.homeAddress2)
        tabView!!.findViewById<EditText>(R.id.et_address_3).setText(profile!!.homeAddress3)
        tabView!!.findViewById<EditText>(R.id.et_postcode).setText(profile!!.homeZip)
        tabView!!.findViewById<EditText>(R.id.et_email).setText(profile!!.homeEmail)
        tabView!!.findViewById<EditText>(R.id.et_contact).setText(profile!!.mobilePhone)

        // Matches the saved state against the spinner entries without regard to case, so
        // "selangor" selects "SELANGOR". The loop does not break, so with duplicates the last
        // match wins; with no match the selection is left unchanged.
        for (i in 0 until tabView!!.findViewById<HintSpinner>(R.id.spinner_state).adapter.count) {
            val item = tabView!!.findViewById<HintSpinner>(R.id.spinner_state).adapter.getItem(i) as String
            if (item.toLowerCase() == profile!!.homeState.toLowerCase()) {
                tabView!!.findViewById<HintSpinner>(R.id.spinner_state).setSelection(i)
            }
        }
        // The switch mirrors the profile's own-credit-card flag; saveProfile sends it back as "Y"
        // or "N".
        tabView!!.findViewById<SwitchCompat>(R.id.switch_cc).isChecked = profile!!.isOwnCreditCard
    }

    /**
     * Counterpart of enableProfileEditing. It also clears the editing flag and relabels the menu
     * item Edit, so it needs both the profile layout and a prepared menu.
     */
    private fun disableProfileEditing() {
        tabView!!.findViewById<EditText>(R.id.et_address_1).isEnabled = false
        tabView!!.findViewById<EditText>(R.id.et_address_2).isEnabled = false
        tabView!!.findViewById<EditText>(R.id.et_address_3).isEnabled = false
        tabView!!.findViewById<EditText>(R.id.et_postcode).isEnabled = false
        tabView!!.findViewById<EditText>(R.id.et_email).isEnabled = false
        tabView!!.findViewById<EditText>(R.id.et_contact).isEnabled = false
        tabView!!.findViewById<HintSpinner>(R.id.spinner_state).isEnabled = false
        tabView!!.findViewById<HintSpinner>(R.id.spinner_state).isEnabled = false
        tabView!!.findViewById<SwitchCompat>(R.id.switch_cc).isEnabled = false
        editing = false
        editMenuItem!!.setTitle(R.string.edit)
    }

    private fun enableProfileEditing() {
        tabView!!.findViewById<EditText>(R.id.et_address_1).isEnabled = true
        tabView!!.findViewById<EditText>(R.id.et_address_2).isEnabled = true
        tabView!!.findViewById<EditText>(R.id.et_address_3).isEnabled = true
        tabView!!.findViewById<EditText>(R.id.et_postcode).isEnabled = true
        tabView!!.findViewById<EditText>(R.id.et_email).isEnabled = true
        tabView!!.findViewById<EditText>(R.id.et_contact).isEnabled = true
        tabView!!.findViewById<HintSpinner>(R.id.spinner_state).isEnabled = true
        tabView!!.findViewById<HintSpinner>(R.id.spinner_state).isEnabled = true
        tabView!!.findViewById<SwitchCompat>(R.id.switch_cc).isEnabled = true
        editing = true
        editMenuItem!!.setTitle(R.string.save)
    }

    private fun saveProfile() {
        val address1 = tabView!!.findViewById<EditText>(R.id.et_address_1).text.toString()
        val address2 = tabView!!.findViewById<EditText>(R.id.et_address_2).text.toString()
        val address3 = tabView!!.findViewById<EditText>(R.id.et_address_3).text.toString()
        val postcode = tabView!!.findViewById<EditText>(R.id.et_postcode).text.toString()
        val state = tabView!!.findViewById<HintSpinner>(R.id.spinner_state).selectedItem as String
        val email = tabView!!.findViewById<EditText>(R.id.et_email).text.toString()
        val contact = tabView!!.findViewById<EditText>(R.id.et_contact).text.toString()
        val isOwnCard = tabView!!.findViewById<SwitchCompat>(R.id.switch_cc).isChecked

        // zero when any of the required fields is empty
        if (address1.length * email.length * contact.length * postcode.length == 0) {
            DialogHelper.showMessage(this, "",
                    getString(R.string.dialog_empty_fields), "")
        } else if (!Validator.isValidEmail(email)) {
            DialogHelper.showMessage(this, "",
                    getString(R.string.alert_valid_email), "")
        } else if (profile != null) {
            // The spinner's selected item is cast straight to String and sent as the state.
            ApiRequests.updateProfile(this, api, profile!!, address1, address2, address3,
                    postcode, state, email, contact, if (isOwnCard) "Y" else "N")
        }
    }

    /**
     * Runs only when the update reply arrives. It copies the form into the cached profile, so a
     * request that never succeeds leaves the cache as loaded.
     */
    private fun updateProfileFromForm() {
        profile!!.homeAddress1 = tabView!!.findViewById<EditText>(R.id.et_address_1).text.toString()
        profile!!.homeAddress2 = tabView!!.findViewById<EditText>(R.id.et_address_2).text.toString()
        profile!!.homeAddress3 = tabView!!.findViewById<EditText>(R.id.et_address_3).text.toString()
        profile!!.homeZip = tabView!!.findViewById<EditText>(R.id.et_postcode).text.toString()
        profile!!.homeState = tabView!!.findViewById<HintSpinner>(R.id.spinner_state).selectedItem as String
        profile!!.homeEmail = tabView!!.findViewById<EditText>(R.id.et_email).text.toString()
        profile!!.mobilePhone = tabView!!.findViewById<EditText>(R.id.et_contact).text.toString()
        profile!!.isOwnCreditCard = tabView!!.findViewById<SwitchCompat>(R.id.switch_cc).isChecked
    }

    /**
     * These two helpers show exactly one of the refresh and edit items.
     */
    private fun showRefreshMenuItem() {
        refreshMenuItem?.isVisible = true
        editMenuItem?.isVisible = false
    }

    private fun showEditMenuItem() {
        refreshMenuItem?.isVisible = false
        editMenuItem?.isVisible = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_ucard_privileges, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Runs whenever the menu is prepared. It stores both items for the helpers above and
     * re-applies the refresh item's title, icon and visibility.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        refreshMenuItem = menu.findItem(R.id.menu_button)
        refreshMenuItem?.isVisible = true
        refreshMenuItem?.isEnabled = true
        refreshMenuItem?.setTitle(R.string.refresh)
        refreshMenuItem?.setIcon(R.drawable.ic_refresh)
        editMenuItem = menu.findItem(R.id.menu_edit)
        editMenuItem?.isEnabled = true
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Refresh is handled and consumed here. The edit item toggles between saving and unlocking,
     * then still falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_button -> {
                handleMenuAction(currentTab)
                return true
            }

            R.id.menu_edit -> if (editing) {
                // The form is locked right after this call, whatever the outcome of validation.
                saveProfile()
                disableProfileEditing()
            } else {
                enableProfileEditing()
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The question is tagged resetPinTag; confirming it comes back through onDialogResult.
     */
    private fun showResetPinDialog() {
        DialogHelper.showQuestion(this, "",
                getString(R.string.dialog_question_ucard_reset_password),
                DialogTags.resetPinTag(), getString(R.string.reset),
                getString(R.string.cancel))
    }

    /**
     * Opens the gift catalogue screen with the tapped gift as an extra; onGiftItemClick does the
     * same.
     */
    override fun onGiftClick(item: GiftCatalogue) {
        ActivityLauncher(this, UCardGiftCatalogueActivity::class.java)
                .putExtra(AppKeys.giftKey(), item).start()
    }

    override fun onMerchantClick(item: MerchantHQ) {
        ActivityLauncher(this, UCardMerchantHQActivity::class.java)
                .putExtra(AppKeys.merchantKey(), item).start()
    }

    /**
     * Switches the layout like onTabSelected, but it also sends the tab's load request before
     * inflating. The show method fills from cached data and the reply handler refills, so the data
     * reaches the screen either way.
     */
    override fun onTabChanged(tab: Tab, position: Int) {
        currentTab = tab.tag
        if (tab.tag == TabTags.pointsTab()) {
            showRefreshMenuItem()
            ApiRequests.loadCardInfo(this, api)
            showPointsTab()
        } else if (tab.tag == TabTags.redemptionTab()) {
            showRefreshMenuItem()
            ApiRequests.loadGifts(this, api)
            showRedemptionTab()
        } else if (tab.tag == TabTags.nearbyTab()) {
            showRefreshMenuItem()
            showNearbyTab()
        } else if (tab.tag == TabTags.profileTab()) {
            showEditMenuItem()
            ApiRequests.loadProfile(this, api)
            showProfileTab()
        }
    }

    /**
     * A confirmed PIN reset calls ScreenTracker.resetTracking with this screen's api; other dialog
     * tags go to the base class.
     */
    override fun onDialogResult(dialogTag: String, args: Bundle?) {
        if (dialogTag == DialogTags.resetPinTag()) {
            PurchaseCoordinator.ScreenTracker.resetTracking(api)
        } else {
            super.onDialogResult(dialogTag, args)
        }
    }

    /**
     * The base check runs first, then the reply is routed by tag. Any Exception, from the base
     * check or a parser, is printed and swallowed, so the previously shown data stays in place.
     */
    @Throws(Throwable::class)
    override fun checkResponseCode(response: String, tag: String, args: Bundle?) {
        try {
            super.checkResponseCode(response, tag, args)
            when {
                tag == ApiRequests.giftsTag() -> {
                    // The field is replaced rather than mutated, and the adapter is told about the
                    // new list explicitly.
                    gifts = ApiRequests.parseGifts(response)
                    giftAdapter!!.setGifts(gifts)
                }
                tag == ApiRequests.merchantsTag() -> {
                    merchants = ApiRequests.parseMerchants(response)
                    merchantAdapter!!.setMerchants(merchants)
                }
                tag == ApiRequests.profileTag() -> {
                    profile = ApiRequests.parseProfile(response)
                    fillProfileFields()
                }
                tag == ApiRequests.profileUpdateTag() -> {
                    // Reads the form as it stands when the reply arrives.
                    updateProfileFromForm()
                    DialogHelper.showMessage(this, "",
                            getString(R.string.dialog_member_profile_updated), "")
                }
                tag == ApiRequests.cardInfoTag() -> {
                    cardInfo = ApiRequests.parseCardInfo(response)
                    updatePointStatus()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A successful PIN reset is handled here: it clears the session's pending reset and shows a
     * success dialog tagged successTag. Other tags get this class's simple name added to non-null
     * args before the base handles them.
     */
    override fun onJsonSuccess(response: JSONObject, tag: String, args: Bundle?) {
        when (tag) {
            // MyU Card Reset PIN succeeded
            "bcard/resetPin" -> {
                Session.clearPinReset()
                DialogHelper.showMessage(this, "",
                        getString(R.string.dialog_success_reset_ucard_password), DialogTags.successTag())
            }
            else -> {
                if (args != null) {
                    args.putString(AppKeys.classNameKey(), javaClass.simpleName)
                }
                super.onJsonSuccess(response, tag, args)
            }
        }
    }

    override fun onGiftItemClick(item: GiftCatalogue) {
        ActivityLauncher(this, UCardGiftCatalogueActivity::class.java)
                .putExtra(AppKeys.giftKey(), item).start()
    }

    override fun onTabSelected(tab: Tab, position: Int) {
        currentTab = tab.tag
        if (tab.tag == TabTags.pointsTab()) {
            showRefreshMenuItem()
            showPointsTab()
        } else if (tab.tag == TabTags.redemptionTab()) {
            showRefreshMenuItem()
            showRedemptionTab()
        } else if (tab.tag == TabTags.nearbyTab()) {
            showRefreshMenuItem()
            showNearbyTab()
        } else if (tab.tag == TabTags.profileTab()) {
            showEditMenuItem()
            showProfileTab()
        }
    }

    /**
     * Closing the reset success dialog restarts at UCardSplashActivity with the task cleared;
     * other tags go to the base class.
     */
    override fun onDialogNavigate(dialogTag: String, args: Bundle?) {
        if (dialogTag == DialogTags.successTag()) {
            ActivityLauncher(this, UCardSplashActivity::class.java).startClearTask()
        } else {
            super.onDialogNavigate(dialogTag, args)
        }
    }

    override fun onAfterLoadingEnd(tag: String) {
        if (tag == ApiRequests.profileUpdateTag()) {
        }
    }

    override fun onAfterLoadingStart(tag: String) {
        if (tag == ApiRequests.profileUpdateTag()) {
        }
    }

    /**
     * Both code entries send the card number to BarCodeActivity and choose its starting tab;
     * btn_view opens the point details screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_reset -> showResetPinDialog()
            R.id.ll_bar_code -> ActivityLauncher(this, BarCodeActivity::class.java)
                    .putExtra(AppKeys.codeValueKey(), Session.cardNumber)
                    .putExtra(AppKeys.initialTabKey(), BarCodeActivity.barType())
                    .start()
            R.id.iv_qr_code -> ActivityLauncher(this, BarCodeActivity::class.java)
                    .putExtra(AppKeys.codeValueKey(), Session.cardNumber)
                    .putExtra(AppKeys.initialTabKey(), BarCodeActivity.qrType())
                    .start()
            R.id.btn_view -> ActivityLauncher(this, UCardPointDetailsActivity::class.java).start()
        }
    }

    /**
     * Repeats the active tab's load request. The nearby tab and a null tag send nothing.
     */
    private fun handleMenuAction(tag: String?) {
        if (tag == TabTags.pointsTab()) {
            ApiRequests.loadCardInfo(this, api)
        } else if (tag == TabTags.redemptionTab()) {
            ApiRequests.loadGifts(this, api)
        } else if (tag == TabTags.profileTab()) {
            ApiRequests.loadProfile(this, api)
        }
    }

    companion object {
        private val TAG = UCardPrivilegesActivity::class.java.toString()
    }

}
