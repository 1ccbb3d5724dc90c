/*
 * Every screen extends this base class. Its request client is built lazily and reports back
 * through the ScreenTracker callbacks, where onJsonResponse uses ResponseChecker to send each
 * reply to onJsonSuccess or onJsonError; failures end in the shared DialogHelper dialogs.
 * onRequestStart and onRequestFinish count running requests, so the progress bar hides only when
 * the last one ends, and then pass the tag to the subclass hooks. Dialog buttons come back through
 * onDialogResult and onDialogNavigate; the invalid-session alert is the one this class answers
 * itself, by opening the login screen. The class also keeps the device's last position and offers
 * toolbar helpers.
 */
package com.lorrorel.library.common

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.AppKeys
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.ResponseChecker
import com.lorrorel.library.Session
import com.lorrorel.library.api.ErrorResponse
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.api.ScreenTracker
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.model.Tab
import com.lorrorel.myumobile.model.UError
import org.json.JSONObject

/**
 * Base of every screen: sends requests through [api] and receives their replies tagged with the
 * request path, splits them into success and error, shows the standard error dialogs, counts
 * running requests, and hands dialog buttons back by tag.
 */
abstract class CommonActivity : AppCompatActivity(), ScreenTracker {

    /**
     * Built on first use and bound to this screen, so the reply to every request it sends arrives
     * at this activity's ScreenTracker methods.
     */
    private val client: PurchaseCoordinator by lazy { PurchaseCoordinator(this) }

    /** The request client; requests answer to this screen. */
    val api: PurchaseCoordinator @JvmName("apiClient") get() = client
    /**
     * api, apiObject, getApi() and getRequestCallback() all return the same single client
     * instance.
     */
    val apiObject: PurchaseCoordinator get() = client
    fun getApi(): PurchaseCoordinator = client
    fun getRequestCallback(): PurchaseCoordinator = client

    /**
     * Shown while any request runs. On a screen that sets no bar this stays null, and only the
     * loading hooks react.
     */
    var progressBar: ProgressBar? = null
    /**
     * Counts requests that have started and not yet finished. Example: two overlapping requests
     * raise it to 2; the first finish lowers it to 1 and the bar stays, and the second lowers it
     * to 0 and the bar hides.
     */
    protected var loadingCount = 0

    /** The last known position of the device, sent with logins and purchases. */
    var lastLocation: Location? = null
    /**
     * Latitude and longitude joined by a comma: a fix at 3.15, 101.7 gives "3.15,101.7". Without a
     * position the value is empty.
     */
    val locationData: String get() = lastLocation?.let { "${it.latitude},${it.longitude}" } ?: ""
    /** How often the map screens want position updates. */
    val locationRequest: LocationRequest by lazy { LocationRequest.create().setInterval(10_000).setPriority(Priority.PRIORITY_HIGH_ACCURACY) }
    private var fused: FusedLocationProviderClient? = null

    fun locationData(): LocationRequest = locationRequest
    /**
     * Created on the first call and kept in fused, so later calls return the same client.
     */
    fun fusedClient(): FusedLocationProviderClient? = fused ?: LocationServices.getFusedLocationProviderClient(this).also { fused = it }

    abstract val screenName: String?

    protected abstract fun initViews()
    protected abstract fun onAfterLoadingStart(tag: String)
    protected abstract fun onAfterLoadingEnd(tag: String)

    /**
     * Session and CommonUtils are attached here, before a subclass sets its content, provided the
     * subclass calls super.onCreate first, as BillStatementsActivity does.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Session.attach(this)
        CommonUtils.attach(this)
    }

    /**
     * Plain findViewById. The underscored name forwards here, so overriding this one changes both.
     */
    open fun getCachedView(id: Int): View? = findViewById(id)
    open fun `_$_findCachedViewById`(id: Int): View? = getCachedView(id)

    fun setupToolbar(navigationIsVisible: Boolean, logoIsOnTheCentre: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(navigationIsVisible)
        supportActionBar?.setDisplayShowTitleEnabled(!logoIsOnTheCentre)
    }

    /**
     * Either flag shows the up button, the title is always shown, and the third argument is
     * ignored.
     */
    fun setupToolbar(displayHomeAsUp: Boolean, displayBackAsUp: Boolean, unused: Int = 0) =
        setupToolbar(navigationIsVisible = displayHomeAsUp || displayBackAsUp, logoIsOnTheCentre = false)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Position of the tab with the tag in the list, or -1. */
    fun indexOfItemByTag(tabs: List<Tab>, tag: String): Int = tabs.indexOfFirst { it.tag == tag }

    /**
     * Returns the first tab whose tag matches, or null when none does.
     */
    fun findItemByTag(tabs: List<Tab>, tag: String): Tab? = tabs.firstOrNull { it.tag == tag }

    /**
     * A screen with a null name is tracked under an empty name.
     */
    fun trackScreen() = AnalyticsTracker.trackEvent(this, screenName ?: "", "view")

    fun inflateLayoutInto(container: FrameLayout, layoutRes: Int): View {
        // Clearing first leaves only the new layout. With attachToRoot true, LayoutInflater
        // returns the container itself, not the root of the inflated layout.
        container.removeAllViews()
        return LayoutInflater.from(this).inflate(layoutRes, container, true)
    }

    // location
    fun fetchLastLocation() {
        // Without fine-location permission nothing changes. requestLocationPermission asks for it,
        // and the answer arrives in onRequestPermissionsResult under
        // AppKeys.PermissionCodes.LOCATION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Among the last fixes of all enabled providers, the newest by time wins. When no provider
        // has a fix, the previous lastLocation is kept.
        lastLocation = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time } ?: lastLocation
    }

    fun requestLocationPermission() =
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), AppKeys.PermissionCodes.LOCATION)

    // replies (ScreenTracker)
    override fun onRequestStart(tag: String) {
        loadingCount++
        progressBar?.visibility = View.VISIBLE
        onLoadingStart(tag)
    }

    override fun onRequestFinish(tag: String) {
        // Clamped so the count never drops below zero, even on a finish without a matching start.
        loadingCount = maxOf(loadingCount - 1, 0)
        if (loadingCount == 0) progressBar?.visibility = View.GONE
        onLoadingEnd(tag)
    }

    open fun onLoadingStart(tag: String) = onAfterLoadingStart(tag)
    open fun onLoadingEnd(tag: String) = onAfterLoadingEnd(tag)

    override fun onJsonResponse(response: JSONObject, tag: String, bundle: Bundle?) {
        // ResponseChecker judges success from the reply body. A non-numeric error code becomes -1:
        // "E42" gives -1, while "401" gives 401.
        if (ResponseChecker.isSuccess(response)) {
            onJsonSuccess(response, tag, bundle)
        } else {
            onJsonError(response, tag, bundle, ResponseChecker.errorCode(response).toIntOrNull() ?: -1)
        }
    }

    /**
     * The response type is dropped, so typed replies take the same path as plain ones.
     */
    override fun onJsonResponseWithType(response: JSONObject, tag: String, bundle: Bundle?, responseType: Int) =
        onJsonResponse(response, tag, bundle)

    /**
     * Non-JSON replies go to checkResponseCode, which does nothing unless a screen overrides it.
     */
    override fun onStringResponse(response: String, tag: String, bundle: Bundle?) = checkResponseCode(response, tag, bundle)

    /**
     * By default both cases end in onNoResponse's single generic dialog, whatever the code, body
     * or URL.
     */
    override fun onRequestError(tag: String, errorCode: Int, response: String, message: String?, url: String) =
        onNoResponse(tag, errorCode, response, message, url)

    /**
     * Progress reports are ignored.
     */
    override fun onProgress(timeInMs: Long, totalBytes: Long) {}

    /** Replies of the requests a screen does not handle itself need nothing more. */
    open fun onJsonSuccess(response: JSONObject, tag: String, bundle: Bundle?) {}

    /**
     * Failed JSON replies end in handleJsonError unless a screen overrides this.
     */
    open fun onJsonError(response: JSONObject, tag: String, bundle: Bundle?, errorCode: Int) =
        handleJsonError(response, tag, bundle, errorCode)

    /** A raw (not JSON) reply. */
    @Throws(Throwable::class)
    open fun checkResponseCode(response: String, tag: String, bundle: Bundle?) {}

    open fun onNoResponse(tag: String, code: Int, response: String, message: String?, url: String) {
        // None of the reply details are shown. The dialog's only button goes to onDialogNavigate
        // under AppKeys.DialogTags.error().
        DialogHelper.showAlert(this, "", getString(R.string.error_no_response), AppKeys.DialogTags.error())
    }

    fun parseErrorResponse(response: JSONObject, tag: String): ErrorResponse = ErrorResponse(response)

    fun handleJsonError(response: JSONObject, tag: String, bundle: Bundle?, code: Int) {
        val error = parseErrorResponse(response, tag)
        // Code and message come from ErrorResponse, and the category from the reply's
        // errorCategory field, which is empty when absent. A null bundle is replaced because
        // handleError writes into it.
        handleError(UError(error.code, error.message, response.optString("errorCategory"), null, null, response.toString(), tag),
            tag, bundle ?: Bundle(), code)
    }

    /**
     * An invalid session ends the login: the session is cleared and the relogin dialog sends the
     * user to the login screen. Any other error is shown with the server's message.
     */
    fun handleError(error: UError, tag: String, bundle: Bundle, code: Int) {
        if (error.errorCode == ResponseChecker.INVALID_SESSION) {
            Session.clear()
            // The relogin alert has a single button, so its press reaches onDialogNavigate under
            // INVALID_SESSION.
            DialogHelper.showAlert(this, "", error.errorMessage, AppKeys.DialogTags.INVALID_SESSION)
            return
        }
        // The error travels in the bundle, so the dialog's callbacks get it back under
        // AppKeys.keyError().
        bundle.putParcelable(AppKeys.keyError(), error)
        DialogHelper.showErrorDialog(this, "", error.errorMessage, AppKeys.DialogTags.error(), bundle)
    }

    // dialogs
    open fun onDialogResult(dialogTag: String, bundle: Bundle?) {}

    /** The relogin dialog opens the login screen on a fresh task. */
    open fun onDialogNavigate(dialogTag: String, bundle: Bundle?) {
        // Other tags are left to subclasses.
        if (dialogTag == AppKeys.DialogTags.INVALID_SESSION) {
            val login = Intent().setClassName(this, "com.lorrorel.myumobile.activity.LoginActivity")
            // The login screen is found by class name. If no activity resolves, nothing starts,
            // but this screen still finishes. NEW_TASK with CLEAR_TASK removes every screen of the
            // old task.
            if (packageManager.resolveActivity(login, 0) != null) {
                startActivity(login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            finish()
        }
    }

    open fun onDialogShown(dialog: Dialog, dialogTag: String) {}
    open fun onDialogDismissed(dialogTag: String, bundle: Bundle?) {}

    // home
    /** Every screen has the toolbar button menu_button, hidden unless the screen shows it. */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        menuInflater.inflate(com.lorrorel.myumobile.R.menu.menu_common, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /** The environment picked on the developer screen, shown under the title. */
    fun updateStatusText() {
        // getEnvironment() counts from 1, so environment 1 shows the first entry of
        // stg_environments.
        supportActionBar?.subtitle = resources.getStringArray(com.lorrorel.myumobile.R.array.stg_environments)[ResponseChecker.getEnvironment() - 1]
    }
}
