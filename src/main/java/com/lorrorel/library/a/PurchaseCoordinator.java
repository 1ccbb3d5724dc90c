package com.lorrorel.library.a;

/** The selfcare requests under the name GoLifePersonalDetailsActivity uses; each is written once in {@link com.lorrorel.library.api.PurchaseCoordinator.ScreenTracker}. */
public final class PurchaseCoordinator {
    public static final class ScreenTracker extends com.lorrorel.library.api.PurchaseCoordinator.ScreenTracker {
    }
}
