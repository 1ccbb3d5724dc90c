/*
 * Rebuilds the whole usage view from the balance information in SessionHolder each time it is
 * shown. The pie and the item list are cleared first and then filled again. When the view is
 * created, it draws what the session already holds and then passes its TAG to the activity, if
 * that activity is a ModuleListener. Later onData calls redraw from the session and ignore their
 * arguments. Expand hides the grouped list and collapse shows it.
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
import com.lorrorel.library.SessionHolder
import com.lorrorel.library.listener.ModuleListener
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.model.Sector
import com.lorrorel.myumobile.module.base.FragmentContract
import com.lorrorel.myumobile.view.PieChart
import com.lorrorel.myumobile.view.PlanBar

/**
 * The usage tab: the high-speed data used as a pie, then one plan bar per balance item, grouped by
 * category (the groups show when the header is collapsed). It shows the balance information the
 * home screen keeps in the session, and asks the home screen for the credit when it opens.
 */
class MyBalanceModule : Fragment(), FragmentContract {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.module_my_balance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Draws what the session holds now; the ModuleListener call that follows hands this
        // module's TAG to the activity.
        show()
        (activity as? ModuleListener)?.onDataChanged(TAG)
    }

    override fun onData(data: Bundle?, tag: String) = show()

    private fun show() {
        val root = view ?: return
        val info = SessionHolder.balanceInfo()
        val pie = root.findViewById<PieChart>(R.id.pie_chart)
        val groups = root.findViewById<LinearLayout>(R.id.ll_items)
        // Clearing first makes show repeatable; without it, every refresh would add another pair
        // of sectors and another copy of each group.
        pie.reset()
        groups.removeAllViews()
        // The empty message shows only when the session has no balance information, and in that
        // case nothing else is drawn.
        root.findViewById<View>(R.id.tv_empty_message).visibility = if (info == null) View.VISIBLE else View.GONE
        if (info == null) return
        // Usage is capped at 100 before it becomes a share, so 130 gives 1.0 and 45 gives 0.45;
        // the used and remaining sectors then add up to 1.
        val used = Math.min(info.usagePercent, 100) / 100.0
        pie.addSector(Sector(used, R.color.orange, false))
        pie.addSector(Sector(1 - used, R.color.light_grey, true))
        for ((category, items) in info.categoryGroups) {
            val title = TextView(context)
            // The base_data category takes the usage_balance title, and every other category takes
            // its label from getCategoryLabelRes.
            title.text = if (category == "base_data") getString(R.string.usage_balance) else getString(info.getCategoryLabelRes(category))
            groups.addView(title)
            for (item in items) {
                // Each balance item gets its own PlanBar, filled by setBalanceUsage and placed
                // under its category's title.
                val bar = PlanBar(context!!)
                bar.setBalanceUsage(item)
                groups.addView(bar)
            }
        }
    }

    override fun expand() {
        // Before the view exists, expand and collapse do nothing. show never sets this list's
        // visibility, so the layout's own setting holds until the first expand or collapse.
        view?.findViewById<View>(R.id.ll_items)?.visibility = View.GONE
    }

    override fun collapse() {
        view?.findViewById<View>(R.id.ll_items)?.visibility = View.VISIBLE
    }

    override fun screenName(): String? = "Usage Balance"

    companion object {
        const val TAG = "MyBalanceModule"

        fun open(activity: FragmentActivity) {
            activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, MyBalanceModule(), TAG).commitNow()
        }
    }
}
