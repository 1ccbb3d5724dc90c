/*
 * Shows one balance item as a row with its name, an optional balance header, a usage percent bar,
 * an optional footer, an info icon and, for some hotspot items, a tappable footer link. Callers
 * register a listener with setOnInfoClickListener and pass an item to setBalanceUsage, which
 * stores it and redraws through updateView. The info icon and the hotspot link both hand the
 * stored item back through that listener.
 */
package com.lorrorel.myumobile.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lorrorel.library.Logger
import com.lorrorel.library.Session
import com.lorrorel.myumobile.AppIds
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.model.BalanceInfoItem

import java.util.Locale

/**
 * Balance usage data view
 */
class PlanBar : FrameLayout, View.OnClickListener {
    /**
     * Callback that receives the stored balance item when the info icon or the hotspot link is
     * tapped.
     */
    interface InfoClickListener {
        fun onInfoClick(balanceInfo : BalanceInfoItem?)
    }

    /**
     * Set by setBalanceUsage; updateView unwraps it with !!, so it throws if it runs before an
     * item has been set.
     */
    private var balanceInfo: BalanceInfoItem? = null
    private var infoClickListener: InfoClickListener? = null

    constructor(context: Context) : super(context) {
        init()
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
            context,
            attrs,
            defStyle) {
        inflateLayout()
    }

    private fun init() {}

    private fun inflateLayout() {
        // Attaches the layout's children directly to this FrameLayout, so the findViewById lookups
        // in updateView search them.
        LayoutInflater.from(context).inflate(R.layout.view_plan_bar, this as ViewGroup, true)
    }

    /**
     * Redraws every child from balanceInfo and sets each section's visibility both ways, so a view
     * can be reused for another item.
     */
    fun updateView() {
        val balance = balanceInfo!!
        Logger.log("TAG", "componentName : " + balance.componentName)
        Logger.log("TAG", "usagePercent : " + balance.usagePercent)
        findViewById<TextView>(AppIds.ViewIds.tv_name).text = balance.componentName
        // Example: an empty header hides tv_balance, while a non-empty header is put into the
        // balance_colon_string format and shown.
        if (balance.componentHeaderInfo.isEmpty()) {
            findViewById<TextView>(AppIds.ViewIds.tv_balance).visibility = View.GONE
        } else {
            findViewById<TextView>(AppIds.ViewIds.tv_balance).text = context.getString(
                    R.string.balance_colon_string,
                    balance.componentHeaderInfo)
            findViewById<TextView>(AppIds.ViewIds.tv_balance).visibility = View.VISIBLE
        }
        findViewById<PercentBar>(AppIds.ViewIds.percent_bar).setPercent(balance.usagePercent)
        findViewById<PercentBar>(AppIds.ViewIds.percent_bar).setUnlimited(balance.isUnlimited)
        if (balance.componentFooterInfo.isEmpty()) {
            findViewById<TextView>(AppIds.ViewIds.tv_extra).visibility = View.GONE
        } else {
            findViewById<TextView>(AppIds.ViewIds.tv_extra).text = balance.componentFooterInfo
            findViewById<TextView>(AppIds.ViewIds.tv_extra).visibility = View.VISIBLE
        }
        // The match is by substring of the lowercased key, so any key that contains one of these
        // fragments anywhere shows the info icon.
        if (balance.entityTypeKey.lowercase(Locale.getDefault()).contains("vidonz") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("postapponzwasapfbmsgwecet") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("postwasapwecet") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("apponz") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("musonz") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("gamonz") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("roamonz") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("callonz") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("prewasapwecet") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("prepaid_idd_mins") ||
                balance.entityTypeKey.lowercase(Locale.getDefault()).contains("bidd_free_")) {
            findViewById<ImageView>(AppIds.ViewIds.iv_info).visibility = View.VISIBLE
            // Icon taps are routed to onClick below, which passes the stored item on only when a
            // listener is set.
            findViewById<ImageView>(AppIds.ViewIds.iv_info).setOnClickListener(this)
        } else {
            findViewById<ImageView>(AppIds.ViewIds.iv_info).visibility = View.GONE
        }
        // Keys containing "cms_" switch the bar to background-only drawing; this call only ever
        // passes true.
        if (balance.entityTypeKey.lowercase(Locale.getDefault()).contains("cms_")) {
            findViewById<PercentBar>(AppIds.ViewIds.percent_bar).setShowBackgroundOnly(true)
        }

        // See if this should be hotspot
        if (balance.isMobileHotspot) {
            // The link is shown only when the session's account info reports a primary account; !!
            // throws if that info is null.
            val lineInfo = Session.getAccountInfo()
            if (lineInfo!!.isPrimaryFsp) {
                val clickableText = context.getString(R.string.click_here)
                val spannableString = SpannableString(clickableText)

                // Make it underlined, bold and click-able
                spannableString.setSpan(UnderlineSpan(), 0, clickableText.length, 0)
                spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, clickableText.length, 0)
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Reads balanceInfo at tap time, so it reports whatever item is stored
                        // when the user taps.
                        infoClickListener!!.onInfoClick(balanceInfo)
                    }
                }, 0, clickableText.length, 0)
                val text1 = context.getString(R.string.text_view_mobile_hotspot)

                // Now populate the text view
                val tvExtra = findViewById<TextView>(AppIds.ViewIds.tv_extra_footer)
                // The result is the hotspot sentence, a space, the link and a period;
                // TextUtils.concat keeps the spans on the link.
                tvExtra.text = TextUtils.concat(text1, " ", spannableString, ".")
                // Without LinkMovementMethod, the ClickableSpan would not receive taps.
                tvExtra.movementMethod = LinkMovementMethod.getInstance()
                tvExtra.visibility = View.VISIBLE
                // Returning here keeps the footer link visible by skipping the hide below.
                return
            }
        }
        // Reached for items that are not hotspot items and for accounts that are not primary.
        findViewById<TextView>(AppIds.ViewIds.tv_extra_footer).visibility = View.GONE
    }

    override fun onClick(view: View) {
        // Only taps on iv_info are handled; any other view id is ignored.
        when (view.id) {
            R.id.iv_info -> {
                if (infoClickListener != null) {
                    infoClickListener!!.onInfoClick(balanceInfo)
                }
            }
        }
    }

    /**
     * Replacing the item redraws the row at once.
     */
    fun setBalanceUsage(balanceUsage: BalanceInfoItem) {
        balanceInfo = balanceUsage
        updateView()
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnInfoClickListener(listener: InfoClickListener) {
        infoClickListener = listener
    }
}
