/*
 * Fills four text views from the bill summary in SessionHolder, both when its view is created and
 * whenever the home screen passes data on. The data and tag given to onData are ignored, because
 * the session is read afresh each time. Expanding and collapsing change nothing here, and open
 * swaps the module into the activity's fragment container at once.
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

/** The bills tab of a postpaid line: the amount due, its due date, the unbilled amount and the credit limit (billDetail). */
class BillsPaymentModule : Fragment(), FragmentContract {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.module_bills_payment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = show()

    override fun onData(data: Bundle?, tag: String) = show()

    private fun show() {
        // Data that arrives before the view exists is dropped here; onViewCreated reads the
        // session again once the layout is there.
        val root = view ?: return
        // With no bill summary in the session, the fields keep whatever the layout or an earlier
        // call put in them.
        val bill = SessionHolder.billSummary() ?: return
        root.findViewById<TextView>(R.id.tv_total_amount_due).text = CommonUtils.formatCurrency(context!!, bill.currBilledAmount)
        root.findViewById<TextView>(R.id.tv_payment_due_date).text = bill.formatDueDate()
        root.findViewById<TextView>(R.id.tv_unbilled_amount).text = CommonUtils.formatCurrency(context!!, bill.unbilledAmount)
        root.findViewById<TextView>(R.id.tv_credit_limit).text = CommonUtils.formatCurrency(context!!, bill.csCreditLimit)
    }

    override fun expand() {}

    override fun collapse() {}

    override fun screenName(): String? = "Bills & Payments"

    companion object {
        const val TAG = "BillsPaymentModule"

        fun open(activity: FragmentActivity) {
            // commitNow applies the replacement before it returns, so the fragment found under TAG
            // is this new module right away, and whatever module was in fragment_container is
            // removed.
            activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, BillsPaymentModule(), TAG).commitNow()
        }
    }
}
