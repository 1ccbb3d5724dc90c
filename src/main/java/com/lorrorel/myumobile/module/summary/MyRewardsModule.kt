/*
 * Keeps the last top deals list and Thursday deal it was given, and redraws from them. Unlike the
 * other summary modules, it takes its data from the Bundle passed to onData rather than from the
 * session. On view creation it only passes its TAG to the activity, if that activity is a
 * ModuleListener, and it draws when the data comes back through onData. A bundle may carry either
 * key or both, and an absent key leaves the earlier value in place.
 */
package com.lorrorel.myumobile.module.summary

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrorel.library.AppKeys
import com.lorrorel.library.listener.ModuleListener
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.model.Deal
import com.lorrorel.myumobile.module.base.FragmentContract

/**
 * The rewards tab: the Thursday deal while it is on, then the top deals. The home screen hands on
 * each reply (top-deals, terrer-thursday) as it comes, and both at once (DATA_TAG) when the module
 * opens and asks for them.
 */
class MyRewardsModule : Fragment(), FragmentContract {
    /**
     * Starts empty so that show has a list to walk before any deals arrive; it is replaced whole
     * when a bundle carries the deals key.
     */
    private var deals: ArrayList<Deal> = ArrayList()
    private var thursdayDeal: Deal? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.module_my_rewards, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? ModuleListener)?.onDataChanged(TAG)
    }

    override fun onData(data: Bundle?, tag: String) {
        // A null bundle changes nothing and does not trigger a redraw.
        if (data == null) return
        // If the key is present but no list is behind it, the deals are cleared to an empty list
        // rather than keeping the old ones.
        if (data.containsKey(AppKeys.DEALS)) deals = data.getParcelableArrayList(AppKeys.DEALS) ?: ArrayList()
        // If the key is present but no deal is behind it, the Thursday deal becomes null, which
        // hides its row.
        if (data.containsKey(AppKeys.THURSDAY_DEAL)) thursdayDeal = data.getParcelable(AppKeys.THURSDAY_DEAL)
        show()
    }

    private fun show() {
        val root = view ?: return
        // Copied to a local so that the null check and the reads below all see the same value.
        val thursday = thursdayDeal
        val thursdayView = root.findViewById<TextView>(R.id.tv_thursday_promo_desc)
        // The row shows only when a Thursday deal exists and isThursdayActive is true; its text is
        // still set, to null when there is no deal.
        thursdayView.visibility = if (thursday != null && thursday.isThursdayActive) View.VISIBLE else View.GONE
        thursdayView.text = thursday?.title
        val list = root.findViewById<LinearLayout>(R.id.ll_items)
        // Rows are removed before the deals are added again, so each call shows the current list
        // exactly once.
        list.removeAllViews()
        for (deal in deals) {
            val row = TextView(context)
            row.text = deal.title
            // The padding values are in pixels, not dp.
            row.setPadding(0, 16, 0, 16)
            list.addView(row)
        }
        root.findViewById<View>(R.id.tv_empty_message).visibility = if (deals.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun expand() {}

    override fun collapse() {}

    override fun screenName(): String? = "Giler Rewards"

    companion object {
        const val TAG = "MyRewardsModule"
        const val DATA_TAG = "MyRewardsModule.data"

        fun open(activity: FragmentActivity) {
            activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, MyRewardsModule(), TAG).commitNow()
        }
    }
}
