/*
 * Shows the credit balance and validity date from the credit summary in SessionHolder. The summary
 * is read afresh when the view is created and on each onData call, whatever data or tag that call
 * brings. Expanding and collapsing leave the view as it is, and open puts a new instance in the
 * fragment container and commits at once.
 */
package com.lorrorel.myumobile.module.summary

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.SessionHolder
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.module.base.FragmentContract

/** The credit tab of a prepaid line: the credit balance and until when the line is valid (walletAndCreditBalance). */
class CreditBalanceModule : Fragment(), FragmentContract {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.module_credit_balance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = show()

    override fun onData(data: Bundle?, tag: String) = show()

    private fun show() {
        // Without a view there is nothing to fill; onViewCreated calls show again once the layout
        // exists.
        val root = view ?: return
        // If the session holds no credit summary, the fields are left unchanged.
        val credit = SessionHolder.creditSummary() ?: return
        root.findViewById<TextView>(R.id.tv_balance).text = CommonUtils.formatCurrency(context!!, credit.creditBalance)
        // The date is passed as the argument of the valid_until string resource, so the resource
        // decides the wording around it.
        root.findViewById<TextView>(R.id.tv_extra).text = getString(R.string.valid_until, credit.formattedSupervisionExpiryDate)
    }

    override fun expand() {}

    override fun collapse() {}

    override fun screenName(): String? = "Credit Balance"

    companion object {
        const val TAG = "CreditBalanceModule"

        fun open(activity: FragmentActivity) {
            activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, CreditBalanceModule(), TAG).commitNow()
        }
    }
}
