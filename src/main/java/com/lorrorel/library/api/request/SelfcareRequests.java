package com.lorrorel.library.api.request;

import com.lorrorel.library.api.PurchaseCoordinator;

/** The insurance requests under the name GoLifeMyCertificateActivity uses; each is written once in {@link PurchaseCoordinator.ScreenTracker}. */
public final class SelfcareRequests extends PurchaseCoordinator.ScreenTracker {
}
