package com.lorrorel.myumobile.helper;

/** {@link CreditService} under the name AddOnsDetailActivity uses. */
public final class EventLogger {
    public static final class PlanPurchaseCalls extends CreditService.PlanPurchaseCalls {
    }
}
