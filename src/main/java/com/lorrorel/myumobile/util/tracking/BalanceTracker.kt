package com.lorrorel.myumobile.util.tracking

import com.lorrorel.library.Logger

/** Reports the customer's balance (credit, or bill amount and due date) once per home load to the analytics log. */
object BalanceTracker {
    fun report(customerId: String, planName: String, planId: Int, amount: Double, date: String) {
        Logger.info("Balance", "customer=$customerId plan=$planName ($planId) amount=$amount date=$date")
    }
}
