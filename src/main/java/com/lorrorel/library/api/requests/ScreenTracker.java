package com.lorrorel.library.api.requests;

import com.lorrorel.library.api.PurchaseCoordinator;

/** The top-up requests under the name CreditTopUpActivity uses; each is written once in {@link PurchaseCoordinator.ScreenTracker}. */
public final class ScreenTracker extends PurchaseCoordinator.ScreenTracker {
}
