/*
 * The main landing screen: a header with avatar, name, number and a rotating banner pager sits
 * above a module area whose summary fragment is picked from a bottom navigation bar built for the
 * account type. initViews ends in loadData, which fires balance, deal, reward, banner and profile
 * requests through ScreenTracker; onJsonResponse stores each reply in SessionHolder and forwards
 * it to the matching fragment by tag. pendingRequests counts down the balance and deal replies,
 * whether they succeed, fail or come back empty, and at zero showWarnings may raise usage, credit,
 * voucher and profile dialogs once the tutorial is done. Dialog buttons come back through
 * onDialogResult, onDialogNavigate and onDialogDismissed, which mostly launch other activities.
 * The header collapses or expands by animating the module container's top and then re-anchoring
 * its constraints, driven by taps, flings, back presses and add-on dialog dismissal.
 */
package com.lorrorel.myumobile.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.GestureDetectorCompat
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.AppKeys
import com.lorrorel.library.AppKeys.Destinations
import com.lorrorel.library.AppKeys.DialogTags
import com.lorrorel.library.AppKeys.RequestCodes
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.ImageLoader
import com.lorrorel.library.Logger
import com.lorrorel.library.PreferenceReader
import com.lorrorel.library.ResponseChecker
import com.lorrorel.library.SessionHolder
import com.lorrorel.library.SessionInfo
import com.lorrorel.library.ShareHelper
import com.lorrorel.library.api.ApiClient.ScreenTracker
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.library.gcm.RegistrationIntentService
import com.lorrorel.library.listener.ModuleListener
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.adapter.NavigationAdapter
import com.lorrorel.myumobile.adapter.pager.BannerAdapter
import com.lorrorel.myumobile.model.Banner
import com.lorrorel.myumobile.model.CreditSummary
import com.lorrorel.myumobile.model.Deal
import com.lorrorel.myumobile.model.DrawerItem
import com.lorrorel.myumobile.model.TutorialHint
import com.lorrorel.myumobile.module.base.FragmentContract
import com.lorrorel.myumobile.module.summary.BillsPaymentModule
import com.lorrorel.myumobile.module.summary.CreditBalanceModule
import com.lorrorel.myumobile.module.summary.MyBalanceModule
import com.lorrorel.myumobile.module.summary.MyRewardsModule
import com.lorrorel.myumobile.util.ActivityLauncher
import com.lorrorel.myumobile.util.MessageDialog
import com.lorrorel.myumobile.util.ResponseParser
import com.lorrorel.myumobile.util.drawer.DrawerItems
import com.lorrorel.myumobile.util.tracking.BalanceTracker
import com.lorrorel.myumobile.view.SquareImageView
import me.relex.circleindicator.CircleIndicator
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Implements the gesture, touch and click listeners itself so the header bar and avatar hand their
 * events straight back here; the ModuleListener and navigation-adapter callbacks bring loading,
 * dialog, data and drawer events into this class.
 */
class MainActivity : CommonActivity(), BottomNavigationView.OnNavigationItemSelectedListener,

        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ModuleListener, NavigationAdapter.OnNavigationItemListener {

    /**
     * Toolbar refresh action, looked up again on every onPrepareOptionsMenu; it is hidden while
     * the header is collapsed and disabled while any request is loading.
     */
    private var refreshItem: MenuItem? = null
    /**
     * Flips only in the animation end callbacks, so while an animation runs it still holds the old
     * state; it also decides screenName and what back and fling do.
     */
    private var isHeaderCollapsed: Boolean = false
    /**
     * Set by loadData so that only the first credit or bill reply after it reports to
     * BalanceTracker; whichever of the two arrives first clears it, and refreshData never sets it
     * again.
     */
    private var isFirstLoad: Boolean = false
    /**
     * Module container's top offset saved at the start of a collapse and used as the end value
     * when expanding back.
     */
    private var moduleTop: Int = 0
    /**
     * Optional destination passed in the launch intent, opened straight after the views are set
     * up.
     */
    private var startTarget: String? = null
    /**
     * Kept so onDataChanged can resend it to the rewards module after that module asks again.
     */
    private var thursdayDeal: Deal? = null
    private var selectedMenuItem: MenuItem? = null
    private var drawerAdapter: NavigationAdapter? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var gestureDetector: GestureDetectorCompat? = null
    private var tokenReceiver: BroadcastReceiver? = null
    private var googleApiClient: GoogleApiClient? = null
    /**
     * Drawer rows for the account type, also searched when the drawer opens with nothing selected.
     */
    private var navigationItems: ArrayList<DrawerItem> = ArrayList()
    private var banners: ArrayList<Banner> = ArrayList()
    /**
     * Replaced on each top-deals reply and resent by onDataChanged.
     */
    private var topDeals: ArrayList<Deal> = ArrayList()
    /**
     * Replaced on each my-deals reply; showExpiringVoucherDialog searches it for expiring entries.
     */
    private var myDeals: ArrayList<Deal> = ArrayList()
    /**
     * Created with the field's initial, empty banner list; later banner replies reach the pager
     * through update instead of a new adapter.
     */
    private val bannerAdapter: BannerAdapter = BannerAdapter(supportFragmentManager, TAG, banners)
    /**
     * Read once when the activity is built; set true when the tutorial returns OK, and
     * showWarnings does nothing while it is false.
     */
    private var isTutorialDone: Boolean = ResponseChecker.getInstance().isTutorialDone
    /**
     * Drives banner rotation and also carries the delayed re-enable of the refresh action.
     */
    val bannerHandler: Handler = Handler()
    /**
     * Carries the short pauses between arrow blinks; cleared when the arrow is hidden so no
     * pending blink restarts it.
     */
    val fingerHandler: Handler = Handler()
    // Number of balance and deal responses still expected before warnings are shown
    private var pendingRequests: Int = requestCount()
    /**
     * Advances the banner pager one page and reposts itself every bannerInterval milliseconds
     * until onDestroy removes it.
     */
    private val bannerRunnable: Runnable = object : Runnable {
        override fun run() {
            val count = (findViewById<View>(R.id.pager_banner) as ViewPager).adapter!!.count
            var i = (findViewById<View>(R.id.pager_banner) as ViewPager).currentItem + 1

            // Wraps past the last page: with 4 banners, page 3 becomes 4, which equals the count,
            // so it goes back to 0.
            i = if (i == count) 0 else i

            (findViewById<View>(R.id.pager_banner) as ViewPager).currentItem = i
            bannerHandler.postDelayed(this, bannerInterval.toLong())
        }
    }

    /**
     * Number of counted replies showWarnings waits for: 2 for primary accounts, 3 for others.
     * Account info must already be saved, or the !! throws.
     */
    private fun requestCount(): Int {
        val accountInfo = SessionHolder.accountInfo()
        return if (accountInfo!!.isPrimary) 2 else 3
    }

    /**
     * Shows the special label and its icon together or hides both, so they never disagree.
     */
    private fun updateSpecialBadge() {
        // Show based on u exclusive
        val specialVisibility = if (SessionHolder.uExclusive() != null && SessionHolder.uExclusive()!!.isTagYes) View.VISIBLE else View.GONE

        (findViewById<View>(R.id.tv_u_special) as TextView).visibility = specialVisibility
        (findViewById<View>(R.id.iv_u_special) as ImageView).visibility = specialVisibility
    }

    /**
     * Checks the shared checker's flag rather than the isTutorialDone field, which only changes
     * after the tutorial returns.
     */
    private fun showTutorialIfNeeded() {
        if (!ResponseChecker.getInstance().isTutorialDone) {
            showTutorial()
        }
    }

    /**
     * Collects tutorial hints anchored on the current screen positions of header views and starts
     * the tutorial for a result; it needs a finished layout, which is why initViews calls it from
     * a one-shot global-layout listener.
     */
    private fun showTutorial() {
        val metrics = CommonUtils.displayMetrics(this)
        val heightPixels = metrics.heightPixels
        val widthPixels = metrics.widthPixels
        val hints = ArrayList<TutorialHint>()
        // The first hint has fixed coordinates 20, 20 and no view, so it does not depend on
        // layout.
        hints.add(0, TutorialHint(20, 20, R.string.text_tutorial_1, 0, 0))
        hints.add(hintFor(findViewById<View>(R.id.iv_avatar_holder), R.string.text_tutorial_2, 0, 0))
        // Offsets scale with the screen: on a 1080-pixel-wide display the banner hint gets an X
        // offset of 1080 * 3 / 4 = 810.
        hints.add(hintFor(findViewById<View>(R.id.ll_banner), R.string.text_tutorial_3, widthPixels * 3 / 4, 0))
        // Without account info only the three general hints are shown.
        if (SessionHolder.accountInfo() != null) {
            if (SessionHolder.accountInfo()!!.isPrimary) {
                // The unary minus applies before the division, so a 1920-pixel-high screen gives
                // (-1920) / 50 = -38, truncated toward zero.
                hints.add(hintFor(findViewById<View>(R.id.rl_header_bar), R.string.text_tutorial_4, widthPixels / 2, -heightPixels / 50))
                // Among primary accounts, only postpaid ones get this extra hint.
                if (SessionHolder.accountInfo()!!.isPostpaid) {
                    hints.add(hintFor(findViewById<View>(R.id.rl_header_bar), R.string.text_tutorial_5, widthPixels / 5, widthPixels / 20))
                }
                hints.add(hintFor(findViewById<View>(R.id.rl_header_bar), R.string.text_tutorial_6, widthPixels * 4 / 5, widthPixels / 20))
                // Lifts the bottom-bar hint by a tenth of the screen height, for example -192
                // pixels on a 1920-pixel-high screen.
                hints.add(hintFor(findViewById<View>(R.id.navigation), R.string.text_tutorial_7, widthPixels / 2, -heightPixels / 10))
            } else {
                hints.add(hintFor(findViewById<View>(R.id.rl_header_bar), R.string.text_tutorial_4_prepaid, widthPixels / 2, -heightPixels / 50))
                hints.add(hintFor(findViewById<View>(R.id.rl_header_bar), R.string.text_tutorial_5_prepaid, widthPixels / 5, widthPixels / 20))
                hints.add(hintFor(findViewById<View>(R.id.rl_header_bar), R.string.text_tutorial_6_prepaid, widthPixels * 4 / 5, widthPixels / 20))
                hints.add(hintFor(findViewById<View>(R.id.navigation), R.string.text_tutorial_7_prepaid, widthPixels / 2, -heightPixels / 10))
            }
        }
        // Hints go in under the DEALS key; the TUTORIAL result marks the tutorial done in
        // onActivityResult.
        ActivityLauncher(this, TutorialActivity::class.java).putExtra(AppKeys.DEALS, hints).startForResult(RequestCodes.TUTORIAL)
    }

    /**
     * Anchors a hint at the view's top-left corner in screen coordinates; the offsets are passed
     * through unchanged.
     */
    private fun hintFor(view: View, textRes: Int, offsetX: Int, offsetY: Int): TutorialHint {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return TutorialHint(location[0], location[1], textRes, offsetX, offsetY)
    }

    /**
     * Rebuilds the bottom tabs from scratch each time account info arrives; clearing first keeps
     * repeated calls from adding duplicate tabs.
     */
    private fun setupBottomNavigation() {
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.menu.clear()

        val info = SessionHolder.accountInfo()

        // Account info must be saved before this runs, or the !! throws.
        if (info!!.isPrimary) {
            navigation.menu.add(Menu.NONE, R.id.menu_usage_balance, Menu.NONE, R.string.usage_cap).setIcon(R.drawable.ic_tab_usage_selector)

            val acc = SessionHolder.accountInfo()
            // Among primary accounts, the bills tab appears only for postpaid accounts that are
            // not special card types.
            if (acc!!.isPostpaid && !acc.isSpecialCardType) {
                navigation.menu.add(Menu.NONE, R.id.menu_bill_payment, Menu.NONE, R.string.bills_cap).setIcon(R.drawable.ic_tab_bills_selector)
            }
            navigation.menu.add(Menu.NONE, R.id.menu_subscriber_rewards, Menu.NONE, R.string.rewards_cap).setIcon(R.drawable.ic_tab_rewards_selector)
            // Setting the selected id runs onNavigationItemSelected, which opens that tab's module
            // and sets the header title.
            navigation.selectedItemId = R.id.menu_usage_balance
        } else {
            navigation.menu.add(Menu.NONE, R.id.menu_credit_balance, Menu.NONE, R.string.credit_cap).setIcon(R.drawable.ic_tab_credit_selector)
            navigation.menu.add(Menu.NONE, R.id.menu_usage_balance, Menu.NONE, R.string.usage_cap).setIcon(R.drawable.ic_tab_usage_selector)
            navigation.menu.add(Menu.NONE, R.id.menu_subscriber_rewards, Menu.NONE, R.string.rewards_cap).setIcon(R.drawable.ic_tab_rewards_selector)
            navigation.selectedItemId = R.id.menu_credit_balance
        }
        // With exactly two tabs, which happens for a primary account without the bills tab, a
        // divider background and a vertical line are drawn between them.
        if (navigation.menu.size() == 2) {
            navigation.setItemBackgroundResource(R.drawable.test_divider)
            findViewById<View>(R.id.vertical_line).visibility = View.VISIBLE
        }
    }

    /**
     * An empty path leaves whatever image the avatar already shows.
     */
    private fun loadAvatar() {
        val path = ResponseChecker.getInstance().avatarPath()
        if (path.isNotEmpty()) {
            val uri = Uri.parse(path)
            ImageLoader.load(this, uri).into(findViewById<SquareImageView>(R.id.iv_avatar))
        }
    }

    /**
     * Slides the module container from the top back down to the saved moduleTop, then re-anchors
     * it to ll_fake so the next layout pass keeps it there.
     */
    private fun expandHeader() {
        if (this.refreshItem != null) {
            this.refreshItem!!.isVisible = true
        }

        // Animating the top property moves the view without changing its constraints, which is why
        // onAnimationEnd applies a ConstraintSet afterwards.
        val animator = ObjectAnimator.ofInt(findViewById<View>(R.id.ll_module), "top", *intArrayOf(0, this.moduleTop))
        animator.duration = SessionInfo.animationDuration().toLong()
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            // The bottom bar is shown at the start so it is visible while the module slides down;
            // disabling the header bar stops a tap from starting a second animation meanwhile.
            override fun onAnimationStart(animator: Animator) {
                findViewById<View>(R.id.navigation).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_header_bar) as TextView).setOnEditorActionListener(null)

                findViewById<View>(R.id.rl_header_bar).isEnabled = false
            }

            override fun onAnimationEnd(animator: Animator) {
                // Pins all four sides of the module to ll_fake, the expanded placement.
                val set = ConstraintSet()
                set.connect(R.id.ll_module, ConstraintSet.TOP, R.id.ll_fake, ConstraintSet.TOP)
                set.connect(R.id.ll_module, ConstraintSet.BOTTOM, R.id.ll_fake, ConstraintSet.BOTTOM)
                set.connect(R.id.ll_module, ConstraintSet.LEFT, R.id.ll_fake, ConstraintSet.LEFT)
                set.connect(R.id.ll_module, ConstraintSet.RIGHT, R.id.ll_fake, ConstraintSet.RIGHT)
                set.applyTo(findViewById<ConstraintLayout>(R.id.constraint_layout))

                isHeaderCollapsed = false
                // Makes onPrepareOptionsMenu run again with the updated flag so the refresh action
                // shows.
                supportInvalidateOptionsMenu()
                (findViewById<View>(R.id.iv_arrow) as ImageView).setImageResource(R.drawable.ic_blue_arrow_up)

                findViewById<View>(R.id.rl_header_bar).isEnabled = true
                // The fragment is told to expand only after the layout has settled.
                val fragment = currentFragment
                fragment?.expand()
            }

            // A cancelled animation re-enables the header bar but leaves isHeaderCollapsed as it
            // was.
            override fun onAnimationCancel(animator: Animator) {
                findViewById<View>(R.id.rl_header_bar).isEnabled = true
            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        animator.start()
    }

    private fun closeDrawer() {
        (findViewById<View>(R.id.drawer_layout) as DrawerLayout).closeDrawer(GravityCompat.START)
    }

    /**
     * Marks the first load so the first credit or bill reply reports to BalanceTracker, then
     * starts tracking and requests.
     */
    private fun loadData() {
        isFirstLoad = true
        trackAccountInfo()
        requestContent()
    }


    /**
     * Ends the current screen tracking before requesting everything again; isFirstLoad stays
     * false, so a refresh never reports to BalanceTracker.
     */
    private fun refreshData() {
        ScreenTracker.endTrack(api)
        requestContent()
        drawerAdapter?.refresh()
    }

    /**
     * Prepaid accounts get the supplementary request and return early; otherwise only primary
     * accounts get the primary request.
     */
    private fun trackAccountInfo() {
        ScreenTracker.track(api)
        val accountInfo = SessionHolder.accountInfo()
        if (accountInfo!!.isPrepaid) {
            ScreenTracker.supplementary(api)
            return
        }
        val accountInfo2 = SessionHolder.accountInfo()
        if (accountInfo2!!.isPrimary) {
            ScreenTracker.primary(api)
        }
    }

    /**
     * Fires five requests; their replies come back by tag into onJsonResponse, onJsonError or
     * onNoResponse.
     */
    private fun requestContent() {
        ScreenTracker.balance(api)
        ScreenTracker.deals(api)
        ScreenTracker.rewards(api)
        ScreenTracker.banners(api)
        ScreenTracker.profile(api)
    }

    /**
     * Only creates the receiver, which onResume registers and onPause unregisters, so onCreate
     * must call this before the first onResume; the receiver sends the token only when the
     * TOKEN_UPDATE flag is set.
     */
    private fun registerTokenReceiver() {
        tokenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (PreferenceReader.getBoolean(context, AppKeys.TOKEN_UPDATE, false)) {
                    Logger.log("GCM", "Update Token")
                    ScreenTracker.updateToken(
                            api,
                            PreferenceReader.getString(context, AppKeys.TOKEN, "") ?: "")
                    // Clearing the flag means later broadcasts do nothing until something sets it
                    // again.
                    PreferenceReader.putBoolean(context, AppKeys.TOKEN_UPDATE, false)
                }
            }
        }

        // Once the client connects, the registration service is started.
        connectGoogleApi()
    }

    private fun toggleHeader() {
        if (!isHeaderCollapsed) {
            collapseHeader()
        } else {
            expandHeader()
        }
    }

    /**
     * Resets the counter first so the next full set of counted replies can trigger warnings again;
     * the session's warning-shown flag then allows only one pass per session, since each warning
     * sets it.
     */
    private fun showWarnings() {
        pendingRequests = requestCount()
        if (!isTutorialDone) {
            return
        }
        if (SessionHolder.isWarningShown()) {
            return
        }
        // The checks run in order and several dialogs can appear in one pass; the voucher dialog
        // alone does not set the warning-shown flag.
        showExpiringVoucherDialog()

        showHighspeedWarning()
        showCreditWarnings()
        showProfileWarnings()
    }

    /**
     * Runs only when CommonUtils says a day has passed since the stored voucher warning time, and
     * stamps the current time when the dialog shows so the next check waits again.
     */
    private fun showExpiringVoucherDialog() {
        if (!CommonUtils.isDayPassed(SessionHolder.voucherWarningTime())) {
            return
        }
        // One dialog is shown however many vouchers are expiring.
        val deal = myDeals.firstOrNull { it.isExpiring }
        if (deal != null) {
            val message = "You have vouchers expiring soon, Please redeem it now."
            DialogHelper.show(this, "", message, DialogTags.VOUCHER_EXPIRING, getString(R.string.go_to_my_voucher), getString(R.string.cancel))
            SessionHolder.setVoucherWarningTime(System.currentTimeMillis())
        }
    }

    /**
     * Nothing shows when a booster is active; otherwise primary accounts warn from 80 percent
     * usage, while prepaid ones get a separate message at 100 percent and above.
     */
    private fun showHighspeedWarning() {
        val balanceInfo = SessionHolder.balanceInfo()
        if (balanceInfo!!.hasBooster()) {
            return
        }
        val usagePercent = SessionHolder.balanceInfo()!!.usagePercent
        val accountInfo = SessionHolder.accountInfo()
        if (accountInfo!!.isPrimary) {
            if (usagePercent < 80) {
                return
            }
            SessionHolder.setWarningShown(true)
            // The message is empty because the custom layout's prompt is filled in by
            // onDialogShown.
            DialogHelper.show(
                    this, null, "",
                    DialogTags.ADD_ON,
                    getString(R.string.buy_add_on), getString(android.R.string.cancel),
                    getString(R.string.view_usage), R.layout.dialog_highspeed_warning)
            return
        }
        val accountInfo2 = SessionHolder.accountInfo()
        // Accounts that are neither primary nor prepaid get no usage dialog.
        if (accountInfo2!!.isPrepaid) {
            val message: String
            if (usagePercent >= 100) {
                SessionHolder.setWarningShown(true)
                message = getString(R.string.dialog_warning_highspeed_max_prepaid)
            } else {
                if (usagePercent < 80) {
                    return
                }
                SessionHolder.setWarningShown(true)
                // The percentage is formatted into the text, for example usage of 85 fills 85 into
                // the percentage string; below 80 the method returns without setting the flag.
                message = getString(R.string.dialog_warning_highspeed_percentage_prepaid, usagePercent)
            }
            DialogHelper.show(
                    this, null, message,
                    DialogTags.ADD_ON,
                    getString(R.string.buy_add_on), getString(android.R.string.cancel),
                    getString(R.string.view_usage))
        }
    }

    /**
     * Only prepaid accounts with a stored credit summary are checked, and each check shows its own
     * TOP_UP dialog.
     */
    private fun showCreditWarnings() {
        val creditSummary: CreditSummary?
        val info = SessionHolder.accountInfo()
        if (info!!.isPrepaid && SessionHolder.creditSummary() != null) {
            creditSummary = SessionHolder.creditSummary()
            // A balance of 5 or less triggers a top-up prompt.
            if (creditSummary!!.creditBalance <= 5) {
                SessionHolder.setWarningShown(true)
                val message2 = getString(R.string.error_10900005)
                DialogHelper.show(this, "", message2, DialogTags.TOP_UP, getString(R.string.top_up), getString(R.string.cancel))
            }
            // This and the next check exclude each other, but either can join the low-balance
            // dialog: a balance of 3 with 1 day left shows two dialogs.
            if (creditSummary.supervisionExpiryRemainingDays <= 0) {
                SessionHolder.setWarningShown(true)
                val message2 = getString(R.string.error_10900007)
                DialogHelper.show(this, "", message2, DialogTags.TOP_UP, getString(R.string.top_up), getString(R.string.cancel))
            }
            if (creditSummary.supervisionExpiryRemainingDays == 1) {
                SessionHolder.setWarningShown(true)
                val message2 = getString(R.string.error_10900006)
                DialogHelper.show(this, "", message2, DialogTags.TOP_UP, getString(R.string.top_up), getString(R.string.cancel))
            }
        }
    }

    /**
     * Analytics name for the current view: the module fragment's name, or "Null" when none is
     * attached, while collapsed, and "Landing" while expanded.
     */
    override val screenName: String
        get() = if (isHeaderCollapsed) {
            currentFragment?.screenName() ?: "Null"
        } else
            "Landing"

    /**
     * Barred primary postpaid accounts get a pay-bill prompt; independently, a name mismatch with
     * no profile update yet gets a profile prompt that has only one button.
     */
    private fun showProfileWarnings() {
        if (SessionHolder.accountInfo()!!.isPrimary
                && SessionHolder.accountInfo()!!.isPostpaid
                && SessionHolder.accountInfo()!!.isServiceBarred
        ) {
            SessionHolder.setWarningShown(true)
            val message2 = getString(R.string.error_10900008)
            DialogHelper.show(this, "", message2, DialogTags.PAY_BILL, getString(R.string.pay_bill), getString(R.string.cancel))
        }
        if (!SessionHolder.accountInfo()!!.isCustomerNameEqualActualName && !SessionHolder.isProfileUpdated()) {
            SessionHolder.setWarningShown(true)
            val title = getString(R.string.attention_caps)
            val message = getString(R.string.error_10900101_please_update_profile)
            val btnText = getString(R.string.update_now)
            DialogHelper.show(this, title, message, DialogTags.PROFILE, btnText, null)
        }
    }

    /** What the SHARE dialog shares: the announcement it showed. */
    private fun shareContent(): String = SessionHolder.announcement()

    /**
     * Builds a fresh client on each call before connecting; onDestroy disconnects the last one.
     */
    private fun connectGoogleApi() {
        buildGoogleApiClient()
        googleApiClient!!.connect()
    }

    @Synchronized
    private fun buildGoogleApiClient() {
        // Failures go to the shared ConnectionFailureLogger, while a successful connection starts
        // the registration service.
        googleApiClient = GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(bundle: Bundle?) {
                        startService(Intent(applicationContext, RegistrationIntentService::class.java))
                    }

                    override fun onConnectionSuspended(i: Int) {
                        Logger.log("GCM", "UNABLE to use GAC!")
                    }
                })
                .addOnConnectionFailedListener(ConnectionFailureLogger.instance)
                .build()
    }

    /**
     * With show true, the arrow fades in three times, 1 second after the call, each blink followed
     * by a 100 ms flash of the fake arrow, and the header bar starts taking clicks and touches;
     * with false, all of this is stopped and the header listeners are removed.
     */
    private fun arrowAnimation(show: Boolean) {
        // Number of blinks played so far
        var blinkCount = 0
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 100L
        animation.interpolator = LinearInterpolator()
        // Each cycle takes about 300 ms: a 100 ms start offset, a 100 ms fade and the 100 ms pause
        // before the next one.
        animation.startOffset = 100L
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation1: Animation?) {
                // Trace: the ends bring the count to 1 and 2, and each replays the fade; the third
                // end sees 3, resets the count and removes the padding.
                blinkCount++
                findViewById<ImageView>(R.id.iv_arrow_fake).visibility = View.VISIBLE
                fingerHandler.postDelayed({
                    findViewById<ImageView>(R.id.iv_arrow_fake).visibility = View.GONE
                    if (blinkCount < 3) {
                        findViewById<ImageView>(R.id.iv_arrow).startAnimation(animation1)
                    } else {
                        blinkCount = 0
                        findViewById<ImageView>(R.id.iv_arrow).setPadding(0, 0, 0, 0)
                    }
                }, 100L)
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation1: Animation?) {
                // The top padding is added only at the start of the first blink and stays until
                // the third ends.
                if (blinkCount == 0) {
                    findViewById<ImageView>(R.id.iv_arrow)
                            .setPadding(0, resources.getDimensionPixelSize(R.dimen.header_arrow_padding), 0, 0)
                }
            }
        })
        if (show) {
            findViewById<ImageView>(R.id.iv_arrow_fake).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_arrow_fake).setPadding(0, 0, 0, 0)
            findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
            Handler().postDelayed({
                findViewById<ImageView>(R.id.iv_arrow).startAnimation(animation)
            }, 1000L)
            // The header bar only toggles or reacts to flings on tabs that show the arrow.
            findViewById<View>(R.id.rl_header_bar).setOnClickListener(this)
            findViewById<View>(R.id.rl_header_bar).setOnTouchListener(this)
        } else {
            findViewById<ImageView>(R.id.iv_arrow).clearAnimation()
            // Drops any pending blink step so the arrow cannot reappear after being hidden.
            fingerHandler.removeCallbacksAndMessages(null)
            findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_arrow).setPadding(0, 0, 0, 0)
            findViewById<ImageView>(R.id.iv_arrow_fake).visibility = View.GONE
            findViewById<View>(R.id.rl_header_bar).setOnClickListener(null)
            findViewById<View>(R.id.rl_header_bar).setOnTouchListener(null)
        }
    }

    /**
     * Saves the module's current top, slides it up to 0, then re-anchors it below ll_above down to
     * the parent's bottom so it fills the freed space; the bottom bar is hidden only at the end.
     */
    fun collapseHeader() {
        if (this.refreshItem != null) {
            this.refreshItem!!.isVisible = false
        }
        moduleTop = findViewById<View>(R.id.ll_module).top

        val animator = ObjectAnimator.ofInt(findViewById<View>(R.id.ll_module), "top", *intArrayOf(moduleTop, 0))
        animator.duration = SessionInfo.animationDuration().toLong()
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                findViewById<View>(R.id.rl_header_bar).isEnabled = false
            }

            override fun onAnimationEnd(animator: Animator) {
                isHeaderCollapsed = true
                supportInvalidateOptionsMenu()
                // Hiding the bottom bar after the slide keeps it on screen for the whole
                // animation.
                findViewById<View>(R.id.navigation).visibility = View.GONE

                val set = ConstraintSet()
                // Top follows ll_above and bottom follows the whole layout, unlike the expanded
                // placement, which pins both to ll_fake.
                set.connect(R.id.ll_module, ConstraintSet.TOP, R.id.ll_above, ConstraintSet.TOP)
                set.connect(R.id.ll_module, ConstraintSet.BOTTOM, R.id.constraint_layout, ConstraintSet.BOTTOM)
                set.connect(R.id.ll_module, ConstraintSet.LEFT, R.id.ll_fake, ConstraintSet.LEFT)
                set.connect(R.id.ll_module, ConstraintSet.RIGHT, R.id.ll_fake, ConstraintSet.RIGHT)
                set.applyTo(findViewById<ConstraintLayout>(R.id.constraint_layout))

                (findViewById<View>(R.id.iv_arrow) as ImageView).setImageResource(R.drawable.ic_blue_arrow_down)
                findViewById<View>(R.id.rl_header_bar).isEnabled = true

                // The current fragment might be null at the beginning
                val fragment = currentFragment
                fragment?.collapse()
            }

            // A cancel leaves isHeaderCollapsed false and the bottom bar visible.
            override fun onAnimationCancel(animator: Animator) {
                findViewById<View>(R.id.rl_header_bar).isEnabled = true
            }

            override fun onAnimationRepeat(animator: Animator) {}
        })
        animator.start()
    }

    /**
     * Does nothing when already expanded, so callers need not check the state.
     */
    fun expandHeaderIfCollapsed() {
        if (isHeaderCollapsed) {
            expandHeader()
        }
    }

    /**
     * Records the drawer entry's name for analytics, closes the drawer and then launches whatever
     * target the drawer item carries.
     */
    override fun launchDrawerTarget(nameRes: Int, target: Any?) {
        val name = getString(nameRes)
        AnalyticsTracker.track(this, "Drawer", name)
        closeDrawer()
        ActivityLauncher(this, target).start()
    }

    /**
     * Fills the custom prompt as the usage text, a space, an underlined bold link and " today.";
     * tapping the link opens the plan page and closes the dialog.
     */
    override fun onDialogShown(dialog: Dialog, dialogTag: String) {
        // Only the primary accounts' ADD_ON dialog has the custom prompt; the prepaid one shows its message.
        if (dialogTag == DialogTags.ADD_ON && dialog.findViewById<View>(R.id.tv_custom_prompt) != null) {
            val message = getString(R.string.upgrade_your_plan)
            val spannable = SpannableString(message)
            spannable.setSpan(UnderlineSpan(), 0, message.length, 0)
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, message.length, 0)
            spannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            ActivityLauncher(this@MainActivity, Destinations.planPlease).start()
                            DialogHelper.close(this@MainActivity, DialogTags.ADD_ON)
                        }
                    },
                    0, message.length, 0)
            var part1 = ""
            val text = dialog.findViewById<View>(R.id.tv_custom_prompt) as AppCompatTextView
            val usagePercent = SessionHolder.balanceInfo()!!.usagePercent
            // Usage of 100 or more uses the maximum text and 80 to 99 the percentage text; below
            // 80 the prefix stays empty and the prompt begins with a space.
            if (usagePercent >= 100) {
                part1 = getString(R.string.dialog_warning_highspeed_max)
            } else if (usagePercent >= 80) {
                part1 = getString(R.string.dialog_warning_highspeed_percentage, usagePercent)
            }
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            text.text = TextUtils.concat(part1, " ", spannable, " today.")
            (dialog.findViewById<View>(R.id.tv_custom_prompt) as AppCompatTextView).setMovementMethod(LinkMovementMethod.getInstance())
            return
        }
        super.onDialogShown(dialog, dialogTag)
    }

    /**
     * loadingCount is shared with onLoadingEnd and onPrepareOptionsMenu; while it is above zero
     * the refresh action stays disabled and the progress bar shows.
     */
    override fun onLoadingStart(tag: String) {
        ++loadingCount
        if (loadingCount > 0) {
            if (refreshItem != null) {
                refreshItem!!.isEnabled = false
            }
            val progressBar = progressBar
            progressBar?.visibility = View.VISIBLE
        }
    }

    /**
     * Logout replies are dropped without base handling; an empty reply to a counted request still
     * counts down, so a failed source does not hold warnings back.
     */
    override fun onNoResponse(tag: String, code: Int, response: String, message: String?, url: String) {
        when (tag) {
            "v3/selfcare/authentication/logout" -> return
            "v3/selfcare/bnc/walletAndCreditBalance", "v3.5/selfcare/info/balanceInformation", "api/my-deals.php" -> if (--pendingRequests == 0) {
                showWarnings()
            }
        }
        super.onNoResponse(tag, code, response, message, url)
    }

    /**
     * Maps positive-button results to destinations: both add-on tags open the add-ons screen,
     * SHARE shares without launching anything, and unknown tags go to the base class.
     */
    override fun onDialogResult(dialogTag: String, result: Bundle?) {
        val activityLauncher: ActivityLauncher
        if (dialogTag == DialogTags.ADD_ON) {
            activityLauncher = ActivityLauncher(this, AddOnsActivity::class.java)
        } else if (dialogTag == DialogTags.ADDONS_ALT) {
            activityLauncher = ActivityLauncher(this, AddOnsActivity::class.java)
        } else if (dialogTag == DialogTags.PAY_BILL) {
            activityLauncher = ActivityLauncher(this, BillPaymentActivity::class.java)
        } else if (dialogTag == DialogTags.TOP_UP) {
            activityLauncher = ActivityLauncher(this, CreditTopUpActivity::class.java)
        } else {
            if (dialogTag == DialogTags.SHARE) {
                ShareHelper.share(this, api, shareContent())
                return
            }
            activityLauncher = when (dialogTag) {
                DialogTags.PLANS_A -> ActivityLauncher(this, Destinations.planA)
                DialogTags.PLANS_B -> ActivityLauncher(this, Destinations.planB)
                DialogTags.PLANS_C -> ActivityLauncher(this, Destinations.planC)
                DialogTags.PLANS_D -> ActivityLauncher(this, Destinations.planD)
                DialogTags.PLANS_E -> ActivityLauncher(this, Destinations.planE)
                DialogTags.PLANS_F -> ActivityLauncher(this, Destinations.planF)
                DialogTags.DEALS_1, DialogTags.DEALS_2 -> ActivityLauncher(this, Destinations.allDeals)
                DialogTags.DEALS_3 -> ActivityLauncher(this, Destinations.dealOfTheDay)
                // The expiring-voucher dialog opens the rewards page on its rewards tab.
                DialogTags.VOUCHER_EXPIRING -> ActivityLauncher(this, RewardsPromotionsActivity::class.java).putExtra(AppKeys.REWARD_TAB, Destinations.rewards)
                else -> {
                    super.onDialogResult(dialogTag, result)
                    return
                }
            }
        }
        activityLauncher.start()
    }

    /**
     * Stores each reply in SessionHolder and pushes it to its module only if that fragment is
     * attached; the credit, balance and my-deals replies count pendingRequests down.
     */
    override fun onJsonResponse(response: JSONObject, tag: String, bundle: Bundle?) {
        when (tag) {
            "v3/selfcare/misc/checkAnnouncement" -> SessionHolder.saveAnnouncement(response)
            "api/top-deals.php" -> {
                topDeals = ResponseParser.parseTopDeals(response)
                val data = Bundle()
                data.putParcelableArrayList(AppKeys.DEALS, topDeals)
                findFragmentByTag(MyRewardsModule.TAG)?.onData(data, tag)
            }
            "v3.4/selfcare/info/accountInformation" -> {
                SessionHolder.saveAccountInfo(response)
                trackAccountInfo()
                setupBottomNavigation()
            }
            "v3/selfcare/bnc/walletAndCreditBalance" -> {
                SessionHolder.saveCreditSummary(response)
                findFragmentByTag(CreditBalanceModule.TAG)?.onData(null, tag)
                // Clearing the flag here stops the bill branch from reporting too, even for
                // non-prepaid accounts that report nothing in this branch.
                if (isFirstLoad) {
                    isFirstLoad = false
                    if (SessionHolder.accountInfo()!!.isPrepaid) {
                        BalanceTracker.report(
                                SessionHolder.customerId(),
                                SessionHolder.accountInfo()!!.ratePlan,
                                SessionHolder.accountInfo()!!.ratePlanCode,
                                SessionHolder.creditSummary()!!.creditBalance,
                                SessionHolder.creditSummary()!!.formattedSupervisionExpiryDate)
                    }
                }
                pendingRequests--
            }
            "v3.2/selfcare/loyalty/uExclusiveMemberCheck" -> {
                SessionHolder.saveUExclusive(response)
                updateSpecialBadge()
                // Requests the exclusive deals only after the membership reply has been stored.
                ScreenTracker.exclusiveDeals(api)
            }
            "v3.5/selfcare/info/memberDataBalanceInformation" -> {
                SessionHolder.saveMemberBalance(response)
                ScreenTracker.track(api)
            }
            "v3/selfcare/bnc/billDetail" -> {
                SessionHolder.saveBillSummary(response)
                findFragmentByTag(BillsPaymentModule.TAG)?.onData(null, tag)
                // With no stored bill summary the report is sent with 0.0 and the text "null".
                if (isFirstLoad) {
                    isFirstLoad = false
                    if (SessionHolder.billSummary() != null) {
                        BalanceTracker.report(
                                SessionHolder.customerId(),
                                SessionHolder.accountInfo()!!.ratePlan,
                                SessionHolder.accountInfo()!!.ratePlanCode,
                                SessionHolder.billSummary()!!.currBilledAmount,
                                SessionHolder.billSummary()!!.formatDueDate())
                    } else {
                        BalanceTracker.report(
                                SessionHolder.customerId(),
                                SessionHolder.accountInfo()!!.ratePlan,
                                SessionHolder.accountInfo()!!.ratePlanCode,
                                0.0,
                                "null")
                    }
                }
            }
            "v3.5/selfcare/info/balanceInformation" -> {
                SessionHolder.saveBalanceInfo(response)
                findFragmentByTag(MyBalanceModule.TAG)?.onData(null, tag)
                pendingRequests--
            }
            "banner-images.php" -> {
                banners = ResponseParser.parseBanners(response)
                // Update refreshes the pager, and the circle indicator observes the adapter, so
                // the dots follow.
                bannerAdapter.update(banners)
            }
            "api/terrer-thursday.php" -> {
                thursdayDeal = ResponseParser.parseDeal(response, false)
                val data = Bundle()
                data.putParcelable(AppKeys.THURSDAY_DEAL, thursdayDeal)
                findFragmentByTag(MyRewardsModule.TAG)?.onData(data, tag)
            }
            "api/my-deals.php" -> {
                myDeals = ResponseParser.parseMyDeals(response)
                pendingRequests--
            }
        }
        // Checked after every tag, so whichever reply brings the count to zero triggers
        // showWarnings, which also resets the count.
        if (pendingRequests == 0) {
            showWarnings()
        }
        super.onJsonResponse(response, tag, bundle)
    }

    /**
     * Counted requests that fail still count down and, unlike other tags, skip base error
     * handling; any other error with the session error code brings up a relogin dialog instead of
     * the base handling.
     */
    override fun onJsonError(response: JSONObject, tag: String, bundle: Bundle?, responseCode: Int) {
        val error = parseErrorResponse(response, tag)
        val sError = error.errorCode()
        when (tag) {
            "v3/selfcare/authentication/logout" -> return
            "v3/selfcare/bnc/walletAndCreditBalance", "v3.5/selfcare/info/balanceInformation", "api/my-deals.php" -> if (--pendingRequests == 0) {
                showWarnings()
            }
            else -> if (sError == "20000004") {
                MessageDialog(this, getString(R.string.text_session_is_invalid))
                        .tag(DialogTags.RELOGIN)
                        .show(getString(R.string.relogin))
            } else {
                super.onJsonError(response, tag, bundle, responseCode)
            }
        }
    }

    /**
     * Tracks the tap under the current screenName, then sets the header title and opens the
     * module; only the usage and rewards tabs get the blinking arrow and header gestures.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        AnalyticsTracker.track(this, screenName, "Summary Page", menuItem.title.toString())
        selectedMenuItem = menuItem
        val id = menuItem.itemId
        if (id == R.id.menu_usage_balance) {
            (findViewById<View>(R.id.tv_header_bar) as TextView).setText(R.string.usage_balance)
            MyBalanceModule.open(this)
            arrowAnimation(true)
            return true
        } else if (id == R.id.menu_subscriber_rewards) {
            (findViewById<View>(R.id.tv_header_bar) as TextView).setText(R.string.giler_rewards)
            MyRewardsModule.open(this)
            arrowAnimation(true)
            return true
        } else if (id == R.id.menu_bill_payment) {
            (findViewById<View>(R.id.tv_header_bar) as TextView).setText(R.string.bills_amp_payments)
            BillsPaymentModule.open(this)
            arrowAnimation(false)
            return true
        } else if (id == R.id.menu_credit_balance) {
            (findViewById<View>(R.id.tv_header_bar) as TextView).setText(R.string.credit_balance)
            CreditBalanceModule.open(this)
            arrowAnimation(false)
            return true
        }
        // Returning false leaves an unknown item unselected in the bar.
        return false
    }

    /**
     * When the last overlapping request ends, the progress bar hides and a disabled refresh action
     * is scheduled to come back 30 seconds later.
     */
    override fun onLoadingEnd(tag: String) {
        --loadingCount
        if (loadingCount == 0) {
            val progressBar = progressBar
            progressBar?.visibility = View.INVISIBLE

            // The refresh button is enabled again only after 30 seconds to limit service calls
            if (refreshItem != null && !refreshItem!!.isEnabled) {
                enableRefreshLater()
            }
        }
    }

    /**
     * The null check runs when the delayed task fires, because the menu item may be looked up
     * again before then.
     */
    private fun enableRefreshLater() {
        bannerHandler.postDelayed({ if (refreshItem != null) refreshItem!!.isEnabled = true }, TimeUnit.SECONDS.toMillis(30))
    }

    /**
     * The neutral-button path: ADD_ON just closes its dialog, PROFILE opens profile editing,
     * RELOGIN clears the session and stored data and replaces the task with the login screen, and
     * unknown tags go to the base class.
     */
    override fun onDialogNavigate(dialogTag: String, bundle: Bundle?) {
        if (dialogTag == DialogTags.ADD_ON) {
            DialogHelper.close(this, DialogTags.ADD_ON)
            return
        }
        val activityLauncher: ActivityLauncher
        if (dialogTag == DialogTags.PROFILE) {
            activityLauncher = ActivityLauncher(this, EditProfileActivity::class.java).putExtra(AppKeys.EDIT_PROFILE, true)
        } else {
            if (dialogTag == DialogTags.RELOGIN) {
                SessionHolder.logout()
                CommonUtils.clearData(this)
                ActivityLauncher(this, LoginActivity::class.java).newTask().startAndFinish()
                return
            }
            if (dialogTag == DialogTags.SPLASH_SCREEN) {
                activityLauncher = ActivityLauncher(this, UCardSplashActivity::class.java)
            } else {
                super.onDialogNavigate(dialogTag, bundle)
                return
            }
        }
        activityLauncher.start()
    }

    override fun onAfterLoadingEnd(tag: String) {

    }

    /**
     * Dismissing the add-on dialog selects the usage tab for primary accounts and for non-primary
     * prepaid ones, then collapses the header in every case.
     */
    override fun onDialogDismissed(dialogTag: String, bundle: Bundle?) {
        if (dialogTag == DialogTags.ADD_ON) {
            if (!SessionHolder.accountInfo()!!.isPrimary && SessionHolder.accountInfo()!!.isPrepaid) {
                (findViewById<View>(R.id.navigation) as BottomNavigationView).selectedItemId = R.id.menu_usage_balance
            } else if (SessionHolder.accountInfo()!!.isPrimary) {
                (findViewById<View>(R.id.navigation) as BottomNavigationView).selectedItemId = R.id.menu_usage_balance
            }
            collapseHeader()
        } else {
            super.onDialogDismissed(dialogTag, bundle)
        }
    }

    override fun onAfterLoadingStart(tag: String) {

    }

    /**
     * A balance module change re-requests credit; a rewards module change gets the cached top
     * deals and deal resent under the module's DATA_TAG.
     */
    override fun onDataChanged(key: String) {
        if (key == MyBalanceModule.TAG) {
            ScreenTracker.credit(api)
        } else if (key == MyRewardsModule.TAG) {
            val bundle = Bundle()
            bundle.putParcelableArrayList(AppKeys.DEALS, topDeals)
            bundle.putParcelable(AppKeys.THURSDAY_DEAL, thursdayDeal)
            val frag = findFragmentByTag(MyRewardsModule.TAG)
            frag?.onData(bundle, MyRewardsModule.DATA_TAG)
        }
    }

    /**
     * The nullable cast returns null when the container is empty, but a fragment that does not
     * implement FragmentContract makes it throw.
     */
    val currentFragment: FragmentContract?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container) as FragmentContract?

    fun findFragmentByTag(tag: String): FragmentContract? {
        return supportFragmentManager.findFragmentByTag(tag) as FragmentContract?
    }

    /**
     * Only OK results are handled. A deals result re-requests exclusive deals and rewards and then
     * opens the rewards tab when it came from a notification, the deals tab otherwise, or nothing
     * when there is no data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.DEALS) {
                ScreenTracker.exclusiveDeals(api)
                ScreenTracker.rewards(api)
                if (data != null) {
                    if (data.getBooleanExtra(AppKeys.FROM_NOTIFICATION, false)) {
                        ActivityLauncher(this, RewardsPromotionsActivity::class.java).putExtra(AppKeys.REWARD_TAB, Destinations.rewards).start()

                    } else {
                        ActivityLauncher(this, RewardsPromotionsActivity::class.java).putExtra(AppKeys.REWARD_TAB, Destinations.deals).start()

                    }
                }
            } else if (requestCode == RequestCodes.TUTORIAL) {
                // showWarnings resets pendingRequests even if replies are still pending, so
                // warnings can show straight after the tutorial.
                isTutorialDone = true
                showWarnings()
            }
        }
    }

    /**
     * Back closes an open drawer first, then expands a collapsed header, and only then leaves the
     * screen.
     */
    override fun onBackPressed() {
        if ((findViewById<View>(R.id.drawer_layout) as DrawerLayout).isDrawerOpen(GravityCompat.START)) {
            closeDrawer()
        } else if (isHeaderCollapsed) {
            expandHeader()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The header bar toggles the header; the avatar opens the picker and the special badge opens
     * its link in a web view; other views do nothing.
     */
    override fun onClick(v: View) {
        val id = v.id
        val activityLauncher: ActivityLauncher
        if (id == R.id.iv_avatar_holder) {
            AnalyticsTracker.track(this, screenName, "Avatar")
            activityLauncher = ActivityLauncher(this, AvatarPickerActivity::class.java)
        } else if (id == R.id.rl_header_bar) {
            toggleHeader()
            return
        } else {
            if (id != R.id.tv_u_special) {
                return
            }
            activityLauncher = ActivityLauncher(this, WebViewActivity::class.java).putExtra(AppKeys.URL, SessionHolder.uExclusive()!!.url)
        }
        activityLauncher.start()
    }

    /**
     * Order matters: the layout is set before initViews reads views, any start target launches
     * after loading has begun, and the token receiver must exist before onResume registers it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupToolbar(true, false)

        startTarget = intent.getStringExtra(AppKeys.START_TARGET)

        isHeaderCollapsed = false
        initViews()

        if (startTarget != null) {
            ActivityLauncher(this, startTarget!!).start()
        }

        // The first banner page change comes REFRESH_INTERVAL_MS after creation, and every later
        // one bannerInterval after the previous.
        bannerHandler.postDelayed(bannerRunnable, REFRESH_INTERVAL_MS.toLong())
        registerTokenReceiver()
    }

    /**
     * Stops banner rotation so the runnable no longer reaches into a destroyed activity, and
     * disconnects the Google API client.
     */
    override fun onDestroy() {
        super.onDestroy()

        bannerHandler.removeCallbacks(bannerRunnable)
        googleApiClient?.disconnect()
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Fast upward flings, with velocity below -1000 pixels per second, collapse an expanded
     * header, and fast downward ones above 1000 expand a collapsed header; all flings are
     * consumed.
     */
    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        Logger.log("onFling", "velocityY: $velocityY")
        if (velocityY < -1000 && !isHeaderCollapsed) {
            collapseHeader()
        } else if (velocityY > 1000 && isHeaderCollapsed) {
            expandHeader()
        }
        return true
    }

    override fun onLongPress(e: MotionEvent) {

    }

    /**
     * The refresh action reloads everything; other items go first to the drawer toggle, which
     * initViews must already have created, then to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_button) {
            AnalyticsTracker.track(this, screenName, item.title.toString())
            refreshData()
        } else if (!drawerToggle!!.onOptionsItemSelected(item)) {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Keeps the previous enabled state when the menu is rebuilt, so a pending 30-second wait is
     * not undone; the first time it defaults to enabled, and it stays off while anything is
     * loading.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val wasEnabled = refreshItem?.isEnabled ?: true
        refreshItem = menu.findItem(R.id.menu_button)
        refreshItem?.isVisible = !isHeaderCollapsed
        refreshItem?.isEnabled = wasEnabled && loadingCount == 0

        refreshItem?.setTitle(R.string.refresh)
        refreshItem?.setIcon(R.drawable.ic_refresh_selector)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The receiver created in onCreate is registered only while the screen is resumed; the avatar
     * reloads each time so a newly picked one shows.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver!!, IntentFilter(AppKeys.REGISTRATION_COMPLETE))
        loadAvatar()

        fetchLastLocation()
        drawerAdapter?.refresh()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver!!)
        super.onPause()
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Only header bar touches go through the gesture detector, which turns them into the fling
     * handling above.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.rl_header_bar) {
            return gestureDetector!!.onTouchEvent(event)
        }
        return false
    }

    /**
     * Sets up the drawer, the one-shot tutorial trigger, the banner pager, the name and the
     * listeners before building the bottom tabs, so tab selection already has its listener;
     * loadData comes last.
     */
    override fun initViews() {
        (findViewById<View>(R.id.tv_number) as TextView).text = SessionHolder.phoneNumber()

        // Account info must already be in SessionHolder here and throughout initViews.
        navigationItems = if (SessionHolder.accountInfo()!!.isPrimary) DrawerItems.primary() else DrawerItems.secondary()

        drawerAdapter = NavigationAdapter(this, navigationItems, this)
        (findViewById<View>(R.id.navigation_view) as RecyclerView).adapter = drawerAdapter
        (findViewById<View>(R.id.navigation_view) as RecyclerView).layoutManager = LinearLayoutManager(this)

        (findViewById<View>(R.id.drawer_layout) as DrawerLayout).setScrimColor(ContextCompat.getColor(this, android.R.color.transparent))

        drawerToggle = object : ActionBarDrawerToggle(
                this, findViewById<View>(R.id.drawer_layout) as DrawerLayout, R.string.open_drawer_desc, R.string.close_drawer_desc) {
            override fun onDrawerOpened(v: View) {
                // Select the account item when no drawer item is selected
                if (drawerAdapter != null && drawerAdapter!!.selectedItem() == null) {
                    drawerAdapter!!.select(navigationItems.firstOrNull { it.id() == R.string.my_account } as DrawerItem.Main)
                }
                super.onDrawerOpened(v)
            }
        }
        (findViewById<View>(R.id.drawer_layout) as DrawerLayout).addDrawerListener(drawerToggle!!)

        (findViewById<View>(R.id.drawer_layout) as DrawerLayout).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Removes itself on the first layout pass so the tutorial check runs once, with real
            // view positions.
            override fun onGlobalLayout() {
                if (CommonUtils.isJellyBeanOrAbove()) {
                    (findViewById<View>(R.id.drawer_layout) as DrawerLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    (findViewById<View>(R.id.drawer_layout) as DrawerLayout).viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                showTutorialIfNeeded()
            }
        })

        drawerToggle?.syncState()

        (findViewById<View>(R.id.pager_banner) as ViewPager).adapter = bannerAdapter
        (findViewById<View>(R.id.pager_banner) as ViewPager).pageMargin = resources.getDimensionPixelSize(R.dimen.banner_pager_margin)
        (findViewById<View>(R.id.pager_banner) as ViewPager).offscreenPageLimit = 3

        (findViewById<View>(R.id.indicator_banner) as CircleIndicator).setViewPager(findViewById<View>(R.id.pager_banner) as ViewPager)
        // The indicator observes the adapter so its dots change when banners are updated.
        bannerAdapter.registerDataSetObserver((findViewById<View>(R.id.indicator_banner) as CircleIndicator).dataSetObserver)

        val isNameMatching = SessionHolder.accountInfo()!!.isCustomerNameEqualActualName
        val tv_name = (findViewById<View>(R.id.tv_name) as TextView)
        // Matching names get the greeting format; otherwise the raw customer name is shown.
        if (isNameMatching) {
            tv_name.text = getString(R.string.hi_customer_name, SessionHolder.accountInfo()!!.customerName)
        } else {
            tv_name.text = SessionHolder.accountInfo()!!.customerName
        }

        findViewById<View>(R.id.iv_avatar_holder).setOnClickListener(this)
        (findViewById<View>(R.id.navigation) as BottomNavigationView).setOnNavigationItemSelectedListener(this)
        // FORCE change icon size
        val menuView = (findViewById<View>(R.id.navigation) as BottomNavigationView).getChildAt(0) as BottomNavigationMenuView
        val count = menuView.childCount
        for (i in 0 until count) {
            val iconView = menuView.getChildAt(i).findViewById<View>(R.id.icon)
            val layoutParams = iconView.layoutParams
            // 32 dp is converted to pixels for the screen density, for example 96 pixels at
            // density 3.0.
            layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt()
            layoutParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt()
            iconView.layoutParams = layoutParams
        }
        // Created before any header touch can arrive, since onTouch dereferences it.
        gestureDetector = GestureDetectorCompat(this, this)

        setupBottomNavigation()
        updateSpecialBadge()

        loadData()
    }

    companion object {

        /**
         * Used both as the delay before the first banner change and as the rotation period through
         * bannerInterval.
         */
        private val REFRESH_INTERVAL_MS = 5000
        private val TAG = MainActivity::class.java.toString()

        val bannerInterval: Int
            get() = REFRESH_INTERVAL_MS
    }
}
