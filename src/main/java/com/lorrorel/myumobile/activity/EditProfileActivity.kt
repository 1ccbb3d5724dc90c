/*
 * Shows a subscriber profile, lets the user edit it and sends the changes back to the server.
 * Loading is a chain: an address lookup runs first, and its success handler requests the
 * subscriber profile, so the adapter gets addresses before the profile. One menu item switches
 * between edit and save. Saving runs local validation, then a declaration confirm dialog, and only
 * that dialog's result triggers the update request. Two loading flags are shared across the start,
 * end and success callbacks and drive a single loading dialog, while editMode is shared by the
 * menu, the adapter and hideLoading.
 */
package com.lorrorel.myumobile.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.AppKeys
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.Session
import com.lorrorel.library.ValidationUtils
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.library.dialog.DialogController
import com.lorrorel.myumobile.AppIds
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.adapter.ProfileAdapter
import com.lorrorel.myumobile.data.ResponseParser
import com.lorrorel.myumobile.data.TabProvider
import com.lorrorel.myumobile.model.Address
import com.lorrorel.myumobile.model.SubscriberProfile
import com.lorrorel.myumobile.model.UError
import org.json.JSONObject

class EditProfileActivity : CommonActivity() {

    private var adapter: ProfileAdapter? = null
    private var editMode: Boolean = false
    /**
     * Read from the intent in onCreate but only acted on when the profile response arrives, so
     * edit mode is entered once data is in the adapter.
     */
    private var extraFlag: Boolean = false
    private var editMenuItem: MenuItem? = null
    /**
     * Each flag tracks one load endpoint; it is set in onAfterLoadingStart and cleared in
     * onAfterLoadingEnd.
     */
    private var loadingProfile = false
    private var loadingAddress = false
    private var profile: SubscriberProfile? = null
    private var addressList: ArrayList<Address> = ArrayList()
    private val screenTitle = "Edit Profile"

    // Shows the loading dialog when exactly one of the two requests is running
    private fun showLoading() {
        // With the address lookup running (true) and the profile idle (false) the dialog opens; if
        // both are true, no second dialog is opened.
        if (loadingProfile xor loadingAddress)
            DialogController.showLoading(this as AppCompatActivity, "", getString(R.string.loading), AppKeys.DialogTags.loading())
    }

    private fun hideLoading() {
        // The dialog closes only once both loads have ended, and the adapter then gets the current
        // editMode again after the data updates.
        if (!loadingProfile && !loadingAddress) {
            DialogController.close(this as FragmentActivity, AppKeys.DialogTags.loading())
            adapter?.setEditMode(editMode)
        }
    }

    private fun validateAndSave() {
        CommonUtils.hideKeyboard(this as Activity)
        val profile: SubscriberProfile = adapter!!.getProfile()
        // The first six characters of the NRIC are checked as a birth date; an NRIC shorter than
        // six characters yields an empty string.
        val birth: String = if (profile.getNric().length >= 6) profile.getNric().substring(0, 6) else ""

        // The checks run in order and only the first failing one shows an alert; id type and
        // nationality index 0 count as not chosen.
        if (profile.getName().isEmpty() ||
                profile.getIdType() == 0 ||
                profile.getNric().isEmpty() ||
                profile.getGender().isEmpty() ||
                profile.getPersonalNationality() == 0 ||
                profile.getEmail().isEmpty() ||
                profile.getAddressLine1().isEmpty() ||
                profile.getAddressLine2().isEmpty() ||
                profile.getPostcode().isEmpty() ||
                profile.getMobileNumber().isEmpty())
            DialogController.showAlert(this as AppCompatActivity, "", getString(R.string.dialog_fill_in_mandatory_fields), AppKeys.DialogTags.alert())
        else if ((profile.getIdType() == 1 && !ValidationUtils.isValidNric(profile.getNric())) || (profile.getIdType() == 1 && !ValidationUtils.isValidBirthDate(birth)))
            DialogController.showAlert(this as AppCompatActivity, "", getString(R.string.alert_valid_nric), AppKeys.DialogTags.alert())
        else if (profile.isDeclared())
            // Agreeing here comes back through onDialogResult with this tag, which is what calls
            // submitProfile.
            DialogController.showConfirm(this as AppCompatActivity, getString(R.string.declaration), getString(R.string.dialog_question_save_profile), AppKeys.DialogTags.confirmSaveProfile(),
                    getString(R.string.agree), getString(R.string.cancel))
        else
            DialogController.showAlert(this as AppCompatActivity, "", getString(R.string.dialog_check_the_box), AppKeys.DialogTags.alert())
    }

    private fun enterEditMode() {
        editMode = true
        editMenuItem?.setTitle(R.string.save)
        adapter?.setEditMode(editMode)
    }

    private fun submitProfile() {
        // This runs only after validation, so gender is non-empty and its first character can be
        // sent.
        val profile: SubscriberProfile = adapter!!.getProfile()
        // Nationality and address country are positions in this array, e.g. personalNationality 3
        // sends its fourth entry.
        val nationalityIso: Array<out String> = resources.getStringArray(R.array.nationality_iso)
        PurchaseCoordinator.ScreenTracker.requestUpdateSubscriberProfile(
                getApi(), profile.getIdType(), profile.getNric(), profile.getName(), profile.getGender().substring(0, 1),
                profile.getEmail(), nationalityIso[profile.getPersonalNationality()],
                profile.getAddressLine1(), profile.getAddressLine2(), profile.getAddressLine3(), profile.getPostcode(),
                profile.getCity(), profile.getState(), nationalityIso[profile.getAddressCountry()], profile.getMobileNumber(),
                profile.getOccupation(), profile.getRace(), profile.getMarketingOptIn(), profile.getEmployer(),
                profile.getPreferredLanguage(), profile.getHomeTelephone())
    }

    private fun loadProfile() {
        // Only the address lookup starts here; the profile request is chained from its success
        // handler.
        PurchaseCoordinator.ScreenTracker.requestAddressLookup(getApi())
    }

    override fun onDialogResult(dialogTag: String, outState: Bundle?) {
        if (dialogTag == AppKeys.DialogTags.confirmSaveProfile())
            submitProfile()
        else
            super.onDialogResult(dialogTag, outState)
    }

    override fun onJsonSuccess(response: JSONObject, endpointTag: String, error: Bundle?) {
        when (endpointTag) {

            "v3/selfcare/getSubscriberProfile" -> {
                profile = ResponseParser.parseSubscriberProfile(response)
                // The profile is parsed fresh on every response and handed to the adapter.
                adapter?.setProfile(profile!!)
                if (extraFlag) enterEditMode()
            }

            "v2/selfcare/addressLookupFromPostcode" -> {
                addressList = ResponseParser.parseAddresses(response)
                adapter?.setAddresses(addressList)
                // Starts the second request of the load chain.
                PurchaseCoordinator.ScreenTracker.requestSubscriberProfile(getApi())
            }

            "v2/selfcare/updateSubscriberProfile" -> {
                // Marks the session so other screens can see the profile changed.
                Session.setProfileUpdated(true)
                DialogController.showAlert(this as AppCompatActivity, "", getString(R.string.dialog_success_update_profile), AppKeys.DialogTags.updateProfileSuccess())
            }

            else -> {
                // Endpoints not handled here get this class's name added to the error bundle
                // before the parent handles them.
                error?.putString(AppKeys.keyClassName(), javaClass.simpleName)
                super.onJsonSuccess(response, endpointTag, error)
            }
        }
    }

    override fun onDialogNavigate(dialogTag: String, outState: Bundle?) {
        when {

            dialogTag == AppKeys.DialogTags.error() -> {
                val error: UError? = outState?.getParcelable(AppKeys.keyError())
                val errorCode: String? = error?.getErrorCode()
                // This one error code closes the screen; other error codes fall through to no
                // action here.
                if (errorCode == "20000004") finish()
            }

            // Closing the success alert ends the screen.
            dialogTag == AppKeys.DialogTags.updateProfileSuccess() -> finish()

            else -> super.onDialogNavigate(dialogTag, outState)
        }
    }

    /**
     * The update request is not tracked, so it never changes these flags.
     */
    override fun onAfterLoadingEnd(endpointTag: String) {
        when (endpointTag) {

            "v3/selfcare/getSubscriberProfile" -> {
                loadingProfile = false
                hideLoading()
            }

            "v2/selfcare/addressLookupFromPostcode" -> {
                loadingAddress = false
                hideLoading()
            }
        }
    }

    override fun onAfterLoadingStart(endpointTag: String) {
        when (endpointTag) {

            "v3/selfcare/getSubscriberProfile" -> {
                loadingProfile = true
                showLoading()
            }

            "v2/selfcare/addressLookupFromPostcode" -> {
                loadingAddress = true
                showLoading()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        setupToolbar(true, true)
        initViews()
        // Both flags start cleared so the first load start opens the dialog.
        loadingProfile = false
        loadingAddress = false
        extraFlag = intent.getBooleanExtra(AppKeys.keyEditMode(), false)
        loadProfile()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Postpaid limited accounts get no menu, so editMenuItem stays null and its title updates
        // are skipped.
        if (Session.getAccountInfo()!!.isPostpaid && Session.getAccountInfo()!!.isLimited) return true
        menuInflater.inflate(R.menu.menu_edit_profile, menu)
        editMenuItem = menu.findItem(R.id.action_menu)
        // The title follows editMode, so a recreated menu still shows Save while editing.
        if (editMode) editMenuItem?.setTitle(R.string.save) ?: return true else editMenuItem?.setTitle(R.string.edit) ?: return true
        return true
    }

    /**
     * The same item first enters edit mode and on the next press validates and saves.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_menu) {
            AnalyticsTracker.trackEvent(this as Activity, screenName, item.title.toString())
            if (editMode)
                validateAndSave()
            else
                enterEditMode()
        } else
            return super.onOptionsItemSelected(item)
        return true
    }

    override val screenName: String
        get() = screenTitle

    override fun initViews() {
        // The form is a RecyclerView filled by the adapter with the tabs from TabProvider.
        adapter = ProfileAdapter(this as Activity, TabProvider.getTabs())
        (getCachedView(AppIds.ViewIds.rv_form) as RecyclerView).adapter = adapter
        (getCachedView(AppIds.ViewIds.rv_form) as RecyclerView).layoutManager = LinearLayoutManager((this as Context))
        (getCachedView(AppIds.ViewIds.rv_form) as RecyclerView).setHasFixedSize(true)
        (getCachedView(AppIds.ViewIds.rv_form) as RecyclerView).isNestedScrollingEnabled = false
    }

    companion object {
        private val TAG: String = EditProfileActivity::class.java.toString()
    }
}
