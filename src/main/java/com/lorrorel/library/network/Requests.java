package com.lorrorel.library.network;

import com.lorrorel.library.api.PurchaseCoordinator;

/** The selfcare requests under the name LoginActivity uses; each is written once in {@link PurchaseCoordinator.ScreenTracker}. */
public final class Requests {
    public static final class ScreenTracker extends PurchaseCoordinator.ScreenTracker {
        public static final ScreenTracker INSTANCE = new ScreenTracker();
    }
}
