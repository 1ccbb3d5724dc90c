package com.lorrorel.library.analytics;

/** The selfcare requests under the name WebViewDCBActivity uses; each is written once in {@link com.lorrorel.library.api.PurchaseCoordinator.ScreenTracker}. */
public final class PurchaseCoordinator {
    public static final class ScreenTracker extends com.lorrorel.library.api.PurchaseCoordinator.ScreenTracker {
    }
}
