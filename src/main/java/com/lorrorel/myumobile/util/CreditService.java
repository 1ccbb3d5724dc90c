package com.lorrorel.myumobile.util;

/** {@link com.lorrorel.myumobile.helper.CreditService} under the name some screens use. */
public final class CreditService {
    public static final class PlanPurchaseCalls extends com.lorrorel.myumobile.helper.CreditService.PlanPurchaseCalls {
    }
}
