/*
 * Adds nothing to BarChartItem; mask 7 starts sequence, timestamp and amount at zero.
 */
package com.lorrorel.myumobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An item for bill payment
 */

public final class BillPayment extends BarChartItem {

    public BillPayment() {
        super(0, 0, 0.0D, 7, (DefaultConstructorMarker)null);
    }
}
