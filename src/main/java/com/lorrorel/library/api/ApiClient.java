package com.lorrorel.library.api;

/** The selfcare requests under the name some screens use; each is written once in {@link PurchaseCoordinator.ScreenTracker}. */
public final class ApiClient {
    public static final class ScreenTracker extends PurchaseCoordinator.ScreenTracker {
        public static final ScreenTracker INSTANCE = new ScreenTracker(), Instance = INSTANCE, instance = INSTANCE;
    }
}
